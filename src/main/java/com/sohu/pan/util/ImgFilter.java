/*
 * Decides whether a file is an image, judged by its extension, and is no larger than
 * MAX_IMG_LENGTH bytes.
 */
package com.sohu.pan.util;

public class ImgFilter {
	
	public static String imgSuffix = "jpg|jpeg|png|bmp|gif";
	public static Long MAX_IMG_LENGTH = 10*1024*1024l;
	
	/**
	 * 判断文件是否为图片文件 
	 * 并且小于等于10M
	 * @param fileName
	 * @param fileSize
	 */
	public static boolean isNeedWholeUpload(String fileName, long fileSize) {	
		
		// A name with no dot, or a size above 10,485,760 bytes, is rejected at once; a size of
		// exactly that limit still passes.
		if(fileName.lastIndexOf(".") == -1 || fileSize > MAX_IMG_LENGTH) {
			return false;
		}
		
		String fileType = fileName.substring(fileName.lastIndexOf(".")+1);
		fileType = fileType.toLowerCase();
		
		String temp[] = imgSuffix.split("\\|");
		for (String type : temp) {
			if (fileType.equalsIgnoreCase(type)) {
				return true;
			}	
		}
		
		return false;
	}
}
