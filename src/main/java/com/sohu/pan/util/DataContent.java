/*
 * Groups the buffers of one data load in final fields: raw byte chunks, ContentValues batches for
 * file and directory rows, share directory names, share user records and log nodes, plus the
 * totalSize and complete counters. Because the fields are final, code holding this object always
 * sees the same list instances. isEmpty reports whether any list still holds items.
 */
package com.sohu.pan.util;

import android.content.ContentValues;

import com.sohu.pan.db.model.BusLogNode;
import com.sohu.pan.db.model.ShareUserPro;
import com.sohu.pan.download.DataArrayList;

import java.util.ArrayList;

public class DataContent {
    
    public final DataArrayList<byte[]> syncContent=new DataArrayList<byte[]>();
    
    public final DataArrayList<ArrayList<ContentValues>> panFileInfoList= new DataArrayList<ArrayList<ContentValues>>();
    
    public final DataArrayList<ArrayList<ContentValues>> pandirectoryList= new DataArrayList<ArrayList<ContentValues>>();
    
    public final DataArrayList<String> selfShareDirList=new DataArrayList<String>();
    
    public final DataArrayList<ShareUserPro> shareUserPro= new DataArrayList<ShareUserPro>();
    
    public final DataArrayList<BusLogNode> busLogNodes=new DataArrayList<BusLogNode>();
    
    /**
     * Starts at 88888 and is public, so callers may overwrite it; isEmpty ignores it.
     */
    public int totalSize=88888;
    
    /**
     * Boxed Integer starting at 0; it is not consulted by isEmpty.
     */
    public Integer complete=0;
    
    /**
     * Checks the lists in declaration order and stops at the first non-empty one, logging only
     * that list's size before returning false; returns true only when all six are empty.
     */
    public Boolean isEmpty(){
        if(syncContent.size()>0){
            Log.i("syncContent.size()", " "+syncContent.size());
            return false;
        }
        if(panFileInfoList.size()>0){
            Log.i("panFileInfoList.size()", " "+panFileInfoList.size());
            return false;
        }
        if(pandirectoryList.size()>0){
            Log.i("pandirectoryList.size()", " "+pandirectoryList.size());
            return false;
        }
        if(selfShareDirList.size()>0){
            Log.i("selfShareDirList.size()", " "+selfShareDirList.size());
            return false;
        }
        if(shareUserPro.size()>0){
            Log.i("shareUserPro.size()", " "+shareUserPro.size());
            return false;
        }
        if(busLogNodes.size()>0){
            Log.i("busLogNodes.size()", " "+busLogNodes.size());
            return false;
        }
        
        return true;
    }
}
