/*
 * One picture found on the phone: an id, a display name, its file path and its size, set by
 * whoever scans the pictures.
 */
package com.sohu.pan.tree;

/**
 * 手机中的一张图片
 */
public class ImageFile {
	private String imageID;
	private String name;
	private String path;
	private long size;

	public String getImageID() {
		return imageID;
	}

	public void setImageID(String imageID) {
		this.imageID = imageID;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public long getSize() {
		return size;
	}

	public void setSize(long size) {
		this.size = size;
	}
}
