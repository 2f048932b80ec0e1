/*
 * Computes MD5 digests of a file's bytes or of a string. The result is 32 lowercase hex
 * characters, or null when hashing fails.
 */
package com.sohu.pan.wuhan;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 计算文件md5
 * 
 * 
 */
public class MD5Builder {

	// 用来将字节转换成 16 进制表示的字符
	static char hexDigits[] = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };

	/**
	 * The file is read in 2048-byte chunks, so memory use does not grow with file size. Any
	 * exception, such as a missing file, is printed and the method returns null. The stream is
	 * closed in finally on both paths.
	 */
	public static String getMD5(File file) {
		String result = null;
		MessageDigest md = null;
		FileInputStream in = null;
		// 获取消息摘要文件的MD5对象
		try {
			md = MessageDigest.getInstance("MD5");
			in = new FileInputStream(file);
			// 读取文件，更新消息摘要
			byte buf[] = new byte[2048];
			int len = 0;
			while ((len = in.read(buf)) != -1) {
				md.update(buf, 0, len);
			}
			// 计算MD5
			byte b[] = md.digest();
			result = byteToHexString(b);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (null != in) {
					in.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	public static String getMD5(String str) {
		String result = null;
		MessageDigest md = null;
		// 获取字符串的MD5对象
		try {
			md = MessageDigest.getInstance("MD5");

			// 计算MD5
			byte b[] = md.digest(str.getBytes());
			result = byteToHexString(b);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * The loop reads exactly 16 bytes, which is the MD5 digest length. For example, byte 0xAB
	 * (-85) widens to 0xFFFFFFAB, and >>> 4 then & 0xf gives 0xA, so 'a' is written. The low
	 * nibble 0xB gives 'b'.
	 */
	private static String byteToHexString(byte[] tmp) {
		String s;
		// 用字节表示就是 16 个字节
		char str[] = new char[16 * 2]; // 每个字节用 16 进制表示的话，使用两个字符， 所以表示成 16 进制需要 32 个字符
		int k = 0; // 表示转换结果中对应的字符位置
		for (int i = 0; i < 16; i++) { // 从第一个字节开始，对 MD5 的每一个字节转换成 16
				  // 进制字符的转换
			byte byte0 = tmp[i]; // 取第 i 个字节
			str[k++] = hexDigits[byte0 >>> 4 & 0xf]; // 取字节中高 4 位的数字转换,
										// >>>
										// 为逻辑右移，将符号位一起右移
			str[k++] = hexDigits[byte0 & 0xf]; // 取字节中低 4 位的数字转换
		}
		s = new String(str); // 换后的结果转换为字符串
		return s;
	}
}
