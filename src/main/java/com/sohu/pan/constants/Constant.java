package com.sohu.pan.constants;

import android.os.Environment;

/**
 * 常量
 */
public class Constant {
	// 界面数据从缓存读取
	public static final Boolean CATHC = true;
	// 界面数据从数据库读取
	public static final Boolean DB = false;
	// 操作面板向上弹出
	public static final Boolean UP = true;
	// 操作面板向下弹出
	public static final Boolean DOWN = false;
	// 是否忽略https证书校验
	public static final boolean Ignore_ssl = false;
	// 版本检查对话框类型(非google版本有立即下载)
	public static final SettingDialogType googleOrNo = SettingDialogType.VERSION;
	// 下载文件存放路径,文件名为 fileId.type
	public static final String storePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/sohupan/files/";
	// sd卡浏览时不打开的目录
	public static final String notOpenPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/sohupan";
	// 截屏相册目录
	public static final String SCREENSHOT = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Pictures/Screenshots";
	// 图片后缀(小写)
	public static final String[] IMAGE_TYPE = { "jpg", "jpeg", "png", "gif", "bmp" };
	// 同步数据单帧长度上限
	public static final int sync_data_top_size = 1024 * 1024 - 4096;
	// 同步有数据写入
	public static final Integer hasData = 1;
	// 同步没有数据
	public static final Integer nodate = 0;
}
