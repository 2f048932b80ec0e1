/*
 * Turns server JSON arrays into ContentValues rows for directory and file records, and unpacks
 * gzip payloads. Each parser expects an array whose element 0 is a type marker and whose later
 * elements are positional arrays. It builds one list, stamps each row with the user id from
 * Global.panUser, and puts the whole list into the given DataArrayList in a single call. A
 * JSONException on any row skips that put, so no rows from the batch are delivered.
 */
package com.sohu.pan.util;

import android.content.ContentValues;

import com.sohu.pan.constants.Global;
import com.sohu.pan.db.model.PanFile;
import com.sohu.pan.download.DataArrayList;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.zip.GZIPInputStream;

import org.json.JSONArray;
import org.json.JSONException;

public class JsonDpackJava {
    
    
    //parses directory rows into content values
    public static void depackDir(JSONArray recvJsonArray, DataArrayList<ArrayList<ContentValues>> pandirectoryList){
	
	int i = 1;
	int len = recvJsonArray.length();
	// An array of length 0 or 1 holds no rows, so nothing is put into the target list.
	if(len > 1){
	    ArrayList<ContentValues> panDirList = new ArrayList();
	    try {
		//the first element is the data type, rows start at index 1
		for(i = 1; i < len; i++){
		    // Columns are read by position and must follow the key order below, from index 0
		    // (dirId) to index 6 (modifyTime).
		    JSONArray node = recvJsonArray.getJSONArray(i);
//		    dirId, name, parentDirId, ownerId, createrId, createTime, modifyTime
		    ContentValues obj = new ContentValues();
		    obj.put("dirId", node.getString(0));
		    obj.put("name", node.getString(1));
		    obj.put("parentDirId", node.getString(2));
		    obj.put("ownerId", node.getString(3));
		    obj.put("createrId", node.getString(4));
		    obj.put("createTime", node.getString(5));
		    obj.put("modifyTime", node.getString(6));
		    obj.put("userId", Global.panUser.getUserId());
		    panDirList.add(obj);
		}
		pandirectoryList.put(panDirList);
	    }
	    catch(JSONException e){
		e.printStackTrace();
	    }
	} 
	
    }
    
    //decompresses gzip data, returns null on failure
    public static byte[] UnGzip(byte[] data) {
		try {
		    ByteArrayOutputStream baos = new ByteArrayOutputStream();
		    ByteArrayInputStream bais = new ByteArrayInputStream(data);
		    GZIPInputStream gzis = new GZIPInputStream(bais);
		    // Reads in 64 KiB chunks until read returns -1. Truncated or non-gzip input, or a null
		    // array, throws, and the method then returns null.
		    byte[] buf = new byte[64 * 1024];
		    int num = -1;
		    while ((num = gzis.read(buf)) >= 0) {
		    	baos.write(buf, 0, num);
		    }
		    // The bytes are copied out before the streams are closed.
		    byte[] newData = baos.toByteArray();
		    baos.flush();
		    bais.close();
		    gzis.close();
		    baos.close();
		    return newData;
		} catch (Exception ex) {
		    return null;
		}
    }
    
    //parses file rows into content values
    public static void dePackObj(JSONArray recvJsonArray, DataArrayList<ArrayList<ContentValues>> panFileInfoList){
		int i = 1;
		int len = recvJsonArray.length();
		if(len > 1){
		    ArrayList<ContentValues> objectList = new ArrayList();
		    try {
			//the first element is the data type, rows start at index 1
			for(i = 1; i < len; i++){
			    JSONArray node = recvJsonArray.getJSONArray(i);
//			    fileId, name, parentDirId, ownerId, file_uid, fileSize, createrId, createTime, modifyTime,hash
			    ContentValues obj = new ContentValues();
			    obj.put("fileId", node.getString(0));
			    obj.put("name", node.getString(1));
			    obj.put("parentDirId", node.getString(2));
			    obj.put("ownerId", node.getString(3));
			    obj.put("file_uid", node.getString(4));
			    obj.put("fileSize", node.getString(5));
			    obj.put("createrId", node.getString(6));
			    obj.put("createTime", node.getString(7));
			    obj.put("modifyTime", node.getString(8));
			    obj.put("hash", node.getString(9));
			    obj.put("userId", Global.panUser.getUserId());
			    
			    // File rows pass through PanFile.getContentValues before being stored, unlike
			    // directory rows, which are added as built.
			    objectList.add(PanFile.getContentValues(obj));
			}
			panFileInfoList.put(objectList);
		    }
		    catch(JSONException e){
			e.printStackTrace();
		    }
		    
		}

	
    }
}
