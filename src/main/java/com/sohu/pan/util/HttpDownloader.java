/*
 * Fetches HTTP resources either as one string of text or by streaming a response body into a file
 * through FileUtil. Both paths build a URL from the string, open an HttpURLConnection and read its
 * input stream. Failures are logged through Log and come back as partial text or a false flag
 * rather than as exceptions.
 */
package com.sohu.pan.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class HttpDownloader {
	
	private final String TAG = "HttpDownloader";

	/**
	 * 这是从网络下载数据的方法，可以从Internet上下载文本文件，并返回一个字串 
	 * 注：该方法只用于文本文件的下载
	 * 
	 * @param urlStr
	 *            http地址
	 */
	@Deprecated
	public String download(String urlStr) {
		// Lines are appended with no separator because readLine strips line terminators, so a body
		// of "a\nb" comes back as "ab".
		StringBuffer sb = new StringBuffer();
		String line = null;  
        BufferedReader buffer = null;  
        try {     
        	//create url    
            URL url = new URL(urlStr);  
            //open connection
            HttpURLConnection urlConn = (HttpURLConnection)url.openConnection();        
            //using buffer to read the stream    
            buffer = new BufferedReader(new InputStreamReader(urlConn.getInputStream()));             
            //reading line by line until end of the file    
            while( (line = buffer.readLine()) != null) {    
            	sb.append(line);
            }
        } catch(Exception ex)  {  
            //log the failure and return whatever was read so far
        	Log.e(TAG, ex.getMessage());
        } finally {  
            // buffer is still null if the URL or connection step failed, so closing is only tried
            // once the reader exists.
            if (buffer != null) {
            	try {
            		buffer.close();
            	} catch (IOException e) {
					Log.e(TAG, e.getMessage());
				}
            } 
        }  
        
        // After a failure this returns whatever text was read so far, or an empty string if
        // nothing was read.
        return sb.toString();  
	}
	
	public  Boolean downFileByUrl(String urlStr, String path, String fileName) {
		Boolean downFlag = true;
		
		// When FileUtil reports fileName as existing, the network is skipped and the result stays
		// true.
		if(FileUtil.isFileExist(fileName)) {
			downFlag = true;
		} else {
			InputStream in = null;
			try {     
	        	in = getInputSteamFromUrl(urlStr);
	        	File file = FileUtil.writeToFileFromInputInSD(path, fileName, in);
	            // A null File from FileUtil counts as a failed download.
	            downFlag = file == null ? false : true;
	        } catch(Exception ex)  {     
	        	Log.e(TAG, ex.getMessage());
	            downFlag = false;
	        } finally {
	        	// The stream is closed here, after FileUtil has read it.
	        	if(in != null) {
	        		try {
	        			in.close();  			
	        		} catch (Exception ex) {
	        			Log.e(TAG, ex.getMessage());
	        		}
	        	}
	        }
		}
		
		return downFlag;
	}
	
	/**
	 * Throws rather than logging, so downFileByUrl's catch turns any failure into false.
	 */
	private InputStream getInputSteamFromUrl(String url) throws MalformedURLException, IOException{  
    	InputStream in;  
        URL aUrl = new URL(url);  
        HttpURLConnection conn = (HttpURLConnection) aUrl.openConnection();  
        in = conn.getInputStream();  
        return in;  
    }   
}
