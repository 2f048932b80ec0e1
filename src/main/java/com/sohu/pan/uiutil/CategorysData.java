/*
 * Holds a list of category maps together with a selected index, exposed both as public fields and
 * through getters and setters.
 */
package com.sohu.pan.uiutil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** 
 * 存放分类列表及选中项的实体
 *
 */
public class CategorysData {
	public List<Map<String, Object>> categoryMapList = new ArrayList<Map<String, Object>>();
	/**
	 * Stays -1 until a selection is set; as an Integer it may also be set to null.
	 */
	public Integer selectItem = -1;
	
	public CategorysData(){
		
	}
	
	/**
	 * Stores the caller's list reference rather than a copy, so the caller's later changes show up
	 * here, and a null list replaces the empty default.
	 */
	public CategorysData(Integer selectItem,List<Map<String, Object>> categoryList){
		this.categoryMapList = categoryList;
		this.selectItem = selectItem;
	}
	
	public Integer getSelectItem() {
		return selectItem;
	}
	public void setSelectItem(Integer selectItem) {
		this.selectItem = selectItem;
	}
	
	
	/**
	 * Returns the live list, so changes made through it alter this object.
	 */
	public List<Map<String, Object>> getCategoryList() {
		return categoryMapList;
	}
	public void setCategoryList(List<Map<String, Object>> categoryList) {
		this.categoryMapList = categoryList;
	}
}
