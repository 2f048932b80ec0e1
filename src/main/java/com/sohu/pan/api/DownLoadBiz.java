/*
 * Manages the app's file download and upload queues, which live in shared Global state: a waiting
 * pool of DownLoadTask objects, a map of running tasks keyed by file id, the refreshTree map of
 * RefreshTaskTree progress nodes, the in-memory FBTree library and the download database.
 * getStartDownLoadList turns a selection into a DownloadListQueue, which doDownLoadDbInsert writes
 * to the database and doPrepareHttpDownLoad turns into progress nodes and tasks. startDownload
 * checks the network and then asks the user, pauses, or hands the pool to
 * Global.doDownloadConsumer. Network changes drive pauseDownload, pauseUpload, doReloadPause and
 * doReloadUpload, which empty or rebuild those shared structures. One instance is reached through
 * getInstance, and most methods synchronize on it.
 */
package com.sohu.pan.api;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Message;

import com.sohu.pan.HttpWork.GetHttp;
import com.sohu.pan.HttpWork.GetUrl;
import com.sohu.pan.R;
import com.sohu.pan.activity.FileList;
import com.sohu.pan.activity.SelectList;
import com.sohu.pan.constants.Constant;
import com.sohu.pan.constants.DownloadNet;
import com.sohu.pan.constants.Global;
import com.sohu.pan.constants.HttpError;
import com.sohu.pan.constants.NetworkState;
import com.sohu.pan.constants.PanFileTpye;
import com.sohu.pan.constants.SettingDialogType;
import com.sohu.pan.constants.TokenDetail;
import com.sohu.pan.db.dao.IdownloadDao;
import com.sohu.pan.db.dao.PanDirectoryDao;
import com.sohu.pan.db.dao.PanFileDao;
import com.sohu.pan.db.dao.UploadDao;
import com.sohu.pan.db.model.PanAdapterFile;
import com.sohu.pan.db.model.UploadFile;
import com.sohu.pan.download.DownLoadTask;
import com.sohu.pan.download.DownloadListQueue;
import com.sohu.pan.download.NowDownloadTaskPool;
import com.sohu.pan.download.SetIdownloadData;
import com.sohu.pan.download.TaskPool;
import com.sohu.pan.download.UploadTask;
import com.sohu.pan.tree.FBTree;
import com.sohu.pan.tree.RefreshTaskTree;
import com.sohu.pan.uiutil.CustomDialog;
import com.sohu.pan.util.DateUtil;
import com.sohu.pan.util.Log;
import com.sohu.pan.util.SohupanUtil;

import java.io.File;
import java.text.ParseException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

public class DownLoadBiz {
    /**
     * Log tag used by pauseUpload, getDownloadUrl, createUpload and doReloadUpload; the other
     * methods log under their own method names.
     */
    private static final String TAG = "FileBiz";
    protected SharedPreferences preference;
    
    public static DownLoadBiz getInstance() {
        
        // Returns the object built by instanceHolder. The JVM initializes that holder class once,
        // on first use, so every call gets the same object and all synchronized methods here lock
        // on it.
        return instanceHolder.instance;
    }
    /**
     * 传入tree节点，修改方法内设置默认值为star非下载状态
     * @param node
     */
    public void setStarInfo(FBTree node){
        // A null node is ignored.
        if(node == null){
            return ;
        }
        /**
         * star function
         */
        if(node.getIsStar() == null || node.getIsStar() != null && node.getIsStar() == 0){
            // Only a node whose star flag is null or 0 is changed. It becomes starred, and a
            // download state of null or 5 is reset to 0. A node that is already starred keeps both
            // values, so a second call has no further effect.
            node.setIsStar(1);
            /**
             * downloading info
             */
            if(node.getDownloading() == null || node.getDownloading() == 5){
                node.setDownloading(0);
            }
        }
        
    }
    
    /**
     * 使用或者预览时候的下载方法，不做后继对比
     * @param context
     * @param node
     * @param handler
     * @return
     */
    public synchronized Boolean setOnePreview(Context context,FBTree node,FileList.DownLoadHandler handler){
        // Builds the task and its progress node from the same tree node, so both carry one file
        // id. Any exception is logged and false is returned, but steps already taken, such as the
        // refreshTree entry, stay in place.
        Boolean result = false;
        try{
            DownLoadTask newDownload = new DownLoadTask(node, handler,context );
            PanAdapterFile previewNode = new PanAdapterFile(node);
            RefreshTaskTree refreashNode = new RefreshTaskTree(previewNode);
            
            // Pools are created only when missing. An existing pool keeps whatever capacity it was
            // built with; 5000 applies only to a new one.
            if(Global.fileDownLoadTaskPool == null){
                Global.fileDownLoadTaskPool = new TaskPool<DownLoadTask>(5000);
            }
            if(Global.refreshTree == null)
            {
                Global.refreshTree = new HashMap<String, RefreshTaskTree>();
            }
            
            // The progress entry is keyed by file id, so previewing the same file twice replaces
            // the earlier entry instead of adding a second one.
            Global.refreshTree.put(refreashNode.getFileId(), refreashNode);
            // putHead puts the preview ahead of every queued download. Unlike setOneStar, no root
            // road is added here and no star is written to the database.
            Global.fileDownLoadTaskPool.putHead(newDownload);
            // startDownload may pause, show the mobile-data dialog or start the consumer. The
            // result becomes true once it returns, whichever path it took.
            startDownload(context);
            result = true;
        }catch(Exception e){
            if(e != null && e.getMessage() != null ){
                Log.i("setOnePreview", e.getMessage());
            }else{
                Log.i("setOnePreview", "setOnePreview");
            }
        }
        return result;
    }
    
    public synchronized void showBubble(){
    }
    /**
     * 通知下载界面刷新
     */
    public synchronized void adapterRefresh(){
        // Builds a new Message with what set to 10101010 on each call. When Global.downLoadHandler
        // is null, nothing is sent.
        Message msg = new Message();
        msg.what =  10101010;
        if (Global.downLoadHandler != null) {
            Global.downLoadHandler.sendMessage(msg);
        
        }
    }
    /**
     * 添加收藏到下载数据库
     * @param icollectionNode
     * @return
     */
    public synchronized boolean setOneStarDb(PanAdapterFile icollectionNode){
        boolean result = true;
        try{
            // Writes the download-table row first, then the star flag and download state in the
            // file table. If the first write throws, the second is skipped and false is returned.
            // Global.panUser must be set, or the call ends in the catch.
            Global.iDownloadDao.addOneStar(icollectionNode, Global.panUser.getUserId());
            Global.panFileDao.setOneStar(Global.panUser.getUserId(), icollectionNode.getFileId(), icollectionNode.getDownloading() );
        }catch(Exception e){
            result = false;
            if(e != null && e.getMessage() != null ){
                Log.i("setOneStarDb", e.getMessage());
            }else{
                Log.i("setOneStarDb", "e.getMessage");
            }
        }
        
        return result;
    }
    /**
     * 判断下载线程池可用性
     */
    public synchronized boolean checkNowNet(){
        // Adds the waiting-pool size to the running-map size and returns true when the sum is
        // above zero; for example, 0 waiting and 1 running gives true. A missing structure counts
        // as 0. The arithmetic matches checkNowNoDownload, without its log line.
        boolean result = false;
        Integer downloadTaskNum = 0 ;
        if(Global.fileDownLoadTaskPool != null ){
            downloadTaskNum = downloadTaskNum + Global.fileDownLoadTaskPool.getPoolSize();

        }
        if( Global.nowDownloadTaskPool != null ){
            downloadTaskNum = downloadTaskNum + Global.nowDownloadTaskPool.size();
        }
        
        if(downloadTaskNum > 0){
            result = true;
        }
        return result;
    }
    /**
     * 验证当前是否有下载任务
     * @return
     */
    public synchronized boolean checkNowNoDownload(){
        // Returns true when at least one download is queued or running. For example, a pool of 3
        // with nothing running sums to 3 and gives true; with both structures null the sum is 0
        // and the result is false. setChange and checkDownload call it to decide whether there is
        // download work to pause.
        boolean result = false;
        Integer downloadTaskNum = 0 ;
        if(Global.fileDownLoadTaskPool != null ){
            downloadTaskNum = downloadTaskNum + Global.fileDownLoadTaskPool.getPoolSize();

        }
        if( Global.nowDownloadTaskPool != null ){
            downloadTaskNum = downloadTaskNum + Global.nowDownloadTaskPool.size();
        }
        Log.i("downloadTaskNum",""+downloadTaskNum);
        
        if(downloadTaskNum > 0){
            result = true;
        }
        return result;
    }
    /**
     * 验证当前是否有上传任务
     * @return
     */
    public synchronized boolean checkNowNoUpload(){
        // Adds waiting upload tasks to running uploads in nowUploadTask. True when the sum is
        // above zero, so setChange pauses uploads only when there is upload work.
        boolean result = false;
        Integer downloadTaskNum = 0 ;
        if(Global.uploadTaskPool != null ){
            downloadTaskNum = downloadTaskNum + Global.uploadTaskPool.getPoolSize();

        }
        if(Global.nowUploadTask != null ){
            downloadTaskNum = downloadTaskNum + Global.nowUploadTask.size();
        }
        Log.i("downloadTaskNum",""+downloadTaskNum);
        
        if(downloadTaskNum > 0){
            result = true;
        }
        return result;
    }
    
    /**
     * 根据端口状态控制下载
     * @param context
     */
    public synchronized void setChange(Context context){
        // On GPRS under ONLYWIFY, downloads and uploads are each paused when any are queued or
        // running.
        if(Global.networkState == NetworkState.GPRS
                && Global.downloadNet == DownloadNet.ONLYWIFY
                && checkNowNoDownload()){
            pauseDownload(context);
            Log.i("setChange", "pauseDownload");
        }
        if(Global.networkState == NetworkState.GPRS 
                && Global.downloadNet == DownloadNet.ONLYWIFY
                && checkNowNoUpload()){
            pauseUpload(context);
            Log.i("setChange", "v");
        }else if(Global.downloadNet == DownloadNet.ALL
                && Global.networkState == NetworkState.GPRS ){
            // Reached when downloadNet is ALL on mobile data. The if above needs ONLYWIFY, so it
            // cannot hold here, and both queues are rebuilt: downloads from the database, uploads
            // from the upload list.
            doReloadPause(context,Global.downLoadHandler);
            doReloadUpload(context);
            Log.i("setChange", "doReloadPause");
        }
    }

    /**
     * 根据网络状态变化控制上传和下载
     * @param context
     */
    public synchronized void  checkDownload(Context context){
        // Reads the current state through getNetworkStateUnUpdate and compares it with the last
        // state kept in Global.networkState. Every path stores the new state, so the next call
        // compares against it.
        NetworkState now = SohupanUtil.getNetworkStateUnUpdate(context);
        if( Global.networkState != null &&  Global.downloadNet != null){
            Log.i("NetworkState now   +++++++++++", now.toString());
            Log.i("NetworkState old   +++++++++++", Global.networkState.toString());
            Log.i("NetworkState set   +++++++++++", Global.downloadNet.toString());
        }
        
        // From no network: Wi-Fi, or mobile data under ALL, resumes both queues. Mobile data under
        // ONLYWIFY pauses both and shows the dialog, but only when downloads exist and homeOnClick
        // is false. Any other case falls through and ends in the final else, which only records
        // the state.
        if (Global.networkState == NetworkState.NONE){
            if(now == NetworkState.WIFI){
                Global.networkState = now;
                doReloadPause(context,Global.downLoadHandler);
                doReloadUpload(context);
                return;
            }else if(now == NetworkState.GPRS
                    && Global.downloadNet == DownloadNet.ALL ){
                Global.networkState = now;
                doReloadPause(context,Global.downLoadHandler);
                doReloadUpload(context);
                return;
            }else if(now == NetworkState.GPRS 
                    && ! Global.homeOnClick
                    && checkNowNoDownload()
                    && Global.downloadNet == DownloadNet.ONLYWIFY){
                Global.networkState = now;
                pauseDownload(context);
                pauseUpload(context);
                showDownloadDialog(context,true).show();
                return;
            }

        }
        
        // From Wi-Fi: a switch to mobile data under ONLYWIFY, with downloads present, pauses both
        // queues and shows the dialog with type true, so confirming reloads from stored state.
        // Losing the network pauses both without a dialog. A switch to mobile data with no
        // downloads only records GPRS.
        if (Global.networkState == NetworkState.WIFI){
            if(now == NetworkState.GPRS
                    && Global.downloadNet == DownloadNet.ONLYWIFY
                    && checkNowNoDownload()){
                Global.networkState = now;
                pauseDownload(context);
                pauseUpload(context);
                showDownloadDialog(context,true).show();
                return;
            }else if(now == NetworkState.NONE){
                pauseDownload(context);
                pauseUpload(context);
                Global.networkState = now;
                return;
            }
        }
        
        // Mobile data to Wi-Fi resumes both queues. Every other transition only stores the new
        // state; for example, GPRS to NONE stores NONE without pausing anything.
        if(Global.networkState == NetworkState.GPRS &&
                now == NetworkState.WIFI ){
            Global.networkState = now;
            doReloadPause(context,Global.downLoadHandler);
            doReloadUpload(context);
        }else{
            Global.networkState = now;
        }
            
    }
    
    
    
    public synchronized void collectionDownloadCheck(Context context){
        
        // Reads the state through getNetworkState and pauses or resumes downloads only, never
        // uploads. From NONE to GPRS with homeOnClick false, it pauses and asks whatever
        // downloadNet is, without checking for queued downloads. checkDownload, by contrast,
        // resumes in that case under ALL.
        NetworkState now = SohupanUtil.getNetworkState(context);
        if (Global.networkState == NetworkState.NONE){
            if(now == NetworkState.WIFI){
                Global.networkState = now;
                doReloadPause(context,Global.downLoadHandler);
                return;
            }else if(now == NetworkState.GPRS 
                    && ! Global.homeOnClick ){
                Global.networkState = now;
                pauseDownload(context);
                showDownloadDialog(context,true).show();
                return;
            }
            // Falling through stores the new state before the checks below. For example, NONE to
            // GPRS with homeOnClick true sets GPRS here, and the GPRS block, seeing that now is
            // not Wi-Fi, stores it again.
            Global.networkState = now;
        }
        if (Global.networkState == NetworkState.WIFI){
            if(now == NetworkState.GPRS
                    && Global.downloadNet ==  DownloadNet.ONLYWIFY){
                Global.networkState = now;
                pauseDownload(context);
                showDownloadDialog(context,true).show();
                return;
            }else if(now == NetworkState.NONE){
                pauseDownload(context);
                Global.networkState = now;
                return;
            }
            // Wi-Fi to mobile data under ALL lands here and records GPRS; Wi-Fi to Wi-Fi leaves
            // the state unchanged.
            Global.networkState = now;
        }
        // Only mobile data to Wi-Fi resumes downloads here; any other reading is just stored.
        if (Global.networkState == NetworkState.GPRS){
            if(now == NetworkState.WIFI){
                Global.networkState = now;
                doReloadPause(context,Global.downLoadHandler);
            }else{
                Global.networkState = now;
            }
        }
    }

    /**
     * 网络发生变化时，根据设置重新分配下载队列
     * @param context
     */
    public synchronized void netChangeDownload(Context context){
        
        // The body matches collectionDownloadCheck step for step, so both give the same outcome
        // for the same pair of old and new states.
        NetworkState now = SohupanUtil.getNetworkState(context);
        if (Global.networkState == NetworkState.NONE){
            if(now == NetworkState.WIFI){
                Global.networkState = now;
                doReloadPause(context,Global.downLoadHandler);
                return;
            }else if(now == NetworkState.GPRS 
                    && ! Global.homeOnClick ){
                Global.networkState = now;
                pauseDownload(context);
                showDownloadDialog(context,true).show();
                return;
            }
            Global.networkState = now;
        }
        if (Global.networkState == NetworkState.WIFI){
            if(now == NetworkState.GPRS
                    && Global.downloadNet ==  DownloadNet.ONLYWIFY){
                Global.networkState = now;
                pauseDownload(context);
                showDownloadDialog(context,true).show();
                return;
            }else if(now == NetworkState.NONE){
                pauseDownload(context);
                Global.networkState = now;
                return;
            }
            Global.networkState = now;
        }
        if (Global.networkState == NetworkState.GPRS){
            if(now == NetworkState.WIFI){
                Global.networkState = now;
                doReloadPause(context,Global.downLoadHandler);
            }else{
                Global.networkState = now;
            }
        }
    }
    

    
    public Boolean resetFolder(Context context){
        Boolean result = true;
        try{
            // sun holds the current level of ids and is filled by getUnEndDownloadFileFather. Each
            // getUnEndDownloadFolder call may add to needReset and to father, and a non-empty
            // father becomes the next sun.
            List<String> sun = new LinkedList<String>();
            List<String> father = new LinkedList<String>();
            // The DAO is created only when missing; Global.panUser must already be set, or the
            // catch below returns false.
            if(Global.iDownloadDao ==null)
            {
                Global.iDownloadDao = new IdownloadDao(context);
            }
            List<String> needReset = new LinkedList<String>();
            if(Global.iDownloadDao.getUnEndDownloadFileFather(Global.panUser.getUserId(), sun)){
                // The loop ends when sun is empty or the DAO call returns false. father is copied
                // into a new list before it is cleared, so the new sun keeps its ids after the
                // clear.
                while(sun != null && sun.size() > 0 
                        && Global.iDownloadDao.getUnEndDownloadFolder(Global.panUser.getUserId(), needReset, sun, father)){
                    if(father != null && father.size() > 0 ){
                        sun.clear();
                        sun = new LinkedList<String>(father);
                        father.clear();
                    }
                }
                // updateFolderToUnDownload gets the collected ids only when there are some, while
                // updateFolderToDownload gets the same list even when it is empty.
                if(needReset != null && needReset.size() > 0){
                    Global.iDownloadDao.updateFolderToUnDownload(needReset, Global.panUser.getUserId());
                }
                Global.iDownloadDao.updateFolderToDownload(needReset, Global.panUser.getUserId());
                needReset.clear();
            }else{
                // When the first query returns false, the user's folders go through
                // setAllFolderDownLoad instead of the level-by-level walk.
                Global.iDownloadDao.setAllFolderDownLoad(Global.panUser.getUserId());
            }
        
        
        }catch(Exception e){
            // Failures are reported through SohupanBiz.showError under the label "clearIdownload",
            // and false is returned.
            SohupanBiz.showError(e, "clearIdownload");
            result = false;
        }
        return result;
    }
    
    /**
     * 移动网络下载提示对话框
     * @param context
     * @param type    true出现即下载，false进入队列
     * @return
     */
    public Dialog showDownloadDialog(final Context context,final Boolean type){
    	// Builds the mobile-data dialog without showing it; callers call show(). Confirm with type
    	// true rebuilds paused downloads and uploads from stored state. Confirm with type false
    	// only starts the consumer on the current pool. Cancel pauses both queues in either case.
    	CustomDialog.Builder builderNET3G = new CustomDialog.Builder(context,SettingDialogType.NET3G);
    	builderNET3G.setTitle(R.string.dialog_net3g_title)
    	.setPositiveButton(R.string.dialog_net3g_submit, 
    	new DialogInterface.OnClickListener() {

    	@Override
    	public void onClick(DialogInterface dialog, int which) {
    		// context and type are final captures, so the buttons act on the values given when the
    		// dialog was built, not when it is clicked.
    		if(type){
    			doReloadPause(context, Global.downLoadHandler);
    			doReloadUpload(context);
    		}else{
    			Global.doDownloadConsumer();
    		}
    		dialog.dismiss();
    	}
    	})
    	.setNegativeButton(R.string.dialog_net3g_cancel,
    	new DialogInterface.OnClickListener() {
    	@Override
    	public void onClick(DialogInterface dialog, int which) {
    	pauseDownload(context);
    	pauseUpload(context);
    	dialog.dismiss();
    	}
    	});
    	
    	return builderNET3G.create();
    }

    
    public void startDownload(Context context)
    {
    	SohupanBiz.getInstance();
     
    	// With no network, pauseDownload empties the pool instead of consuming it. On mobile data
    	// under ONLYWIFY, the user is asked first, with no SelectList to close. Otherwise the
    	// consumer runs at once. This method is not synchronized, but setOneStar and doReloadPause
    	// call it while holding the lock.
    	if( ! SohupanBiz.checkNet(context)){
    		pauseDownload(context);
        }else{
        	if(NetworkState.GPRS == Global.networkState && Global.downloadNet == DownloadNet.ONLYWIFY){
        		// Confirming this dialog starts the consumer on the current pool; unlike
        		// showDownloadDialog with type true, it does not reload from the database.
        		showNetDialog(context,null).show();
        	}else{
        		Global.doDownloadConsumer();
        	}
        }
    }
    
    public void startDownloadNeedFinish(Context context,final SelectList selectList){
    	SohupanBiz.getInstance();
     
    	// The SelectList is finished on every path: at once when offline or when no question is
    	// needed, otherwise from either dialog button, so the screen stays open until the user
    	// answers. selectList is finished here without a null check, unlike inside showNetDialog.
    	if( !SohupanBiz.checkNet(context)){
    		pauseDownload(context);
        		Log.i("startDownloadNeedFinish", "pause");
        		selectList.finish();
    	}else{
    		if(NetworkState.GPRS == Global.networkState && Global.downloadNet == DownloadNet.ONLYWIFY){
    			showNetDialog(context,selectList).show();
    		}else{
    			Global.doDownloadConsumer();
    			selectList.finish();
    		}
    	}
    	
    }
    public Dialog showNetDialog(final Context context,final SelectList selectList){
    	// Confirm runs the consumer; cancel pauses downloads only and leaves uploads running,
    	// unlike showDownloadDialog. Both buttons dismiss the dialog and then finish selectList
    	// when one was given.
    	CustomDialog.Builder builderNET3G = new CustomDialog.Builder(context,SettingDialogType.NET3G);
    	builderNET3G.setTitle(R.string.dialog_net3g_title)
    	.setPositiveButton(R.string.dialog_net3g_submit, 
    	new DialogInterface.OnClickListener() {

    	@Override
    	public void onClick(DialogInterface dialog, int which) {
    		Global.doDownloadConsumer();
    		dialog.dismiss();
    		if(selectList != null){
    			selectList.finish();
    		}
    	}
    	})
    	.setNegativeButton(R.string.dialog_net3g_cancel,
    	new DialogInterface.OnClickListener() {
    	@Override
    	public void onClick(DialogInterface dialog, int which) {
    	pauseDownload(context);
    	dialog.dismiss();
    	if(selectList != null){
			selectList.finish();
		}
    	}
    	});
    	return builderNET3G.create();
    }
    /**
     * 插入一个文件到收藏（刷新、调整树形结构、添加到收藏文件篮、创造新下载队列）
     * @param node
     * @param handler
     * @param context
     * @return
     */
    public synchronized Boolean setOneStar(FBTree node,FileList.DownLoadHandler handler,Context context){
        // node must not be null. The download state maps null to 0 and 5 to 3, and any other value
        // is kept; the mapped value decides below whether a task is queued.
        Boolean result = false;
        node.setIsStar(1);
        if(node.getDownloading() == null){
            node.setDownloading(0);
        }else if(node.getDownloading() == 5){
            node.setDownloading(3);
        }
        
        // The collection tree gets a new FBTree built from an adapter stamped with the current
        // modify time; node itself is not inserted into that tree.
        PanAdapterFile icollectionNode = new PanAdapterFile(node,DateUtil.getModifyTime());
        FBTree leaf = new FBTree(icollectionNode);
        Map<String, FBTree> idownloadMap = Global.myLibrary.getTreeIdownload();
        // The parent is looked up by parentDir in the collection map. The leaf is then indexed by
        // its own id, replacing any earlier entry for that id.
        FBTree father = idownloadMap.get(leaf.getParentDir());
        idownloadMap.put(leaf.getFileId(), leaf);
        // The database is written before the tree is linked. Its result is not checked, so a
        // failed write still leaves the tree updated and the download queued.
        setOneStarDb(icollectionNode);
        
        if(father != null){
            leaf.setFather(father);
            father.addSubTree(leaf);
        }else{
            leaf.setFather(Global.myLibrary.getMyCollectionFileTree());
            // With no collected parent, the leaf goes under the collection root at an index equal
            // to the number of directory children. For example, children [dirA, dirB, f1] give
            // temp 2, so the leaf lands at position 2, after the folders and before f1.
            int temp = 0;
            FBTree icollection = Global.myLibrary.getMyCollectionFileTree();
            int size = icollection.subTrees().size();
            for(int i =0 ; i < size;i++ ){
                if(icollection.subTrees().get(i).getFileType().equals(PanFileTpye.DIRECTORY.toString())){
                    temp++;
                }
            }
            // The time is reparsed and reformatted without seconds. If parsing fails, the stack
            // trace is printed and the original string is kept.
            String time = leaf.getModifyTime();
            try {
                time = DateUtil.formatDateTimeNoSec(DateUtil.parseStringToDateHMS(time));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            leaf.setModifyTime(time);
            Global.myLibrary.getMyCollectionFileTree().addSubTree(leaf, temp);
        }
        
        // The local copy is named storePath + fileId + "." + fileType; for example, id "abc" with
        // type "pdf" gives storePath + "abc.pdf". setOneUnstar deletes the same name.
        File file = new File(Constant.storePath 
                + icollectionNode.getFileId() + "." + icollectionNode.getFileType());
        
        // getDownloading is non-null here because of the defaulting above. A state of 3 or more
        // with the file present counts as done, and no task is queued. Any lower state, or a
        // missing file, queues a download.
        if(node.getDownloading() >= 3 && file.exists()){
            node.setDownloading(3);
        }else{
            DownLoadTask newDownload = new DownLoadTask(node, handler,context );
                
            RefreshTaskTree refreashNode = new RefreshTaskTree(icollectionNode);
            
            if(Global.fileDownLoadTaskPool == null){
                Global.fileDownLoadTaskPool = new TaskPool<DownLoadTask>(5000);
            }
            if(Global.refreshTree == null)
            {
                Global.refreshTree = new HashMap<String, RefreshTaskTree>();
            }
            
            // Unlike setOnePreview, the progress node is added to its own root road before it is
            // registered, as doReloadPause and doPrepareHttpDownLoad do for files.
            refreashNode.addrootRoadTree(refreashNode);
            Global.refreshTree.put(refreashNode.getFileId(), refreashNode);
            // putHead places the starred file ahead of queued tasks, so the newest star downloads
            // first.
            Global.fileDownLoadTaskPool.putHead(newDownload);
            
            startDownload(context);
            
        }
        // True on both paths. Exceptions are not caught here and reach the caller.
        result = true;
        return result;
    }

    /**
     * 删除一个文件的下载内容
     * 
     * @param icollection
     * @return
     */
    public synchronized boolean removeDownload(FBTree icollection) {
        // 如果该文件从未下载，应该删除任务池中该文件
        if (!setOneUnstarUndownLoad(icollection)
                && Global.fileDownLoadTaskPool != null
                && Global.fileDownLoadTaskPool.size() > 0) {
            // Runs only when no running task was cancelled and the pool has entries. Each waiting
            // task with the same file id is flagged cancelled, scanning from the end; the tasks
            // stay in the pool, only flagged.
            TaskPool<DownLoadTask> taskPool = Global.fileDownLoadTaskPool;
            if (taskPool != null && taskPool.size() > 0) {
                int length = taskPool.size();
                DownLoadTask now;
                for (int i = length - 1; i >= 0; i--) {
                    now = taskPool.get(i);
                    if (now != null
                            && now.getFileId().equals(icollection.getFileId())) {
                        now.setCancle(true);
                    }
                }
            }
       }
        // 添加进心愿池中的应该删除
        if (Global.refreshTree.get(icollection.getFileId()) != null){
            // The progress node gets endDownload before it is dropped from refreshTree; a file
            // without a progress node skips both. The method returns true whenever it completes.
            Global.refreshTree.get(icollection.getFileId()).endDownload();
            Global.refreshTree.remove(icollection.getFileId());
        }
        return true;
    }
    /**
     * 删除一个文件的上传任务
     * @param uploadFile
     * @return
     */
    public synchronized boolean removeUpload(UploadFile  uploadFile) {
        // First tries to remove the waiting task by path and directory id. If none was removed,
        // the running upload keyed by path alone is flagged cancelled. Returns true even when
        // neither matched.
        if(!Global.uploadTaskPool.removeUploadTask(uploadFile.getPath(),uploadFile.getDirId())){
            UploadTask doUploading = Global.nowUploadTask.get(uploadFile.getPath());
            if(doUploading != null){
                doUploading.setCancle(true);
            }
        }
        return true;
    }
    /**
     * 移除收藏信息（数据库、信息树）
     * @param node
     * @param position
     * @return
     */
    public synchronized Boolean setOneUnstar(FBTree node,Integer position){
        Boolean result = false;
        // removeDownload runs first, so a running or queued task for the file is cancelled before
        // its tree and database records are removed.
        this.removeDownload(node);
        
        // The collection-tree copy, found by id, is detached from its parent and removed from the
        // map. The copy in the all-files tree only gets setUnstar, so the file stays listed there
        // but unstarred.
        FBTree self = Global.myLibrary.getTreeIdownload().get(node.getFileId());
        if(self != null && self.getParent() != null){
            ((FBTree) self.getParent()).removeSubtrees(node);
        }
        Global.myLibrary.getTreeIdownload().remove(node.getFileId());
        FBTree treeNode = Global.myLibrary.getTreeALL().get(node.getFileId());
        if( treeNode != null){
            treeNode.setUnstar();
        }
        // Both tables are updated, then the local file fileId.fileType is deleted, which is the
        // name setOneStar checks. panUser and both DAOs must be present.
        Global.iDownloadDao.setOneUnstar(Global.panUser.getUserId(), node.getFileId());
        Global.panFileDao.setOneUnStar(Global.panUser.getUserId(), node.getFileId());
        FileBiz.getInstance().doDeleteSdFile(node.getFileId()+"."+node.getFileType());
        
        result = true;
        return result;
    }
    
    /**
     * 删除一个收藏文件只需处理数据库，如果在下载任务池中需标注取消下载
     * 
     * @param icoolection
     * @return
     */
    public synchronized Boolean setOneUnstarUndownLoad(FBTree icoolection) {
        // Looks only at running tasks. A running task for the file is flagged cancelled and true
        // is returned. False means nothing was running, which tells removeDownload to search the
        // waiting pool. nowDownloadTaskPool must be non-null.
        DownLoadTask nowDown = Global.nowDownloadTaskPool.get(icoolection
                .getFileId());
        Boolean result;
        if (nowDown != null) {
            nowDown.setCancle(true);
            result = true;
        } else {
            result = false;
        }
        return result;
    }
    
    /**
     * 等同于点击pause上传操作
     * @return
     */
    public synchronized Boolean pauseUpload(Context context){
        // The refresh map and waiting pool are emptied first, then every listed upload gets state
        // 0, then each upload thread gets its stop flag, and finally pauseUploadMsg is sent.
        Log.i("pauseUpload", "pauseUpload");
        Boolean result =true;
        try{
            if(Global.uploadRefresh != null){
                Global.uploadRefresh.clear();
            }
            
            if(Global.uploadTaskPool != null
                    && Global.uploadTaskPool.size() > 0){
                Global.uploadTaskPool.clear();
            }
            if(Global.uploadList != null ){
                for(int i = 0 ; i < Global.uploadList.size();i++){
                    Global.uploadList.get(i).setUploading(0);
                }
            }
            if(Global.uploadThreadList != null && Global.uploadThreadList.size() > 0){
                for(int i = 0 ; i < Global.uploadThreadList.size();i++){
                    Global.uploadThreadList.get(i).setBstop(true);
                }
            }
            SohupanBiz.getInstance().pauseUploadMsg();
        }catch(Exception e){
            Log.i(TAG, e.getMessage());
            // Any failure returns false; steps already done stay done.
            result = false;
        }
        return result;
        
    }
    /**
     * 等同于点击pause下载操作
     * @return
     */
    public synchronized Boolean pauseDownload(Context context) {
            Log.i("pauseDownload", "pauseDownload");
            Boolean result = true;
            try {
                // The waiting pool is emptied first. Running tasks are then flagged paused while
                // the map still holds them; the map itself is cleared only after the database
                // update below.
                if (Global.fileDownLoadTaskPool != null) {
                    Global.fileDownLoadTaskPool.clear();
                }
                if (Global.nowDownloadTaskPool != null) {
                    // Clearing a map does not stop the tasks in it, so each running task, read by
                    // its key, gets the pause flag before the map is emptied.
                    Iterator ensureIterator = Global.nowDownloadTaskPool
                            .entrySet().iterator();
                    while (ensureIterator != null && ensureIterator.hasNext()) {
                        Map.Entry entry = (Map.Entry) ensureIterator.next();
                        String fileId = (String) entry.getKey();
                        DownLoadTask task = (DownLoadTask) Global.nowDownloadTaskPool
                                .get(fileId);
                        task.setPause(true);

                    }
                }
                // Every file id in refreshTree goes into pauseList for the database, but only UI
                // nodes in state 0 or 1 become 2. For example, a node at 3 keeps 3 while its id is
                // still written.
                List<String> pauseList = new LinkedList<String>();
                Map<String, RefreshTaskTree> idownload = Global.refreshTree;
                Map<String, FBTree> nowUiCopy = Global.myLibrary
                        .getTreeIdownload();
                Iterator<Map.Entry<String, RefreshTaskTree>> download = idownload
                        .entrySet().iterator();
                while (download != null && download.hasNext()) {
                    Map.Entry<String, RefreshTaskTree> entry = download.next();
                    String fileId = entry.getKey();
                    FBTree unEndNode = nowUiCopy.get(fileId);
                    pauseList.add(fileId);
                    if (unEndNode != null
                            && unEndNode.getDownloading() != null
                            && unEndNode.getDownloading() <= 1) {
                        unEndNode.setDownloading(2);
                    }

                }
                // setPause gets the collected ids with 1 and 2. It is skipped when nothing was
                // collected or no user is set.
                if (pauseList.size() > 0 && Global.panUser != null) {
                    Global.iDownloadDao.setPause(pauseList,
                            Global.panUser.getUserId(), 1, 2);
                }
                if (Global.nowDownloadTaskPool != null) {
                    Global.nowDownloadTaskPool.clear();
                }
                // refreshTree is cleared only after its ids were collected above.
                if (Global.refreshTree != null) {
                    Global.refreshTree.clear();
                }

                // The UI is refreshed, then a SetIdownloadData thread is started with the download
                // handler, as in the other rebuild methods.
                getInstance().adapterRefresh();
                Thread syncData = new Thread(new SetIdownloadData(context,
                        null, Global.downLoadHandler));
                syncData.start();
            } catch (Exception e) {
                Log.i("pause error", "pause error");
                // A failure part-way returns false and can leave some structures cleared and
                // others not.
                result = false;
                if (e != null && e.getMessage() != null) {
                    Log.i("pause error", e.getMessage());
                }
            }
            return result;

    }

    /**
     * 视频缓存目录
     * @return
     */
    public String getVideoSavePath(){
        // For example, user id 42 gives <external storage>/42/VideoCache/. The trailing slash lets
        // file names be appended directly; Global.panUser must be set.
        return Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + Global.panUser.getUserId()
                + "/VideoCache/";
    }

    /**
     * 先获取token，再拼出文件的下载地址；网络错误或异常时返回null
     * @param fileId
     * @return
     */
    public String getDownloadUrl(String fileId){
        String result = null;
        try{
            // Two steps. First a token request built by GetUrl.getToken("1") with a 20000 timeout
            // argument; then the URL is built from the file id, the file's uid from the file
            // table, and the token.
            String getTokenUrl = GetUrl.getInstance().getToken("1");
            GetHttp getToken = new GetHttp().getRequest(getTokenUrl, 20000, true);
            // A NetIO error calls netError and leaves the result null. Other exceptions are logged
            // under TAG and also give null.
            if(HttpError.NetIO == getToken.error){
                SohupanBiz.getInstance().netError();
            }else{
                TokenDetail token = SohupanBiz.getInstance().getTokenFromJson(getToken);
                String fileUid = Global.panFileDao.getFileUid(fileId, Global.panUser.getUserId());
                result = GetUrl.getInstance().getDownloadUrl(fileId, fileUid, token);
            }
        }catch(Exception e){
            Log.e(TAG, e.getMessage());
        }
        return result;
    }

    /**
     * 根据选中列表整理需要下载的文件夹、文件和数据库记录（文件夹按层展开）
     * @param pitchList  选中标记
     * @param data  当前目录
     * @param context
     * @return
     */
    public DownloadListQueue getStartDownLoadList(int[] pitchList, FBTree data, Context context){
        // Children of data are matched to pitchList by index, and entries 0 to length-2 are read.
        // For example, {1,0,1,0} checks indices 0, 1 and 2 and selects children 0 and 2.
        List<FBTree> taskQueue = new LinkedList<FBTree>();
        List<FBTree> ancestor = data.subTrees();
        // returnResult collects all new nodes by id (taskUnion), the folders (taskFolder), the
        // files (leaf) and the adapter copies for the database (iDownloadDb) in discovery order.
        DownloadListQueue returnResult = new DownloadListQueue(new LinkedList<>(), new HashMap<>(), new LinkedList<>(),
                new LinkedList<>());
        Map<String, FBTree> taskUnion = new HashMap<String, FBTree>();
        // All database copies share one modify time, taken once before the walk.
        String mDate = DateUtil.getModifyTime();
        Map<String, FBTree> idownload = Global.myLibrary.getTreeIdownload();
        for(int i =0; i < pitchList.length -1; i++ ){
            if(pitchList[i] == 1){
                FBTree node = ancestor.get(i);
                // Nodes already in the collection map are skipped at the top level, so
                // re-selecting a collected item stars nothing and adds nothing.
                if(idownload == null || idownload.get(node.getFileId()) == null){
                    setStarInfo(node);
                    returnResult.taskUnion.put(node.getFileId(), node);
                    // A missing file type is derived from the name before the folder check, so
                    // folders and files are told apart by the derived type.
                    if(StringUtils.isEmpty(node.getFileType())){
                        node.setFileType(SohupanBiz.getType(node.getName()));
                    }
                    if(!StringUtils.isEmpty(node.getFileType())
                            && node.getFileType().equals(PanFileTpye.DIRECTORY.toString())){
                        if(taskUnion.get(node.getFileId()) == null){
                            taskQueue.add(node);
                            returnResult.taskFolder.add(node);
                            returnResult.iDownloadDb.add(new PanAdapterFile(node, mDate));
                        }
                    }else if(idownload.get(node.getFileId()) == null){
                        returnResult.leaf.add(node);
                        returnResult.iDownloadDb.add(new PanAdapterFile(node, mDate));
                    }
                    // A folder is enqueued unregistered, registered on its first dequeue and
                    // enqueued again, and expanded on its second dequeue. Example: selected folder
                    // A holds file f and folder B, and B holds g. A is registered before the loop,
                    // so it expands at once to [f, B]; f becomes a leaf; B is registered and
                    // re-queued; B then expands to [g]; g becomes a leaf. Result: taskFolder [A,
                    // B], leaf [f, g], iDownloadDb [A, f, B, g].
                    while(taskQueue.size() > 0){
                        FBTree leaf = taskQueue.remove(0);
                        if(StringUtils.isEmpty(leaf.getFileType())){
                            leaf.setFileType(SohupanBiz.getType(leaf.getName()));
                        }
                        // A node already collected is skipped along with its whole subtree,
                        // because its children are never enqueued.
                        if(idownload != null && idownload.get(leaf.getFileId()) != null){
                            continue;
                        }
                        if(returnResult.taskUnion.get(leaf.getFileId()) == null){
                            // The first visit stars the node through setStarInfo and records it in
                            // taskUnion; that record is what turns the next dequeue of a folder
                            // into an expansion.
                            setStarInfo(leaf);
                            returnResult.taskUnion.put(leaf.getFileId(), leaf);
                            if(!StringUtils.isEmpty(leaf.getFileType())
                                    && leaf.getFileType().equals(PanFileTpye.DIRECTORY.toString())){
                                returnResult.taskFolder.add(leaf);
                                taskQueue.add(leaf);
                                returnResult.iDownloadDb.add(new PanAdapterFile(leaf, mDate));
                                continue;
                            }
                            if(idownload.get(leaf.getFileId()) == null){
                                returnResult.leaf.add(leaf);
                                returnResult.iDownloadDb.add(new PanAdapterFile(leaf, mDate));
                            }
                            continue;
                        }
                        // 已登记的文件夹再次出队时展开其子节点
                        int subTreeSize = leaf.subTrees().size();
                        for(int j = 0; j < subTreeSize; j++){
                            taskQueue.add(leaf.subTrees().get(j));
                        }
                    }
                }
            }
        }
        // Only memory changes happen here, namely the star and state set by setStarInfo and
        // derived types; doDownLoadDbInsert writes the returned queue.
        return returnResult;
    }

    /**
     * 将下载队列写入数据库（文件夹、文件、下载记录）
     * @param downloadQueue
     * @param context
     * @return
     */
    public boolean doDownLoadDbInsert(DownloadListQueue downloadQueue, Context context){
        // Each table is written only when its list is non-empty, and the folder and file DAOs are
        // created on demand while iDownloadDao must already exist. Returns true only when every
        // write finishes; if a later write throws, earlier ones stay and false is returned.
        Integer folderListSize = downloadQueue.taskFolder.size();
        Integer fileListSize = downloadQueue.leaf.size();
        Integer queueSize = downloadQueue.taskUnion.size();
        boolean result = false;
        try{
            if(folderListSize > 0){
                if(Global.panDirectoryDao == null){
                    Global.panDirectoryDao = new PanDirectoryDao(context);
                }
                Global.panDirectoryDao.setFoldersStar(downloadQueue.taskFolder, Global.panUser.getUserId());
            }
            if(fileListSize > 0){
                if(Global.panFileDao == null){
                    Global.panFileDao = new PanFileDao(context);
                }
                Global.panFileDao.updateFileDownload(downloadQueue.leaf, Global.panUser.getUserId());
            }
            // taskUnion and iDownloadDb are filled together in getStartDownLoadList, so a
            // non-empty taskUnion means there are download rows to add.
            if(queueSize > 0){
                Global.iDownloadDao.addIdownloads(downloadQueue.iDownloadDb, Global.panUser.getUserId());
            }
            result = true;
        }catch(Exception e){
            if(e != null && e.getMessage() != null){
                Log.i("doDownLoadDb error", e.getMessage());
            }
        }
        return result;
    }

    /**
     * 还原线程池内的下载线程，保证子线程操作DB
     * @param context  
     * @param needRefresh
     * @return
     */
    public synchronized Boolean doReloadPause(Context context,FileList.DownLoadHandler needRefresh){
        Boolean result = false;
        // Global.pause is cleared, then the pool and running map are emptied, created if missing
        // with a pool capacity of 50000 and a running map sized by Global.downLoadNum. The pool is
        // then rebuilt only from database rows.
        Global.pause = false;
        
        if(Global.refreshTree == null ){
            Global.refreshTree = new HashMap<String, RefreshTaskTree>();
        }
        if(Global.fileDownLoadTaskPool == null){
            Global.fileDownLoadTaskPool = new TaskPool<DownLoadTask>(50000);
        }
        Global.fileDownLoadTaskPool.clear();
        if(Global.iDownloadDao == null){
            Global.iDownloadDao = new IdownloadDao(context);
        }
        if(Global.nowDownloadTaskPool == null){
            Global.nowDownloadTaskPool = new NowDownloadTaskPool<String, DownLoadTask>(Global.downLoadNum);
        }
        Global.nowDownloadTaskPool.clear();
        
        // Without a user, nothing is loaded, no download starts, and false is returned.
        if( Global.panUser != null){
            // Folder and file rows are loaded separately, both queries passing 2. Each row gets a
            // new RefreshTaskTree, and its collection node, if present, gets state 0.
            List<PanAdapterFile> folderList = Global.iDownloadDao.getIdownloadeListFolderAdapter(Global.panUser.getUserId(),2);
            List<PanAdapterFile> fileList = Global.iDownloadDao.getIdownloadeListFileAdapter(Global.panUser.getUserId(),2);
            for(PanAdapterFile adapter: folderList ){
                Global.refreshTree.put(adapter.getFileId(), new RefreshTaskTree(adapter));
                if(Global.myLibrary.getTreeIdownload() != null 
                        && Global.myLibrary.getTreeIdownload().get(adapter.getFileId()) != null){
                    
                    Global.myLibrary.getTreeIdownload().get(adapter.getFileId()).setDownloading(0); 
                }
            }
            for(PanAdapterFile adapter: fileList ){
                Global.refreshTree.put(adapter.getFileId(), new RefreshTaskTree(adapter));
                if(Global.myLibrary.getTreeIdownload() != null 
                        && Global.myLibrary.getTreeIdownload().get(adapter.getFileId()) != null){
                    
                    Global.myLibrary.getTreeIdownload().get(adapter.getFileId()).setDownloading(0);
                }
            }
        
            // Parents are linked in a second pass, after every node exists, so a folder listed
            // before its parent still finds it. For example, with B before its parent A, the first
            // pass registers both and this pass sets B.Parent to A.
            for(PanAdapterFile adapter: folderList ){
                RefreshTaskTree folder = Global.refreshTree.get(adapter.getFileId());
                RefreshTaskTree folderFather = Global.refreshTree.get(adapter.getParentDir());
                if(folderFather != null){
                    folder.Parent = folderFather;
                }

            }
        
            // Each file gets its root road. Parent link, setNeedDown and setRoadTree are applied
            // only when its folder is in refreshTree, but every file row becomes a waiting task
            // either way.
            for(PanAdapterFile adapter: fileList ){
                RefreshTaskTree leaf = Global.refreshTree.get(adapter.getFileId());
                RefreshTaskTree father = Global.refreshTree.get(adapter.getParentDir());
                leaf.addrootRoadTree(leaf);
                if(father != null){
                    leaf.Parent = father;
                    leaf.setNeedDown();
                    leaf.setRoadTree();
                }
                Global.fileDownLoadTaskPool.add(new DownLoadTask(adapter, needRefresh,context));
            }
            // The rows are updated with 0 and 2 after the pool is rebuilt. startDownload then
            // decides by network state, and a sync thread is started.
            Global.iDownloadDao.updateReloadPause(Global.panUser.getUserId(), 0, 2);
            getInstance().startDownload(context);
            Thread syncData = new Thread(new SetIdownloadData(context,null,Global.downLoadHandler));

            syncData.start();
            
            result = true;
        }
        return result;
        
        
    }
    
    /**
	 * 加载上传列表并通知上传变化
	 * @param context
	 */
	public synchronized Boolean createUpload(Context context){
	    // Loads every upload of the user into Global.uploadList. The pool is emptied, or created
	    // with capacity 100000, and uploadChange is notified only when that list is non-empty. No
	    // tasks are added here; doReloadUpload does that through setUploadTask.
	    Boolean result = false;
		try{
			
			if(Global.uploadDao==null){
				Global.uploadDao = new UploadDao(context);
			}
			Global.uploadList = Global.uploadDao.loadAllUploadFile(Global.panUser.getUserId());
			if(Global.uploadList != null && Global.uploadList.size() >0 ){
			    if(Global.uploadTaskPool != null){
			        Global.uploadTaskPool.clear();
			    }else{
			        Global.uploadTaskPool = new TaskPool<UploadTask>(100000);
			    }
			}
			if(Global.uploadList != null && Global.uploadList.size() > 0){
			    SohupanBiz.getInstance().uploadChange();
			}
			result = true;
		}catch(Exception e){
			Log.i(TAG, "doReloadUpload"+e.getMessage());
		}
		return result;
		
	}
    
    /**
     * 重新加载上传任务并开始上传
     * @param context
     */
    public synchronized Boolean doReloadUpload(Context context){
        // Nothing happens when uploadList is null, yet true is still returned.
        Boolean result = false;
        try{
            
            Log.i("doReloadUpload", "doReloadUpload");
            // The pool is emptied or created, and the refresh map is rebuilt with keys of path +
            // "|" + dirId; for example, /a/b.jpg in directory 7 gives "/a/b.jpg|7". setUploadTask
            // then fills the pool from the list, and doUploadConsumer starts uploading.
            if(Global.uploadList != null){
                if(Global.uploadTaskPool != null){
                    Global.uploadTaskPool.clear();
                }else{
                    Global.uploadTaskPool = new TaskPool<UploadTask>(100000);
                }
                if(Global.uploadRefresh != null){
                    Global.uploadRefresh.clear();
                }
                for(int i =0 ; i < Global.uploadList.size();i++){
                    UploadFile now = Global.uploadList.get(i);
                    Global.uploadRefresh.put(now.getPath()+"|"+now.getDirId(), now);
                }
                SohupanBiz.getInstance().setUploadTask(Global.uploadList);
                Global.doUploadConsumer();

            }
            
            result = true;
        }catch(Exception e){
            Log.i(TAG, "doReloadUpload"+e.getMessage());
        }
        return result;
        
        
    }
    
    public boolean doPrepareHttpDownLoad(DownloadListQueue downloadQueue,Context context,FileList.DownLoadHandler needRefresh){
        // Consumes the DownloadListQueue produced by getStartDownLoadList. The method is not
        // synchronized and does not call startDownload itself.
        boolean result = false;
        try{
            if( Global.refreshTree == null){
                Global.refreshTree = new HashMap<String, RefreshTaskTree>();
            }
            if(Global.fileDownLoadTaskPool == null){
                Global.fileDownLoadTaskPool = new TaskPool<DownLoadTask>(50000);
            }
            // Every database copy gets a progress node. Folders are skipped for tasks, and files
            // are appended to the tail of the pool, unlike the putHead used for single stars.
            for(PanAdapterFile adapter: downloadQueue.iDownloadDb ){
                Global.refreshTree.put(adapter.getFileId(), new RefreshTaskTree(adapter));
                if(adapter.getFileType() != null 
                        && adapter.getFileType().equals(PanFileTpye.DIRECTORY.toString())){
                    continue;
                }
                Global.fileDownLoadTaskPool.add(new DownLoadTask(adapter, needRefresh,context));
            }
            
            // Folder progress nodes are rebuilt from their FBTree, replacing the adapter-based
            // nodes put above for the same ids.
            for(FBTree taskFolder: downloadQueue.taskFolder){
                Global.refreshTree.put(taskFolder.getFileId(), new RefreshTaskTree(taskFolder));
            }
            // Parents are linked only after all folder nodes exist, so list order does not matter.
            for(FBTree  tree:   downloadQueue.taskFolder){
                RefreshTaskTree folder = Global.refreshTree.get(tree.getFileId());
                RefreshTaskTree folderFather = Global.refreshTree.get(tree.getParentDir());
                if(folderFather != null){
                    folder.Parent = folderFather;
                }
            }
            
            // Each leaf's progress node comes from the iDownloadDb pass above, which
            // getStartDownLoadList fills for every leaf. The parent link and road setup run only
            // when the folder is registered.
            for(FBTree   tree:  downloadQueue.leaf ){
                RefreshTaskTree leaf = Global.refreshTree.get(tree.getFileId());
                RefreshTaskTree father = Global.refreshTree.get(tree.getParentDir());
                leaf.addrootRoadTree(leaf);
                if(father != null){
                    leaf.Parent = father;
                    leaf.setNeedDown();
                    leaf.setRoadTree();
                }
            }
            /**
             * 子线程不能处理数据库
             */
            for(FBTree   tree: downloadQueue.taskFolder ){
                    // A folder whose getMySize equals getHasDown is marked 3 in memory and in the
                    // database right away.
                    RefreshTaskTree folder = Global.refreshTree.get(tree.getFileId());
                    if(folder.getMySize() == folder.getHasDown()){
                        folder.setDownloading(3);
                        Global.iDownloadDao.updatDownload(Global.panUser.getUserId(), 3, folder.getFileId());
                    }
                    
                }
            Thread syncData = new Thread(new SetIdownloadData(context,null,Global.downLoadHandler));
            syncData.start();
            result = true;
        }catch(Exception  e){
            if(e != null && e.getMessage() != null){
                Log.i("doPrepareHttpDownLoad", e.getMessage());
            }
        }
        
        return result;
    }
    /**
     * 用于作为http下载线程池填充，直接参与任务分配
     * 
     * 【注意】：如果任务不是直接参与任务池，如果参与了线程池构造则会对线程池造成影响
     * 
     * （回调中设置了传入fileId ，进行查找移除进度显示队列）
     * @param pitchList  选中文件列表
     * @param needRefresh  refresh()完成后回调的方法
     * @return
     */
    public int  creatDownloadPool(TaskPool<DownLoadTask> downLoadTaskPool, int[] pitchList,
            FBTree data,Context context,Map<String, RefreshTaskTree>refreshTree,FileList.DownLoadHandler needRefresh){
        
        // Returns the number of files found by walking selected folders; top-level selected files
        // are queued but not counted. For example, a selected file x plus folder A holding two
        // files returns 2. Unlike getStartDownLoadList, a folder is expanded on its first dequeue.
        int result = 0;
        FBTree adapterData;
        DownLoadTask leaf;
        DownLoadTask download;
        RefreshTaskTree refreshleaf;
        FBTree leaf2;
        RefreshTaskTree parent;
        List<FBTree> taskQueue = new LinkedList<FBTree>();
        List<PanAdapterFile> ireceiveList = new LinkedList<PanAdapterFile>();
        
        // Null arguments are replaced by new structures that also overwrite Global.refreshTree or
        // Global.fileDownLoadTaskPool. Non-null arguments are used as given.
        if( refreshTree == null){
            Global.refreshTree = new HashMap<String, RefreshTaskTree>();
            refreshTree = Global.refreshTree;
        }
        if(downLoadTaskPool == null){
            Global.fileDownLoadTaskPool = new TaskPool<DownLoadTask>(50000);
            downLoadTaskPool = Global.fileDownLoadTaskPool;
        }
        for(int i =0; i < pitchList.length -1; i++ ){
            if(pitchList[i] == 1){
                adapterData    = data.subTrees().get(i);
                // Selected items are forced to star 1 and state 1. Nested nodes get defaults only
                // where values are null, through setStarAndDownLoadInf.
                adapterData.setIsStar(1);
                adapterData.setDownloading(1);
                
                // getFileType must be non-null here; no type is derived from the name, unlike in
                // getStartDownLoadList.
                if(adapterData.getFileType().equals(PanFileTpye.DIRECTORY.toString())){
                    taskQueue.add(adapterData);
                    ireceiveList.add(new PanAdapterFile(adapterData));
                }else{
                    leaf = new DownLoadTask(adapterData, needRefresh,context);
                    downLoadTaskPool.add(leaf);
                    refreshleaf = new RefreshTaskTree(leaf);
                    refreshTree.put(refreshleaf.getFileId(), refreshleaf);
                    ireceiveList.add(new PanAdapterFile(adapterData));
                }
                while(taskQueue.size() > 0){
                    leaf2 = taskQueue.remove(0);
                    setStarAndDownLoadInf(leaf2);
                    // The parent progress node is looked up by parentDir. A folder is linked to it
                    // and added to ireceiveList only when that parent is registered; a selected
                    // folder was already added when it was picked.
                    parent = refreshTree.get(leaf2.getParentDir());
                    if(leaf2.getFileType().equals(PanFileTpye.DIRECTORY.toString())){
                        if(parent != null){
                            refreshleaf = new RefreshTaskTree(parent,leaf2);
                            refreshTree.put(refreshleaf.getFileId(), refreshleaf);
                            ireceiveList.add(new PanAdapterFile(leaf2));
                        }else{
                            refreshleaf = new RefreshTaskTree(leaf2);
                            refreshTree.put(refreshleaf.getFileId(), refreshleaf);
                        }
                        int subTreeSize = leaf2.subTrees().size();
                        for(int j = 0; j < subTreeSize; j++){
                            taskQueue.add(leaf2.subTrees().get(j));
                        }
                    }else{
                        // Each nested file becomes a task and is counted. With a registered
                        // parent, both adddownLoadFileSize and addFiles run; without one, only
                        // adddownLoadFileSize.
                        download = new DownLoadTask(leaf2, needRefresh,context);
                        downLoadTaskPool.add(download);
                        result ++;
                        if(parent != null){
                            refreshleaf = new RefreshTaskTree(parent,download);
                            refreshleaf.adddownLoadFileSize();
                            refreshleaf.addFiles();
                            refreshTree.put(refreshleaf.getFileId(), refreshleaf);
                        }else{
                            refreshleaf = new RefreshTaskTree(download);
                            refreshTree.put(refreshleaf.getFileId(), refreshleaf);
                            refreshleaf.adddownLoadFileSize();
                        }
                        ireceiveList.add(new PanAdapterFile(leaf2));
                    }
                }
            }
        }
        
        // The DAO is created before the sync thread starts, so the thread has one to use.
        if(Global.iDownloadDao == null){
            Global.iDownloadDao = new IdownloadDao(context);
        }
        Thread syncData = new Thread(new SetIdownloadData(context,null,Global.downLoadHandler));
        syncData.start();
       return result;
        
    }
    private void setStarAndDownLoadInf(FBTree leaf){
        // Fills only null values, with star 1 and state 1; existing values are kept, so a node
        // already at state 3 stays 3.
        if(leaf.getIsStar() == null){
            leaf.setIsStar(1);
        }
        if(leaf.getDownloading() == null){
            leaf.setDownloading(1);
        }
    }

    public boolean checkExit(FBTree leaf){
        // Returns false whatever leaf is given.
        Boolean result = false;
        
        return result;
    }
    
    private static class instanceHolder{
        /**
         * Created when instanceHolder is first initialized, which happens at the first getInstance
         * call.
         */
        protected static DownLoadBiz instance =  new DownLoadBiz();

    }
    
}
