/*
 * Uploads files taken one at a time from a shared task pool. For each task it hashes the file,
 * fetches an upload token when a custom upload host is set, and calls an init endpoint whose code
 * decides whether to cancel, finish, skip or go on. It then sends the file in one request or in 1
 * MiB parts from the offset the server reports, and closes with an end call. nowUpload, shared
 * with other code, holds the path of each task in flight; the volatile bstop lets another thread
 * stop the loop. compliteUpload reads the uploadTask field, so it only works after the loop has
 * taken a task.
 */
package com.sohu.pan.download;

import com.sohu.pan.HttpWork.GetHttp;
import com.sohu.pan.HttpWork.GetUrl;
import com.sohu.pan.api.SohupanBiz;
import com.sohu.pan.constants.Global;
import com.sohu.pan.constants.HttpError;
import com.sohu.pan.constants.TokenDetail;
import com.sohu.pan.db.model.UploadFile;
import com.sohu.pan.util.ImgFilter;
import com.sohu.pan.util.Log;
import com.sohu.pan.wuhan.HttpConstant;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;

import org.apache.commons.lang.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class UploadThread extends Thread {
	private final NowUploadTaskPool nowUpload;
	private final TaskPool<UploadTask> fileUploadPool; //子线程也要跟队列通信，绑定自己的房间的指针
	private UploadTask uploadTask;
	
	private UploadFile node;
	
	private String TAG = "UploadThread";
	
	/**
	 * Starts true, so getBstop reports stopped until run begins; run sets it false on entry and
	 * back to true on every exit path.
	 */
	private volatile Boolean bstop = true;

	public UploadThread(TaskPool<UploadTask> fileDownLoadTaskPool, NowUploadTaskPool nowUpload) {
		
		fileUploadPool = fileDownLoadTaskPool;
		this.nowUpload = nowUpload;
	}

	public void run() {
		try{
			this.bstop = false;
			Log.i("UploadThread", "开始运行");
			do {
				// 循环直到线程已经被中断
				if (Thread.interrupted()) {
					break;
				}
				//如果房间有人的话
				if( fileUploadPool.getPoolSize()>0&&!this.bstop){
					// 如果有任务需要上传
					uploadTask = fileUploadPool.get();
					
					File file = new File(uploadTask.getPath());
					// Part size of 1048576 bytes; -1 marks a file that must go up in one request,
					// and is passed as text to the init URL.
					Integer splite = 1024*1024;
					
					Log.i("uploadTask.getUploadLength()", ""+uploadTask.getUploadLength());
					
					boolean bneedWholeUplod = ImgFilter.isNeedWholeUpload(uploadTask.getName(), uploadTask.getUploadLength());
					if(bneedWholeUplod){
						splite = -1;
					}
					
					String md5 = MD5Filter.getMD5ByFile(file);
	    			GetHttp get = null;
	    			TokenDetail token = null;
	    			// A token is fetched only when Global.uploadUrl is set and differs from
	    			// DOMAINNORMAL; otherwise null is handed to every URL builder below.
	    			if(StringUtils.isEmpty(Global.uploadUrl)||Global.uploadUrl.equals(HttpConstant.DOMAINNORMAL)){
	    				token = null;
	    			}else{
	    				String tokenurl = GetUrl.getInstance().getToken("1");//type为1为获取上传的token
		    			get = new GetHttp().getRequest(tokenurl, 20*1000, true);//20秒
		    			
		    			// A network failure is reported through netError and the loop moves to its
		    			// next pass without calling endUpload for this task.
		    			if(HttpError.NetIO == get.error){
		    				SohupanBiz.getInstance().netError();
		    				continue;
		    			}
		    			token = SohupanBiz.getInstance().getTokenFromJson(get);
		    			if(token == null){
		    				continue;
		    			}
	    			}
	    			
	    			
	    			String initUrl = GetUrl.getInstance().getUploadInitUrl(Global.panUser.getUserId().toString(), 
							uploadTask.getParentDir(), uploadTask.getName(), uploadTask.getUploadLength().toString(), md5, splite.toString(),token);
					
					GetHttp get1 = new GetHttp().getRequestNoSSl(initUrl, 20*1000, true);
					
					if(HttpError.NetIO == get1.error){
	    				SohupanBiz.getInstance().netError();
	    				continue;
	    			}
					JSONObject json = null;
					try {
						json = new JSONObject(get1.request);
					} catch (JSONException e) {
						Log.e(TAG, e.getMessage());
						// An unparseable init response ends this task only.
						SohupanBiz.getInstance().endUpload(uploadTask);
						continue;
					}
					
					String fileUid = null;
					String rangePos = null;
					String code;
					try {
						code = json.getString("code");
						// Only code 200 goes on to send data; every other code ends, completes or
						// cancels the task and moves to the next one.
						if ("209".equals(code)) {
							Log.e(TAG, "space is full");
							SohupanBiz.getInstance().cancelUpload(uploadTask);
							SohupanBiz.getInstance().needSpace();
							continue;
						} else if ("210".equals(code)) {
							Log.e(TAG, "file exit");
							SohupanBiz.getInstance().completeUpload(uploadTask, get1.request);
							continue;
						}else if ("401".equals(code)) {
							Log.e(TAG, "PARAMETER_ILLEGAL_S");
							SohupanBiz.getInstance().endUpload(uploadTask);
							SohupanBiz.getInstance().upLoadParameterIllegal();
							continue;
						}else if ("204".equals(code)) {
							SohupanBiz.getInstance().endUpload(uploadTask);
							// The missing-directory notice fires once per parent directory,
							// because the directory is recorded in deletedDir, which is cleared
							// only when run finishes with an empty upload list.
							if(StringUtils.isEmpty(Global.deletedDir.get(uploadTask.getParentDir()))){
								SohupanBiz.getInstance().dirNotExist();
								Global.deletedDir.put(uploadTask.getParentDir(), uploadTask.getParentDir());//已经记录
							}
							continue;
						} else if (!"200".equals(code)) {
							Log.e(TAG, "other error");
							SohupanBiz.getInstance().endUpload(uploadTask);
							continue;
						}
						
						////////////////////////////////主接口
						
						fileUid = json.getString("file_uid");
						rangePos = json.getString("pos");
						// pos is the byte offset the server already holds, so a resumed upload
						// starts there instead of at zero.
						uploadTask.setRange(Long.parseLong(rangePos));
						uploadTask.setAddLenght();
						SohupanBiz.getInstance().startUpload(uploadTask);
						// A task whose path is already in nowUpload is skipped, so it is not
						// sent twice. Every later exit of this task removes the path again.
						if(nowUpload.get(uploadTask.getPath())==null){
							nowUpload.put(uploadTask.getPath(),uploadTask);
						}else{
							Log.i("nowUpload  removeTask", "nowUpload "+uploadTask.getPath());
							continue;
						}
					} catch (JSONException e) {
						Log.e(TAG, e.getMessage());
						continue;
					}
					
					// Negative offsets are treated as 0; an offset past the file length drops the
					// task, e.g. pos 6291456 for a 5242880-byte file.
					Long startRangePos = 0L;
					try{
						startRangePos = Long.parseLong(rangePos);
						if(startRangePos>0L){
							startRangePos = startRangePos;
						}else{
							startRangePos=0L;
						}
						if(startRangePos>uploadTask.getUploadLength()){
							Log.e(TAG, "file start rangePos is large than file size"+" fileUid: "+
									fileUid+" rangePos: "+rangePos+" fileLen: "+uploadTask.getUploadLength());
							nowUpload.remove(uploadTask.getPath());
							continue;
						}
					}catch(NumberFormatException e){
						Log.e(TAG, e.getMessage());
						continue;
					}
					
					try{
						//http client
						Boolean isImage = SohupanBiz.getInstance().checkIsImage(uploadTask.getName());
						Log.i("isImage", ""+isImage);
						Log.i("startRangePos", ""+startRangePos);
						Log.i("uploadTask.getUploadLength()", ""+uploadTask.getUploadLength());
						
						
						// A diff of zero means the server already holds every byte, so neither
						// branch sends data and control goes straight to the end call.
						Long diff = startRangePos-uploadTask.getUploadLength();
						if(diff!=0&&splite.intValue()==-1){//需要全部上传，一次性
							BufferedInputStream bin = new BufferedInputStream(new FileInputStream(file));
							bin.skip(startRangePos);
							// This stream starts at byte 0, and the whole upload length is sent as
							// part 1 in a single request.
							InputStream input = new FileInputStream(file);
							
							///上传接口
							
							String url = GetUrl.getInstance().getUploadUrl(Global.panUser.getUserId().toString(), uploadTask.getParentDir(),
									uploadTask.getUploadLength().toString(), fileUid, rangePos, "1",token,isImage);
							
							GetHttp req = new GetHttp().doUpload(url, 20000,  uploadTask.getPath(), input, uploadTask.getUploadLength(),uploadTask,this);
							input.close();
							bin.close();
							
							if(req.error == HttpError.OK){
								Log.i(TAG, "UPLOAD success");//200为成功
								
								JSONObject json1 = new JSONObject(req.request);
								code = json1.getString("code");
								if("200".equals(code)||"301".equals(code)){
									nowUpload.remove(uploadTask.getPath());
									bin.close();
								}else{
									uploadTask.setCancle(true);
									nowUpload.remove(uploadTask.getPath());
									bin.close();
								}
							}else{
								
								Log.i(TAG, req.request);
								uploadTask.setCancle(true);
								nowUpload.remove(uploadTask.getPath());
								bin.close();
							}
							
							
						}else if(diff!=0){
							Long alreadyUpload = startRangePos;
							byte[] sliced = null;
							int partNum = 0;
							// The first part index is floor(offset / part size); since partNum is
							// raised before each request, offset 3145728 with 1 MiB parts makes
							// the first part sent number 4.
							int  start=(int) Math.floor((double)startRangePos/splite); 
							partNum = start;
							// Ends when all bytes are sent, bstop is set, or the task is cancelled
							// by a failed part; a 2621440-byte file from offset 0 goes as parts 1,
							// 2, 3 of 1048576, 1048576 and 524288 bytes.
							while(alreadyUpload<uploadTask.getUploadLength()&&!this.bstop&&
									(uploadTask.getCancle()==null||(uploadTask.getCancle()!=null&&!uploadTask.getCancle()))){//每次大于1m多搞几次
								sliced = getSliced(alreadyUpload,splite, file,uploadTask.getUploadLength());
								if(sliced==null){
									uploadTask.setCancle(true);
									break;
								}
								// alreadyUpload moves by a full part even when the last slice is
								// shorter, which carries it to or past the length and ends the
								// loop.
								alreadyUpload+=splite;
								partNum++;

								Log.i("startRangePos  ", alreadyUpload+"  splitUnit  "+splite+" uploadTask.getUploadLength() "+uploadTask.getUploadLength());
								InputStream input = new ByteArrayInputStream(sliced);
								
								///上传接口
								String url = GetUrl.getInstance().getUploadUrl(Global.panUser.getUserId().toString(), uploadTask.getParentDir(),
										String.valueOf(sliced.length), fileUid, rangePos, String.valueOf(partNum),token,false);
								
								GetHttp req = new GetHttp().doUpload(url, 20000, uploadTask.getPath(), input, (long)sliced.length,uploadTask,this);
								
								// A transport failure, or a reply code other than 200 or 301,
								// marks the task cancelled, which stops the part loop on its next
								// check.
								if(req.error == HttpError.OK){
									JSONObject json1 = new JSONObject(req.request);
									code = json1.getString("code");
									if("200".equals(code)||"301".equals(code)){
										nowUpload.remove(uploadTask.getPath());
										
									}else{
										uploadTask.setCancle(true);
										nowUpload.remove(uploadTask.getPath());
									}

								}else{
									Log.i(TAG, req.request);
									nowUpload.remove(uploadTask.getPath());
									uploadTask.setCancle(true);
								}
								
							}
						}
						// The path leaves nowUpload here whichever branch ran, so a later pass can
						// take the same path again.
						nowUpload.remove(uploadTask.getPath());
						// The end call runs only if the thread was not stopped and the task not
						// cancelled; a 0 result (token rejected or request failed) fetches a fresh
						// token and calls it once more, ignoring the second result.
						if(!this.bstop&&(uploadTask.getCancle()==null||(uploadTask.getCancle()!=null&&!uploadTask.getCancle()))&&compliteUpload(fileUid,token)==0){
							String tokenurl = GetUrl.getInstance().getToken("1");//type为1为获取上传的token
			    			get = new GetHttp().getRequest(tokenurl, 20*1000, true);//20秒
			    			token = SohupanBiz.getInstance().getTokenFromJson(get);
							compliteUpload(fileUid,token);
						}
						
					} catch (FileNotFoundException e) {
						e.printStackTrace();
						Log.i(TAG, "cant find the temp file");
						nowUpload.remove(uploadTask.getPath());
						continue;
					} catch (JSONException e) {
						Log.i(TAG, e.getMessage());
						nowUpload.remove(uploadTask.getPath());
						continue;
					} catch (IOException e) {
						e.printStackTrace();
						Log.i(TAG, "read the temp file error");
						nowUpload.remove(uploadTask.getPath());
						continue;
					}
					
				}else{
					break;
				}
				
			} while (true);
			this.bstop = true;
			
			// The finish notice and clearing of deletedDir happen only when Global.uploadList
			// exists and is empty.
			if(Global.uploadList!=null&&Global.uploadList.size()==0){
				SohupanBiz.getInstance().uploadChange();//上传结束通知
				if(Global.deletedDir!=null){
					Global.deletedDir.clear();//清空已删除的目录
				}
			}
				
			
		}catch(Exception e){
			// Any exception not caught per task ends the whole thread and skips the finish notice.
			this.bstop = true;
			SohupanBiz.showError(e, "UploadThread all"+e.getMessage());
		}
	}

	/**
	 * Reads min(splite, remaining) bytes at offset alreadyUpload through a memory map. Returns
	 * null when nothing remains or on IOException. The file is opened read-only.
	 */
	public byte[] getSliced(Long alreadyUpload,Integer splite,File file,Long UploadLength) {
		byte[] sliced=null;
		try{
			if(UploadLength>alreadyUpload){
				sliced=null;
				 int start = 0;
				 
				 // The slice is the smaller of the part size and the bytes left: offset 2097152 in
				 // a 2621440-byte file with 1 MiB parts gives md = 524288.
				 Long dfte = UploadLength-alreadyUpload;
				 Integer md = 0;
				 if(splite.intValue()<dfte){
					 md=splite;
				 }else{
					 md=dfte.intValue();
				 }
				 sliced = new byte[md.intValue()];
				 RandomAccessFile ras=new RandomAccessFile(file,"r");
				 FileChannel fc = ras.getChannel();
				 //映射本次要读取的区间
				 
				 MappedByteBuffer mm =fc.map(FileChannel.MapMode.READ_ONLY,alreadyUpload,md.intValue());
				 mm.position(start);
				 mm.get(sliced, start, md.intValue());
				 mm.force();
				 ras.close();
			}
			 return sliced;
		}catch(IOException e){
			e.printStackTrace();
		}
		return null;
	
	}

	/**
	 * Returns 1 when the end call got any reply code but 10470, after passing the reply to
	 * completeUpload; returns 0 for code 10470 or a failed request, the latter also ending the
	 * task; any exception returns 1, so the caller does not retry.
	 */
	public Integer compliteUpload(String fileUid,TokenDetail token) {
		String url = GetUrl.getInstance().getEndUploadUrl(Global.panUser.getUserId().toString(), uploadTask.getParentDir(), fileUid, uploadTask.getName(),token);
		GetHttp req1 = new GetHttp().getRequestNoSSL(url, 20000);
		try{
			if(req1.error == HttpError.OK){
				//结束上传
				Log.i(TAG, req1.request);
				JSONObject json1 = new JSONObject(req1.request);
				String code = json1.getString("code");
				if (code.equals("10470")) {
					Log.i("Constant.TOKEN_IS_ILLEGAL", "10470");
					return 0;
				}else{
					SohupanBiz.getInstance().completeUpload(uploadTask, req1.request);
					return 1;
				}
				
			}else{
				//结束失败
				Log.i(TAG, req1.request);
				SohupanBiz.getInstance().endUpload(uploadTask);
				return 0;
			}
		}catch(Exception e){//防止异常
			Log.i("compliteUpload", "compliteUpload error");
			return 1;
		}
		

	}


	/**
	 * Holds the task most recently taken by run; it stays set after that task finishes.
	 */
	public UploadTask getUploadTask() {
		return uploadTask;
	}

	public void setUploadTask(UploadTask uploadTask) {
		this.uploadTask = uploadTask;
	}

	public TaskPool<UploadTask> getFileUploadPool() {
		return fileUploadPool;
	}

	public NowUploadTaskPool getNowUpload() {
		return nowUpload;
	}

	public UploadFile getNode() {
		return node;
	}

	public void setNode(UploadFile node) {
		this.node = node;
	}

	public Boolean getBstop() {
		return bstop;
	}

	/**
	 * Setting true from another thread makes run stop at its next check, which includes each pass
	 * of the part loop.
	 */
	public void setBstop(Boolean bstop) {
		this.bstop = bstop;
	}

	
}
