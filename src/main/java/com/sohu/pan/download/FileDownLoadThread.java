/*
 * A worker thread that takes download tasks from a shared pool and resumes each file from the
 * length already on disk. It streams the server response into a RandomAccessFile and reports
 * progress and state changes to the in-memory trees, the DAOs and the task's Handler. Shared state
 * is the task pool, the in-flight map nowDownload, Global.refreshTree and the Global.myLibrary
 * trees. The fields downLoadTask and node hold the current task and its library entry; run sets
 * them for each task, and the helper methods read them. The loop stops when the pool is empty, the
 * thread is interrupted or bstop turns true.
 */
package com.sohu.pan.download;

import android.os.Environment;
import android.os.Message;
import android.os.StatFs;

import com.sohu.pan.HttpWork.GetHttp;
import com.sohu.pan.HttpWork.GetUrl;
import com.sohu.pan.api.FileBiz;
import com.sohu.pan.api.SohupanBiz;
import com.sohu.pan.constants.DownLoadError;
import com.sohu.pan.constants.DownLoadReturnType;
import com.sohu.pan.constants.Global;
import com.sohu.pan.constants.HttpError;
import com.sohu.pan.constants.TokenDetail;
import com.sohu.pan.tree.FBTree;
import com.sohu.pan.tree.RefreshTaskTree;
import com.sohu.pan.util.Log;
import com.sohu.pan.wuhan.HttpConstant;
import com.sohu.pan.xml.model.SBoxObject;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;

import org.apache.commons.lang.StringUtils;
import org.apache.http.conn.ConnectionReleaseTrigger;

/**
 * One instance works on one task at a time, so any helper called from outside run acts on whatever
 * task and node run last stored.
 */
public class FileDownLoadThread extends  Thread {

	/**
	 * bstop starts as true and is only reset to false inside run, so getBstop reports true until
	 * the thread actually starts.
	 */
	public FileDownLoadThread(TaskPool<DownLoadTask> fileDownLoadTaskPool, NowDownloadTaskPool nowDownload){
		super();
		this.fileDownLoadTaskPool=fileDownLoadTaskPool;
		this.nowDownload=nowDownload;
	}
	private String TAG="FileDownLoadThread";
	/**
	 * A task that fails is put back at the tail with putLast, so other queued tasks get a turn
	 * before it is retried.
	 */
	private final TaskPool<DownLoadTask> fileDownLoadTaskPool;
	/**
	 * Keyed by file id. An entry is put before the download request and removed on the failure,
	 * requeue and completion paths, so another worker that sees the id at the in-flight check
	 * skips the task.
	 */
	private final NowDownloadTaskPool nowDownload;
	
	/**
	 * Read by sendErrorMessage and by the RefreshTaskTree overload of sendMessage, whose Handler
	 * is always the current task's, even for messages about ancestor folders.
	 */
	private DownLoadTask downLoadTask;
	
	@Override
	public void run() {
		try{
		bstop=false;
		Log.i(TAG, "开始运行");
		while(!Thread.interrupted()&&fileDownLoadTaskPool.getPoolSize()>0&&bstop==false){	
		    downLoadTask=fileDownLoadTaskPool.get();
			// A task with 8 or more recorded attempts is taken and passed over without being put
			// back here, so every retry path below increments getDownloadNum before calling
			// putLast.
			if(downLoadTask!=null&&downLoadTask.getDownloadNum()>=8){
				continue;
			}
			if(null==downLoadTask){
				Log.i("downLoadTask null", "downLoadTask   "+downLoadTask);
				continue;
			}
			// A cancelled task is cleaned up, and bstop makes this the last pass of the loop.
			if(downLoadTask.getCancle()){
				Log.i(TAG, "getCancle");
				setCancle(downLoadTask);
				bstop=true;
				continue;
			}
			
			// The save path and the name are joined with no separator, so getSavePath must already
			// end in one.
			File checkExist=new File(downLoadTask.getSavePath()+downLoadTask.getSaveName());
			 // node must be assigned before setEnd, setPaulse, startDownload or sendMessage run
			 // for this task, since all of them branch on node.getIsStar.
			 node=(FBTree)Global.myLibrary.getTreeALL().get(downLoadTask.getFileId());
			if(checkExist.exists()){
				Log.i(TAG,"exists");
				// Example: an 800-byte file with an expected length of 800 is treated as complete.
				// A 300-byte file resumes with the range set to 300, and the progress tree starts
				// at 300.
				if(checkExist.length()>=downLoadTask.getDownloadLength()){
					Log.i("checkExist.length()", checkExist.length()+"   "+downLoadTask.getDownloadLength());
					Log.i("文件已存在","文件已存在"+((FBTree)Global.myLibrary.getTreeALL().get(downLoadTask.getFileId())).getName());			
					
					setEnd(downLoadTask);
					continue;
				}
				else if(checkExist.length()<downLoadTask.getDownloadLength()){
					downLoadTask.setRange(checkExist.length());
					
					Global.refreshTree.get(downLoadTask.getFileId()).setHasDownloadFileSize(checkExist.length());
					Log.i("downLoadTask.getRange()", ""+downLoadTask.getRange());
				}
			}
			
			if(nowDownload.get(downLoadTask.getFileId())!=null){
				Log.i("nowDownload removeTask", "downLoadTask  "+downLoadTask.getFileId());
				continue;
			}
			TokenDetail toeknDetail=null;
			/******获取文件下载路径的freeUrl*******/
			if(!StringUtils.isEmpty(Global.uploadUrl)&&!Global.uploadUrl.equals(HttpConstant.DOMAINNORMAL)){
			String getTokenUrl=GetUrl.getInstance().getToken("1");
			GetHttp httpToken=new GetHttp().getRequest(getTokenUrl,20000,true);
	        // On a network I/O error the attempt count goes up and the task goes to the tail of
	        // the pool before nowDownload is touched, so nothing needs undoing.
	        if(HttpError.NetIO==httpToken.error){
	        	
	        	SohupanBiz.getInstance().netError();
	        	downLoadTask.setDownloadNum(downLoadTask.getDownloadNum()+1);
	        	fileDownLoadTaskPool.putLast(downLoadTask);
	        	continue;
	        }
	        toeknDetail=SohupanBiz.getInstance().getTokenFromJson(httpToken);
	        if(toeknDetail==null){
	        	downLoadTask.setDownloadNum(downLoadTask.getDownloadNum()+1);
	        	fileDownLoadTaskPool.putLast(downLoadTask);
	        	
	        	continue;
	        }
			}
			// The task is registered before the slow request, so a parallel worker reaching the
			// in-flight check skips the same file.
			nowDownload.put(downLoadTask.getFileId(), downLoadTask);
			
			
			SBoxObject sboxObject=null;
			
			// In the else branch sboxObject stays null, so the null branch at the end of the chain
			// still increments the count and requeues the task. The loop then exits because bstop
			// is true.
			if(!downLoadTask.getUnAccreditnetWork()&&!downLoadTask.getPause()&&!downLoadTask.getCancle()){
				try {
					String fileUid=Global.panFileDao.getFileUid(downLoadTask.getFileId(), Global.panUser.getUserId());
					String downloadUrl=GetUrl.getInstance().getDownloadUrl(downLoadTask.getFileId(),fileUid, toeknDetail);
					Log.i("downloadUrl", downloadUrl);
					Log.i("fileUid", fileUid);
					// The current range is sent as a decimal string, which the request uses as the
					// resume offset.
					sboxObject=new GetHttp().getObjectForPython(""+downLoadTask.getRange(), downloadUrl);
				} catch (Exception e) {
					SohupanBiz.showError(e, "getObjectForPython error");
					downLoadTask.setDownloadNum(downLoadTask.getDownloadNum()+1);
					nowDownload.remove(downLoadTask.getFileId());
					fileDownLoadTaskPool.putLast(downLoadTask);
					continue;
				}
			}
			else{
				setPaulse(downLoadTask);
				bstop=true;
			}
			if(sboxObject!=null&&sboxObject.getSuccess()==DownLoadReturnType.SUCCESS){
				RandomAccessFile downloadFileAccess = null;
				try{  
					Log.i("正常下载", sboxObject.getContentLength()+"");
		            File downloadFileNow=new File(downLoadTask.getSavePath()+downLoadTask.getSaveName());
		            // The write offset comes from the file's length on disk, not from the task's
		            // range, so a file changed since the existence check still gets appended at
		            // its real end.
		            Long range=0L;
		            if(downloadFileNow.exists()){
		            	range=downloadFileNow.length();
		            	Global.refreshTree.get(downLoadTask.getFileId()).setHasDownloadFileSize(range);
		            }
		            RandomAccessFile randomAccessFile = null;  
		            randomAccessFile = new RandomAccessFile(downLoadTask.getSavePath()+downLoadTask.getSaveName(), "rw");//不存在则会创建该文件  
		            downloadFileAccess=randomAccessFile;
		            randomAccessFile.seek(range);
		            Log.i("path",downloadFileNow.getPath());
                    // The size check also sets the progress step. If it fails, error code 1101 is
                    // sent and run returns, ending the thread, while the finally block still
                    // closes the file and the stream.
                    if(!setDownloadTaskLength(sboxObject.getContentLength(),downLoadTask)){
                    nowDownload.remove(downLoadTask.getFileId());
                    Global.refreshTree.remove(downLoadTask.getFileId());
					
					sendErrorMessage(1101);
					return;
                    }
		            Log.i("randomAccessFile.seek(range)",range+"");
		           
		            startDownload(downLoadTask);
        		    // temp is both the read buffer size and the number of bytes gathered before
        		    // one progress report.
        		    int temp=downLoadTask.getAddLenght();
        		    
        			byte[] buffer=new byte[temp];
        			int downsize=0,length=0;
        			Log.i("downLoadTask.getAddLenght", temp+"");
        			// A countdown of 1048576 bytes between checkNet calls; it is refilled after
        			// each call, and the call's result is not used.
        			int warningLine=1048576;
                    while(downLoadTask.getCancle()==false){	
                    	length=sboxObject.getContent().read(buffer);
                    	if(length==-1){
                    		break;
                    	}
                		downsize+=length;
                		// The range advances by exactly the bytes written, so it keeps matching
                		// the file offset if the stream is resumed later.
                		downLoadTask.setRange(downLoadTask.getRange()+length);
            			randomAccessFile.write(buffer,0,length);
            			// Example: with temp 52428 and reads of 8192 bytes, downsize reaches 57344
            			// after seven reads, is reported as one batch and is then reset to 0.
            			if(downsize>=temp){
            				if(Global.refreshTree.get(downLoadTask.getFileId())!=null){
            					Global.refreshTree.get(downLoadTask.getFileId()).adddownLoadSize(downsize);
            				}
        					sendMessage(downLoadTask,downsize);
        					Log.i("refreshing", downsize+"");
            				downsize=0;
            			}
                    	if(warningLine<=0){
                    		
                    	checkNet();	
                    	warningLine=1048576;
                    	}
                    	else
                    	warningLine-=length;
                    	// A pause or an unauthorized-network flag seen mid-stream marks the task
                    	// paused and ends the thread; the finally block releases the file and the
                    	// connection.
                    	if(downLoadTask.getUnAccreditnetWork()||downLoadTask.getPause()){
                    		setPaulse(downLoadTask);
                    		return;
                    		
                    	}
                    	if(bstop){
                    		return;
                    	}
                    	// After setCancle, continue re-tests the loop condition, which is now
                    	// false, so the loop exits and the check below skips setEnd.
                    	if (downLoadTask.getCancle()) {

                    		setCancle(downLoadTask);
                    		Log.i("download cancel","download cancel");
                    		continue;
						}
                       }  
                    if(!downLoadTask.getCancle()){
                    	setEnd(downLoadTask);
						nowDownload.remove(downLoadTask.getFileId());
					}
                     	
		        }  
		        catch (Exception e) {  
		        	SohupanBiz.showError(e,"FileDownLoadThread run()");
		        	downLoadTask.setDownloadNum(downLoadTask.getDownloadNum()+1);
                	nowDownload.remove(downLoadTask.getFileId());
					if(!SohupanBiz.isAvaiableSpace(10)){
						sendErrorMessage(1910);
						bstop=true;
						continue;
					}	
					fileDownLoadTaskPool.putLast(downLoadTask);
		        } 
		        finally {
		        	try {
		        		if(downloadFileAccess!=null)
		        		downloadFileAccess.close();
		        	} catch (Exception closeError) {
		        		SohupanBiz.showError(closeError, "close file error");
		        	}
		        	// A stream that implements Apache HttpClient's ConnectionReleaseTrigger is
		        	// aborted rather than closed, which drops the connection without draining the
		        	// rest of the body.
		        	try {
		        		if(sboxObject.getContent() instanceof ConnectionReleaseTrigger)
		        		((ConnectionReleaseTrigger)sboxObject.getContent()).abortConnection();
		        		else if(sboxObject.getContent()!=null)
		        		sboxObject.getContent().close();
		        	} catch (Exception closeError) {
		        		SohupanBiz.showError(closeError, "close content error");
		        	}
		        }
			}
			else if(sboxObject!=null&&sboxObject.getSuccess()==DownLoadReturnType.FILEDELETE){
                // A paused task is left untouched. Otherwise the error body is read fully into one
                // string, without line breaks, before its content is inspected.
                if(!downLoadTask.getPause()){	
                	StringBuilder output=new StringBuilder();
        		    InputStream in= sboxObject.getContent();
                	BufferedReader br=new BufferedReader(new InputStreamReader(in));
        		    String tmp=null;
        		    while((tmp=br.readLine()) != null) {
        		        output.append(tmp);
        		    }   
        		    String requestInfo=output.toString();
        		    br.close();
                	Log.i("requestInfo", requestInfo);
					// A body containing the text 205 goes through setEmpty; any other body goes
					// through setCancle. Both paths then drop the task from nowDownload.
					if(requestInfo.contains("205")){							    		
						setEmpty(downLoadTask);
						Log.i("setEmpty", requestInfo);
					}
					else{
						setCancle(downLoadTask);
						Log.i("removeFile", requestInfo);
					}
					nowDownload.remove(downLoadTask.getFileId());
					
				}
			}
			else if(sboxObject==null||sboxObject.getSuccess()==DownLoadReturnType.NETERROR){
				downLoadTask.setDownloadNum(downLoadTask.getDownloadNum()+1);
				fileDownLoadTaskPool.putLast(downLoadTask);
				//从运行线程池中删除该任务
		        nowDownload.remove(downLoadTask.getFileId());
		        Log.i("netError  FileDownLoadThread", "netError");
			}
			else if(sboxObject.getSuccess()==DownLoadReturnType.TOKENREJECT){

					SohupanBiz.getInstance().tokenReject();
			
			}
		}
		bstop=true;
		Log.i("bstop   ", bstop+"  线程结束");
		}
		catch (Exception e) {
			SohupanBiz.showError(e, "FileDownLoadThread all  eee");
			nowDownload.remove(downLoadTask.getFileId());
			fileDownLoadTaskPool.putLast(downLoadTask);
			SohupanBiz.showError(e, "FileDownLoadThread all");
			bstop=true;
		}
	}


	/**
	 * Runs only when node's isStar is 1. It writes state 1 to the refresh tree, both DAOs and both
	 * library trees, then sends a progress message with value 1.
	 */
	public void startDownload(DownLoadTask downLoadTask) {
		if(node.getIsStar()!=null&&node.getIsStar().intValue()==1){
		if(Global.refreshTree.get(downLoadTask.getFileId())!=null)
		Global.refreshTree.get(downLoadTask.getFileId()).changeDownloadState(1);
		Global.panFileDao.updateState(downLoadTask.getFileId(), Global.panUser.getUserId(), 1);
		Global.iDownloadDao.updatePauseState(downLoadTask.getFileId(), Global.panUser.getUserId(), 1);
        if(Global.myLibrary.getTreeALL().get(downLoadTask.getFileId())!=null)
		((FBTree)Global.myLibrary.getTreeALL().get(downLoadTask.getFileId())).setDownloading(1);
		if(Global.myLibrary.getTreeIdownload().get(downLoadTask.getFileId())!=null)		
		((FBTree)Global.myLibrary.getTreeIdownload().get(downLoadTask.getFileId())).setDownloading(1);	
		sendMessage(downLoadTask,1);
		}
	}
	/**
	 * Same pattern as startDownload with state 2, followed by a message with value 1010.
	 */
	public void setPaulse(DownLoadTask downLoadTask){		
		if(node.getIsStar()!=null&&node.getIsStar().intValue()==1){
			Global.refreshTree.get(downLoadTask.getFileId()).changeDownloadState(2);
			Global.panFileDao.updateState(downLoadTask.getFileId(), Global.panUser.getUserId(), 2);
			Global.iDownloadDao.updatePauseState(downLoadTask.getFileId(), Global.panUser.getUserId(), 2);
			((FBTree)Global.myLibrary.getTreeALL().get(downLoadTask.getFileId())).setDownloading(2);
			if(Global.myLibrary.getTreeIdownload().get(downLoadTask.getFileId())!=null)	
			((FBTree)Global.myLibrary.getTreeIdownload().get(downLoadTask.getFileId())).setDownloading(2);
			sendMessage(downLoadTask,1010);
		}
	}
	/**
	 * The what=101 message is always sent first. With isStar 1, the state is cleared to 0 and the
	 * file's rows are deleted from both DAOs; otherwise the library entry gets state 5 and only
	 * panFileDao is cleared.
	 */
	public void setEmpty(DownLoadTask downLoadTask){
		Message message=Message.obtain();
		message.what=101;
		message.obj=downLoadTask.getFileId();
		
		downLoadTask.getNeedRefresh().sendMessage(message);
		
		if(node.getIsStar()!=null&&node.getIsStar().intValue()==1){
			if(Global.refreshTree.get(downLoadTask.getFileId())!=null)
			Global.refreshTree.get(downLoadTask.getFileId()).endDownload();
			if(Global.myLibrary.getTreeALL().get(downLoadTask.getFileId()) != null)
	        ((FBTree)Global.myLibrary.getTreeALL().get(downLoadTask.getFileId())).setDownloading(0);
			if(Global.myLibrary.getTreeIdownload().get(downLoadTask.getFileId()) != null)
	        ((FBTree)Global.myLibrary.getTreeIdownload().get(downLoadTask.getFileId())).setDownloading(0);
			Global.panFileDao.deleteFile(Global.panUser.getUserId(), downLoadTask.getFileId());
			Global.iDownloadDao.deleteFile(Global.panUser.getUserId(), downLoadTask.getFileId());
			Global.refreshTree.remove(downLoadTask.getFileId());
		}
		else{
			((FBTree)Global.myLibrary.getTreeALL().get(downLoadTask.getFileId())).setDownloading(5);
			Global.panFileDao.deleteFile(Global.panUser.getUserId(), downLoadTask.getFileId());
			Global.refreshTree.remove(downLoadTask.getFileId());
		}
	}
	
	/**
	 * The task is removed from the refresh tree and the global in-flight pool, and its ancestors
	 * are checked. Then message 111 is sent and the local file named fileId.fileType is deleted;
	 * any error is only logged.
	 */
	public void setCancle(DownLoadTask downLoadTask){

		try {
			Global.refreshTree.remove(downLoadTask.getFileId());
			Global.nowDownloadTaskPool.remove(downLoadTask.getFileId());
			checkFatherNeedEnd(downLoadTask);
			sendMessage(downLoadTask, 111);
			
			FileBiz.getInstance().doDeleteSdFile(downLoadTask.getFileId()+"."+downLoadTask.getFileType());
		} catch (Exception e) {
			SohupanBiz.showError(e,"setCancle error");
		}
	}
	/**
	 * Walks up the parentDir chain. Each ancestor with state 3 or higher is set to 3 in both
	 * library trees and iDownloadDao, removed from refreshTree and reported with 100. The walk
	 * stops at the first ancestor below 3, which gets a message with 0. Example: file in B, B in
	 * A, with B at 3 and A at 1: B is finalized and A gets 0.
	 */
	public void checkFatherNeedEnd(DownLoadTask downLoadTask){
		RefreshTaskTree father=Global.refreshTree.get(downLoadTask.getParentDir());
		while(father!=null){
			if(father.getDownloading()<3){
			sendMessage(father,0);
				break;
			}
			if(Global.myLibrary.getTreeALL().get(father.getFileId())!=null)
			((FBTree)Global.myLibrary.getTreeALL().get(father.getFileId())).setDownloading(3);
			if(Global.myLibrary.getTreeIdownload().get(father.getFileId())!=null)
			((FBTree)Global.myLibrary.getTreeIdownload().get(father.getFileId())).setDownloading(3);
			Global.iDownloadDao.updatDownload(Global.panUser.getUserId(), 3, father.getFileId());
			Global.refreshTree.remove(father.getFileId());
			sendMessage(father,100);
			father=Global.refreshTree.get(father.getParentDir());
		}
	}
	/**
	 * With isStar 1, the task is set to state 3 everywhere, message 100 is sent and the ancestors
	 * are walked. Otherwise only the library entry and panFileDao get state 5.
	 */
	public void setEnd(DownLoadTask downLoadTask){
		if(node.getIsStar()!=null&&node.getIsStar().intValue()==1){
			if(Global.refreshTree.get(downLoadTask.getFileId())!=null)
			Global.refreshTree.get(downLoadTask.getFileId()).endDownload();
			if(Global.myLibrary.getTreeALL().get(downLoadTask.getFileId())!=null)
	        ((FBTree)Global.myLibrary.getTreeALL().get(downLoadTask.getFileId())).setDownloading(3);
			if(Global.myLibrary.getTreeIdownload().get(downLoadTask.getFileId())!=null)	
			((FBTree)Global.myLibrary.getTreeIdownload().get(downLoadTask.getFileId())).setDownloading(3);
			Global.panFileDao.updatDownload(Global.panUser.getUserId(), 3, downLoadTask.getFileId());
			Global.iDownloadDao.updatDownload(Global.panUser.getUserId(), 3, downLoadTask.getFileId());
			
			sendMessage(downLoadTask,100);
			checkFatherNeedEnd(downLoadTask);
			
			
			Log.i("range", downLoadTask.getRange()+"");
			Log.i("size", downLoadTask.getDownloadLength()+"");
		}
		else{
			((FBTree)Global.myLibrary.getTreeALL().get(downLoadTask.getFileId())).setDownloading(5);
			Global.panFileDao.updatDownload(Global.panUser.getUserId(), 5, downLoadTask.getFileId());
			Global.refreshTree.remove(downLoadTask.getFileId());
	        sendMessage(downLoadTask,100);
		}
	}
	/**
	 * Like setEnd, but the file's rows are deleted and the trees are set to state 0 instead of 3.
	 */
	public void removeFile(DownLoadTask downLoadTask){
		if(node.getIsStar()!=null&&node.getIsStar().intValue()==1){
			if(Global.refreshTree.get(downLoadTask.getFileId())!=null)
			Global.refreshTree.get(downLoadTask.getFileId()).endDownload();
			
	        if(Global.myLibrary.getTreeALL().get(downLoadTask.getFileId())!=null)
	        ((FBTree)Global.myLibrary.getTreeALL().get(downLoadTask.getFileId())).setDownloading(0);
			if(Global.myLibrary.getTreeIdownload().get(downLoadTask.getFileId())!=null)
			((FBTree)Global.myLibrary.getTreeIdownload().get(downLoadTask.getFileId())).setDownloading(0);
			Global.panFileDao.deleteFile(Global.panUser.getUserId(), downLoadTask.getFileId());
			Global.iDownloadDao.deleteFile(Global.panUser.getUserId(), downLoadTask.getFileId());
			Global.refreshTree.remove(downLoadTask.getFileId());
	        sendMessage(downLoadTask,100);
	        checkFatherNeedEnd(downLoadTask);
			
			Log.i("range", downLoadTask.getRange()+"");
			Log.i("size", downLoadTask.getDownloadLength()+"");
		}
		else{
			((FBTree)Global.myLibrary.getTreeALL().get(downLoadTask.getFileId())).setDownloading(5);
			Global.panFileDao.deleteFile(Global.panUser.getUserId(), downLoadTask.getFileId());
			Global.refreshTree.remove(downLoadTask.getFileId());
	        sendMessage(downLoadTask,100);
		}
	}

	public DownLoadTask getDownLoadTask() {
		return downLoadTask;
	}

	public void setDownLoadTask(DownLoadTask downLoadTask) {
		this.downLoadTask = downLoadTask;
	}
	/**
	 * The library tree entry for downLoadTask's file id; helpers branch on its isStar value.
	 */
	private FBTree node;
	/**
	 * Returns false and sets TOOBIG when the file will not fit; otherwise it picks the progress
	 * step. Examples: 52428800 bytes gives 524288, 524288000 gives 524288, 2147483648 gives
	 * 536870, and 10737418240 gives 1073741, each truncated by the int cast.
	 */
	public Boolean setDownloadTaskLength(Long length,DownLoadTask task){
		Boolean ret=true;
	    if(!chechSdCardSpaceSurport(length)){
	    	
	    	task.setError(DownLoadError.TOOBIG);
	    	ret=false;
	    }
	    else{
	    	if(length<1048576)//1M
			task.setAddLenght(52428);//50K
			else if(length<104857600)//100M
			task.setAddLenght((int)(length/100));//1%
			else if(length<1073741824L){//1024M=1G
			task.setAddLenght((int)(length/1000));//0.1%
			}
			else if(length<4294967296L)//4G
				task.setAddLenght((int)(length/4000));//0.025%
			else 
			task.setAddLenght((int)(length/10000));//0.01%
	    }
		return ret;
		
	}
	/**
	 * Usable space is (available blocks - 4) * block size on external storage. Example: 1000
	 * blocks of 4096 bytes give 996 * 4096 = 4079616, so a 5000000-byte file is refused.
	 */
	public Boolean chechSdCardSpaceSurport(Long length){
		 String sdcard=Environment.getExternalStorageDirectory().getPath();
		 File file=new File(sdcard);
		 StatFs statFs=new StatFs(file.getPath());
		 Long blocSize=(long)statFs.getBlockSize();
		 Long blocks=(long)statFs.getAvailableBlocks();
		 Long availableSpare=(blocks-4)*blocSize;
		 Log.i("availableSpare", availableSpare+"L");
		 Log.i("length", length+"");
		 if(length>availableSpare)
			 return false;
		 else 
			 return true;
	}
	/**
	 * volatile so a setBstop call from another thread is seen by both the loop condition and the
	 * per-read check.
	 */
	private volatile Boolean bstop=true;
	private boolean checkNet(){
		Boolean result=false;
		return result;	
	}
/**
 * Sends the code as what with no file id, using the current task's Handler; nothing is sent when
 * that Handler is null.
 */
public void sendErrorMessage(int downloadState){
		
		if(downLoadTask.getNeedRefresh()!=null){
			
			
		Message message=Message.obtain();
		message.what=downloadState;
		downLoadTask.getNeedRefresh().sendMessage(message);	
		}	
	}
	/**
	 * arg1 carries either a byte count or a state code (1, 100, 111, 1010). what is 1 when node's
	 * isStar is 1 and 90 otherwise, and obj is always the file id.
	 */
	public void sendMessage(DownLoadTask downLoadTask,int downloadsize){

			if(downLoadTask.getNeedRefresh()!=null&&node.getIsStar()!=null&&node.getIsStar().intValue()==1){
				
				
			Message message=Message.obtain();
			message.what=1;
			message.obj=downLoadTask.getFileId();
			message.arg1=downloadsize;
			downLoadTask.getNeedRefresh().sendMessage(message);	
			}

			else if(downLoadTask.getNeedRefresh()!=null){
				
				Message message=Message.obtain();
				message.what=90;
				message.obj=downLoadTask.getFileId();
				message.arg1=downloadsize;
				downLoadTask.getNeedRefresh().sendMessage(message);
			}
		}

	/**
	 * Reports an ancestor folder's state with what=110 and obj set to that folder's id.
	 */
	public void sendMessage(RefreshTaskTree refreshTaskTree,int downloadState){

			if(downLoadTask.getNeedRefresh()!=null){

				
			Message message=Message.obtain();
			message.what=110;
			message.obj=refreshTaskTree.getFileId();
			message.arg1=downloadState;
			downLoadTask.getNeedRefresh().sendMessage(message);	
			}
		}

	public Boolean getBstop() {
		return bstop;
	}

	/**
	 * Setting true makes run return after the current read, or stop before taking the next task.
	 */
	public void setBstop(Boolean bstop) {
		this.bstop = bstop;
	}
}
