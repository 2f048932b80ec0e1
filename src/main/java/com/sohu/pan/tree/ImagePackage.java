/*
 * An album: a folder name and its pictures.
 */
package com.sohu.pan.tree;

import java.util.ArrayList;
import java.util.List;

/**
 * 一个相册
 */
public class ImagePackage {
	private String pathName;
	private List<ImageFile> imageFileList = new ArrayList<ImageFile>();

	public String getPathName() {
		return pathName;
	}

	public void setPathName(String pathName) {
		this.pathName = pathName;
	}

	/**
	 * Returns the live list rather than a copy, so callers fill the album by adding to it.
	 */
	public List<ImageFile> getImageFileList() {
		return imageFileList;
	}
}
