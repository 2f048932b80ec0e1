/*
 * Holds the shared settings for the HTTP layer: endpoint path fragments, HTTP method names, an
 * encoding name, connect and read timeouts, and an Error enum of result codes. Three base
 * addresses, DOMAIN, DOMAINNORMAL and GETSELF, are read from the Configuration once, when the
 * class is initialized. Callers such as HttpRead build a request URL by joining a base address
 * with one of the fragments. The fragments and other final strings cannot change, but the base
 * addresses, the timeouts and NOVEL_UPDATE are public and non-final, so any code can reassign them
 * at runtime.
 */
package com.sohu.pan.wuhan;

import com.sohu.pan.config.Configuration;
import com.sohu.pan.config.ConfigurationFactory;

public class HttpConstant {

	/**
	 * This initializer runs once, before the three fields below it, so those fields copy their
	 * values at class load. HttpRead copies DOMAIN again into each instance it creates.
	 */
	private static final Configuration config = ConfigurationFactory.getConfiguration();
	public static String DOMAIN = config.getDomain();
	public static String DOMAINNORMAL = config.getPushStreamUrl();
	public static String GETSELF = config.getSelf();
	/**
	 * Most fragments end in "?", so a caller appends the query string straight after the fragment,
	 * with no extra separator.
	 */
	public static final String GETDETAIL = "sbox_user_read/getUserDetail?";

	public static final String QUOTA = "sbox_used_read/getUserUsed?";
	/**
	 * This holds the same path as CREATEDIR, so the two are interchangeable.
	 */
	public static final String FSMKDIR = "sbox_fs_write/mkdir?";

	public static final String DIRLIST = "sbox_fs_read/dirList?";

	public static final String SHAREUSERLIST = "sbox_share_read/shareUserList?";

	// 获取指定空间信息，文件夹存在性、文件基本信息、公开链接
	public static final String RESOURCELIST = "sbox_fs_read/resourceList?";

	public static final String RENAME = "sbox_fs_write/rename?";

	// 删除对象，包括文件夹（不论是否为空及是否有子项）、文件、链接
	public static final String DELETEOBJ = "sbox_fs_write/deleteObj?";
	// 删除目录
	public static final String DELETEDIR = "sbox_fs_write/deleteDir?";

	// 移动
	public static final String MOVESELF = "fs/move?";

	public static final String MOVE = "sbox_fs_write/move?";

	public static final String CREATEDIR = "sbox_fs_write/mkdir?";

	// 上传：初始化
	public static final String UPLOADINIT = "sbox_fs_write/initialize?";
	// 上传：分片
	public static final String UPLOADOBJ = "sbox_fs_write/putobject?";
	// 上传：结束
	public static final String UPLOADEND = "sbox_fs_write/complete?";

	// 下载
	public static final String DOWNLOAD = "sbox_fs_read/webDownload?";

	public static final String FEEDBACK = "sbox_info_write/createFeeback?";
	public static final String RELEASE = "sbox_info_read/getRelease?";

	// 获取用户公开文件夹编号
	public static final String SHAREPUBLIC = "sbox_share_read/publicDirId?";
	// 创建分享链接
	public static final String CREATELINK = "sbox_share_write/createLink?";

	// 登录
	public static final String LOGIN = "oauth2/getTokenByPSW?";
	public static final String REFRESHTOKEN = "oauth2/token?";
	// 退出登录
	public static final String LOGOUT = "logout?";

	public static final String SYNCOUNT = "sbox_sync_read/syncCount?";

	// 获取文件同步
	public static final String SYNCSHARE = "sbox_sync_read/syncShareData?";
	// 获取空间同步
	public static final String SYNCOWNER = "sbox_sync_read/syncOwnerData?";
	// 文件操作日志
	public static final String BUSLOG = "sbox_sync_read/syncChangeLogData?";

	/**
	 * This holds the same path as GETRESOURCE.
	 */
	public static final String RESOURCE = "sbox_sync_read/syncResource?";

	// 文件资源列表
	public static final String GETRESOURCE = "sbox_sync_read/syncResource?";

	public static final String POST = "POST";

	public static final String GET = "GET";

	public static final String UTF_8 = "utf-8";

	/**
	 * These two are not final, so a change at runtime affects every later reader.
	 */
	public static int CONNECT_TIMEOUT = 15000;
	public static int READ_TIMEOUT = 45000;

	public static final String GETPUBLIS = "sbox_video_write/getPublish?";
	/**
	 * Unlike the fragments above, this one starts with "/" and has no trailing "?". HttpRead
	 * appends it directly to its domain.
	 */
	public static String NOVEL_UPDATE = "/fictions/update/";

	/**
	 * The constants min and max sit at the two ends of the list, with OK through Url between them.
	 */
	public static enum Error {

		min,

		OK,

		Fail,

		NetIO,

		Timeout,

		Encode,

		ParamNull,

		Url,

		max;
	}

}
