package com.sohu.pan.constants;

public enum ListSortType {

	// 根据名称排序
	WEBSITESORT,
	// 时间最早
	EARLISTSORT,
	// 时间最晚
	LATESTSORT

}
