/*
 * Carries out the actions of a cloud drive client: moving, deleting, uploading, opening and
 * previewing files and folders. It keeps three copies in step: the in-memory FBTree held by
 * Global.myLibrary, the DAO-backed local database, and the server, reached through GetHttp/GetUrl
 * and PanClientImpl. Most batch methods take a selection array whose other slots line up with a
 * parent's subtrees and whose last slot is not a flag; deleteMult reads that last slot as the
 * count of selected items. A flag of 1 marks a selection and 2 marks a server-confirmed success,
 * so on normal tabs the HTTP pass that writes 2 (moveMultHttp, doDeleteHttp) comes before the
 * local pass that reads it (moveMult, prepareDeleteData). Shared state lives in Global: the
 * current user, the DAOs, the refresh map, the download task pools and the upload queue. Network
 * failures are mostly turned into Boolean, enum or null results, and some deletes fall back to
 * stored offline Operation records.
 */
package com.sohu.pan.api;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sohu.pan.HttpWork.GetHttp;
import com.sohu.pan.HttpWork.GetUrl;
import com.sohu.pan.R;
import com.sohu.pan.constants.ActionType;
import com.sohu.pan.constants.Constant;
import com.sohu.pan.constants.CreateCategoryType;
import com.sohu.pan.constants.Global;
import com.sohu.pan.constants.HttpError;
import com.sohu.pan.constants.MoveError;
import com.sohu.pan.constants.NowTab;
import com.sohu.pan.constants.OperationType;
import com.sohu.pan.constants.PanFileTpye;
import com.sohu.pan.constants.PictureTargetAction;
import com.sohu.pan.constants.SettingDialogType;
import com.sohu.pan.constants.StoreType;
import com.sohu.pan.db.dao.PanDirectoryDao;
import com.sohu.pan.db.dao.PanFileDao;
import com.sohu.pan.db.dao.PanUserDao;
import com.sohu.pan.db.model.Operation;
import com.sohu.pan.db.model.PanAdapterFile;
import com.sohu.pan.db.model.PanDirectory;
import com.sohu.pan.db.model.PanFile;
import com.sohu.pan.db.model.UploadFile;
import com.sohu.pan.download.DeleteData;
import com.sohu.pan.download.DeleteMultHttp;
import com.sohu.pan.download.DownLoadTask;
import com.sohu.pan.exception.DefaultExceptionHandler;
import com.sohu.pan.exception.PanClientException;
import com.sohu.pan.filesystem.OpenFiles;
import com.sohu.pan.tree.FBTree;
import com.sohu.pan.tree.ImageFile;
import com.sohu.pan.tree.ImagePackage;
import com.sohu.pan.tree.RefreshTaskTree;
import com.sohu.pan.tree.SdFileTree;
import com.sohu.pan.uiutil.AsyncTaskUtil;
import com.sohu.pan.uiutil.Callback;
import com.sohu.pan.uiutil.CustomDialog;
import com.sohu.pan.uiutil.GalleryAdapter;
import com.sohu.pan.uiutil.MyGallery;
import com.sohu.pan.uiutil.OnClickListenerShowPicture;
import com.sohu.pan.util.DateUtil;
import com.sohu.pan.util.Log;
import com.sohu.pan.wuhan.HttpRead;
import com.sohu.pan.wuhan.PanClient;
import com.sohu.pan.wuhan.PanClientImpl;
import com.sohu.pan.xml.json.TurnJson;

import java.io.File;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FileBiz {
	private static final String TAG = "FileBiz"; // for debug
	/**
	 * Shared HTTP reader obtained once; the private constructor calls init on it, so it is
	 * initialized when the singleton is built.
	 */
	private final HttpRead httpClient = HttpRead.instance();
	protected SharedPreferences preference; 

	/**
	 * Holder idiom: the nested class is initialized only on the first getInstance call, and JVM
	 * class initialization runs that creation once even when callers race.
	 */
	private static class instanceHolder {
		protected static FileBiz instance = new FileBiz();//单例类，一个进程中只有一个实例对象
	}

	public static FileBiz getInstance() {
		return instanceHolder.instance;
	}
	
	private FileBiz() {
		httpClient.init();
	}
	/**
	 * 意见反馈,调用反馈接口进行反馈
	 * @param content
	 * @param contact
	 * @return
	 */
	public Boolean feedBack(String content, String contact) {
		// Success means only that GetHttp reported HttpError.OK; the response body is not
		// inspected. Any exception, including one thrown while building the URL, is logged and
		// becomes false.
		Boolean b;
		try {
			String loginUrl = GetUrl.getInstance().feedBack(content, contact);
			GetHttp loginResult = new GetHttp().getRequest(loginUrl, 20000);
			if (loginResult.error != HttpError.OK) {
				b = false;
			}else {
				b = true;
			}
		} catch (Exception e) {
			Log.i(TAG,e.getMessage());
			b = false;
		}
		return b;
	}

	public Boolean createFather(String target) {
		Boolean result = false;
		
		return result ;
	}

	/**
	 * Returns getCompanyList's result for the tree's file id, which is used as the resource id.
	 * Exceptions are reported through showError and yield false.
	 */
	public Boolean getMyCompanyHttp(FBTree myConpanyFileTree) {
		Boolean b;
		try {
			boolean isadmain;
			isadmain = getCompanyList(myConpanyFileTree.getFileId());
			if (isadmain) {
				b = true;
			} else {
				b = false;
			}
		} catch (Exception e) {
			SohupanBiz.showError(e,"getMyCompanyHttp");
			b = false;
		}
		return b;
	}
	
	public Boolean prepareMyCompany(FBTree myConpanyFileTree) {
		Boolean b;
		try {
			// The temporary file list, joined against the temporary directory list, is read before
			// those temporary rows are deleted. This order is required: deleting first would leave
			// nothing to pass to changeMyCompanyTree.
			List<PanAdapterFile> panListAdapter = Global.panFileDao.getTempFileList(Global.panUser.getUserId(),
							Global.panDirectoryDao.getTempPanDirectoryList(Global.panUser.getUserId()));
			Global.panFileDao.deleteTempFiles(Global.panUser.getUserId());
			Global.panDirectoryDao.deleteTempDirectorys(Global.panUser.getUserId());
			Global.myLibrary.changeMyCompanyTree(panListAdapter);
			b = true;
		} catch (Exception e) {
			SohupanBiz.showError(e,"prepareMyCompany");
			b = false;
		}
		return b;
	}
	
	public Boolean changeCompanyTree(Context context) {
		Boolean b;
		try {
			// Triggers a fresh fetch of the company listing into the database for the company
			// root's id.
			if (getMyCompanyHttp(Global.myLibrary.getMyCompanyFileTree())){
				b = true;
			} else {
				b = true;
			}
		} catch (Exception e) {
			SohupanBiz.showError(e,"changeCompanyTree");
			b = false;
		}
		return b;
	}

	
	/**
	 * 将多选结果处理
	 * @return 
	 */
	public List<FBTree> getSelectedList(int[] target, FBTree fathre) {
		List<FBTree> moveList = new LinkedList<FBTree>();
		List<FBTree> fatherSubtree = fathre.subTrees();
		for (int i = 0; i < target.length - 1; i++){
			if (target[i] > 0) {
				moveList.add(fatherSubtree.get(i));
			}
		}
		return moveList;
	}

	/**
	 * Runs getSelectedList for folder fatherId in a background task behind a progress dialog. On a
	 * true result it shows a toast and posts message 202 to Global.downLoadHandler. Errors go to
	 * DefaultExceptionHandler, which receives context cast to Activity, so context must be an
	 * Activity.
	 */
	private void moveSubmitOneByOne(final int[] pitchList, final String fatherId,
			final Context context) {
		AsyncTaskUtil.doSohuProgressAsync(context, "", "正在移动", true,
				new Callable<Boolean>() {

					@Override
					public Boolean call() throws Exception {
						Boolean b;
						try {
							// fatherId is looked up in the global id map. An unknown id yields a
							// null node, and the resulting exception is caught and turned into
							// false.
							getInstance().getSelectedList(pitchList, Global.myLibrary.getTreeALL().get(fatherId));
							b = true;
						} catch (Exception e) {
							SohupanBiz.showError(e,"moveSubmitOneByOne");
							b = false;
						}
						return b;
					}
				}, new Callback<Boolean>() {
					@Override
					public void onCallback(Boolean result) {
						if (result) {
							Toast.makeText(context, "移动成功", Toast.LENGTH_SHORT)
									.show();

							Message meg = new Message();
							meg.what = 202;
							Global.downLoadHandler.sendMessage(meg);
						}
					}
				}, new Callback<Throwable>() {

					@Override
					public void onCallback(Throwable pValue) {
						DefaultExceptionHandler.HANDLRER.handleException(
								(Activity) context, pValue);

					}
				}, true);
	}
	

	
	/**
	 * 将多选结果处理,把结果放在moveList
	 * 	**/
	public List<FBTree> getChooseList(int[] target, List<FBTree> copy) {
		List<FBTree> result = new LinkedList<FBTree>();
		for (int i = 0; i < target.length - 1; i++){
			if (target[i] == 0 &&  !StringUtils.isEmpty(copy.get(i).getFileType())
					&& copy.get(i).getFileType().equals(PanFileTpye.DIRECTORY.toString())) {
				result.add(copy.get(i));
			}
		}
		return result;
	}

	/**
	 * Both buttons toggle the star through star(). The negative button first also writes
	 * check=true to the preferences named collectioncheck plus the user id. The icon is then
	 * redrawn from fbtreeNow.getIsStar(), read after star() returns.
	 */
	public Dialog firstCollectionDialog(final Context context, final FBTree fbtreeNow, final Integer location,
			final TextView starIcon) {
		CustomDialog.Builder builderCOLLECTION = new CustomDialog.Builder(context,
				SettingDialogType.COLLECTION);
		builderCOLLECTION
				.setTitle(R.string.dialog_collect_title)
				.setPositiveButton(R.string.dialog_collect_submit,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								star(context, fbtreeNow, location);
								if (fbtreeNow.getIsStar() == 1) {
									starIcon.setBackgroundDrawable(context.getResources().getDrawable(
											R.drawable.ic_myfavor));
								} else {
									starIcon.setBackgroundDrawable(context.getResources().getDrawable(
											R.drawable.ic_cancelfavor));
								}
								dialog.dismiss();
							}
						})
				.setNegativeButton(R.string.dialog_collect_cancel,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// Mode 0 is Context.MODE_PRIVATE, and commit writes synchronously
								// before star() runs.
								SharedPreferences sp=context.getSharedPreferences("collectioncheck"+Global.panUser.getUserId(), 0);
								sp.edit().putBoolean("check", true).commit();
								star(context, fbtreeNow, location);
								if (fbtreeNow.getIsStar() == 1) {
									starIcon.setBackgroundDrawable(context.getResources().getDrawable(
											R.drawable.ic_myfavor));
								} else {
									starIcon.setBackgroundDrawable(context.getResources().getDrawable(
											R.drawable.ic_cancelfavor));
								}
								dialog.dismiss();
							}
						});
		return builderCOLLECTION.create();
	}
	
	/**
	 * Same two-button dialog as firstCollectionDialog, with no icon to update; the list view is
	 * refreshed by star()'s doRefreshAdapter call.
	 */
	public Dialog showCollectionDialog(final Context context, final FBTree fbtreeNow, final Integer location) {
	
		CustomDialog.Builder builderCOLLECTION = new CustomDialog.Builder(context,
				SettingDialogType.COLLECTION);
		builderCOLLECTION
				.setTitle(R.string.dialog_collect_title)
				.setPositiveButton(R.string.dialog_collect_submit,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								star(context, fbtreeNow, location);
								dialog.dismiss();
							}
						})
				.setNegativeButton(R.string.dialog_collect_cancel,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								SharedPreferences sp=context.getSharedPreferences("collectioncheck"+Global.panUser.getUserId(), 0);
								sp.edit().putBoolean("check", true).commit();
								star(context, fbtreeNow, location);
								dialog.dismiss();
							}
						});
		return builderCOLLECTION.create();
	}

	/**
	 * Toggles favourite state. A node whose isStar is exactly 1 is unstarred through
	 * DownLoadBiz.setOneUnstar at its list position; any other value, including null, is starred
	 * through setOneStar. A toast appears only when that call reports success, but the adapter is
	 * refreshed either way. Exceptions are logged and not rethrown.
	 */
	public void star(Context context, FBTree fbtree,
			Integer location) {
			try {
			Boolean result = false;
			if (fbtree.getIsStar() != null && fbtree.getIsStar() == 1) {
					result = DownLoadBiz.getInstance().setOneUnstar(fbtree, location);
					if (result){
						Toast.makeText(context, "取消收藏", Toast.LENGTH_LONG)
								.show();
					}
			} else {
					result = DownLoadBiz.getInstance().setOneStar(fbtree, Global.downLoadHandler,context);
					if (result) {
						Toast.makeText(context, "收藏成功", Toast.LENGTH_LONG).show();
					}
			}
			SohupanBiz.getInstance().doRefreshAdapter(context);
		} catch (Exception e) {
			if (e != null && e.getMessage() != null) {
				Log.i("share error", e.getMessage());
			}
		}
	}

	/**
	 * Fills picuturelist with the parent's image children whose downloading state is 3 or more;
	 * image types are PNG, JPG, BMP, JPEG and GIF, compared upper-cased. It returns fileId's index
	 * in that filtered list. result counts from -1, so the first picture added is index 0.
	 * Example: for qualifying A, B, C with C's id, result goes 0, 1, 2 and 2 is returned. An id
	 * that is not found returns 0, the same as for the first picture.
	 */
	public Integer getPictureList(FBTree parent, List<FBTree> picuturelist, String fileId) {
		List<FBTree> fatherList = parent.subTrees();
		int result = -1;
		int temp = 0;
		if (fatherList.size() > 0) {
			String type;
			for(FBTree node : fatherList) {
				type= node.getFileType().toUpperCase();
				if (type.equals(PanFileTpye.PNG.toString())
						|| type.equals(PanFileTpye.JPG.toString())
						|| type.equals(PanFileTpye.BMP.toString())
						|| type.equals(PanFileTpye.JPEG.toString())
						|| type.equals(PanFileTpye.GIF.toString())) {
					if(node.getDownloading() != null && node.getDownloading() >= 3){
						picuturelist.add(node);
						result++;
						if (node.getFileId().equals(fileId)) {
							temp = result;
						}
					}
				}
			}
		}
		return temp;
	}
	
	/**
	 * Single-picture variant: appends only target and returns position 0, which showPicture uses
	 * as the starting gallery index.
	 */
	public Integer getOnePictureList(FBTree target, List<FBTree> picuturelist) {
		picuturelist.add(target);
		int temp = 0;
		return temp;
	}

	/**
	 * Shows the full-screen viewer for one image. It makes the container visible, builds a
	 * PictureTargetAction holding the picture list and the current position, and binds a
	 * GalleryAdapter to that list. The admin flag chooses which bottom bar shows and whether
	 * delete is wired. Share, star and delete all go through OnClickListenerShowPicture with the
	 * same actionTarget, so the selection listener keeps that object current.
	 */
	public void showPicture(final Context context, final Boolean admin, final FBTree parentTree, 
			final FBTree targetTree, final NowTab nowTab,
			final RelativeLayout showPicture, final MyGallery gallery,
			final RelativeLayout pictureTitle 
			,final TextView pictureBack, final TextView pictureName
			,final LinearLayout pictureBottomadmin,final TextView pictureShare,
			final TextView pictureStar,final TextView pictureDelete , final LinearLayout pictureBottomunadmin,
			final TextView pictureShareunadmin,final TextView pictureStarunadmin) {
		showPicture.setVisibility(View.VISIBLE);
		// Position starts at 0 with an empty list; getOnePictureList below fills it with
		// targetTree alone.
		final PictureTargetAction actionTarget = new PictureTargetAction(targetTree, 0, new LinkedList<FBTree>());
		gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {

				// The title's visibility acts as the toggle state. If it is visible, both bars are
				// hidden; any other state shows the title and the bottom bar that matches admin.
				if (pictureTitle != null && pictureTitle.getVisibility() == View.VISIBLE) {
					pictureTitle.setVisibility(View.GONE);
					if (admin) {
						pictureBottomadmin.setVisibility(View.GONE);
					} else {
						pictureBottomunadmin.setVisibility(View.GONE);
					}
				} else {
					pictureTitle.setVisibility(View.VISIBLE);
					if (admin) {
						pictureBottomadmin.setVisibility(View.VISIBLE);
					} else {
						pictureBottomunadmin.setVisibility(View.VISIBLE);
					}
				}
			}
		});
			
		actionTarget.setPositon(getOnePictureList(targetTree, actionTarget.getPicturelist()));		
		
		// node is the picture at the starting position. Its name is shortened through
		// getName(name, 28), and its star flag picks the initial star icon below.
		final FBTree node = actionTarget.getPicturelist().get(actionTarget.getPositon());
		pictureName.setText(SohupanBiz.getInstance().getName(node.getName(), 28));
		
		gallery.setVerticalFadingEdgeEnabled(false);
		gallery.setHorizontalFadingEdgeEnabled(false);
		GalleryAdapter Bitmapadapter = new GalleryAdapter(
				(Activity) context,actionTarget.getPicturelist());
		gallery.setAdapter(Bitmapadapter);
		
		// Selection is set after the adapter is bound, so the index refers to the bound list.
		gallery.setSelection(actionTarget.getPositon());
		gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				actionTarget.setPositon(position);
				// The target is found again in parentTree by file id, so later star and delete
				// actions act on the parent's own node. getOldTreeInParent gives null when the
				// parent no longer holds it.
				actionTarget.setTargetFBTree(getOldTreeInParent(parentTree, actionTarget.getPicturelist().get(position).getFileId().toString()));
				gallery.setCurrentImageIndex(position);
				pictureName.setText(SohupanBiz.getInstance().getName(actionTarget.getPicturelist().get(position
						).getName(), 28));
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});

		pictureBack.setOnClickListener(new OnClickListenerShowPicture(
				showPicture, null, context, actionTarget, nowTab,null));
		if (admin) {
			pictureBottomunadmin.setVisibility(View.GONE);
			pictureBottomadmin.setVisibility(View.VISIBLE);
			
			pictureShare.setOnClickListener(new OnClickListenerShowPicture(
					showPicture, ActionType.SHARE, context, actionTarget,
					nowTab,null));
			pictureStar.setOnClickListener(new OnClickListenerShowPicture(
					showPicture, ActionType.STAR, context, actionTarget, nowTab,
					pictureStar));
			pictureDelete.setOnClickListener(new OnClickListenerShowPicture(
					showPicture, ActionType.DELETE, context, actionTarget,
					nowTab,null));
			
			// Only isStar equal to 1 shows the favourite icon; any other value shows the
			// not-favourite icon.
			if (node.getIsStar() == 1) {
				pictureStar.setBackgroundDrawable(context.getResources().getDrawable(
						R.drawable.ic_myfavor));
			} else {
				pictureStar.setBackgroundDrawable(context.getResources().getDrawable(
						R.drawable.ic_cancelfavor));
			}
			
		} else {
			pictureBottomadmin.setVisibility(View.GONE);
			pictureBottomunadmin.setVisibility(View.VISIBLE);

			pictureShareunadmin.setOnClickListener(new OnClickListenerShowPicture(
					showPicture, ActionType.SHARE, context, actionTarget,
					nowTab,null));
			pictureStarunadmin.setOnClickListener(new OnClickListenerShowPicture(
					showPicture, ActionType.STAR, context, actionTarget, nowTab,
					pictureStarunadmin));

			if (node.getIsStar() == 1) {
				pictureStarunadmin.setBackgroundDrawable(context.getResources().getDrawable(
						R.drawable.ic_myfavor));
			} else {
				pictureStarunadmin.setBackgroundDrawable(context.getResources().getDrawable(
						R.drawable.ic_cancelfavor));
			}
		}
		
	}
	
	
	
	/**
	 * Builds the cache path storePath + fileId + "." + fileType, keeping the type's original case.
	 * The lower-cased type, held in lowerFileId, is what getOpenApp matches against the ending
	 * arrays. Example: id "abc" with type "PDF" opens storePath + "abc.PDF" and matches on "pdf".
	 */
	public boolean openFile(String fileId, String fileType, 
			Context context) {
		boolean result;
		String lowerFileId = fileType.toLowerCase();
			File currentPath = new File(Constant.storePath+fileId+"."+fileType);
			result = getOpenApp(currentPath, context, lowerFileId);
		return result;
	}

	/**
	 * Linear search of father's own subtree list by file id; returns the first match, or null when
	 * none matches.
	 */
	public FBTree getOldTreeInParent(FBTree father, String fileId) {
		List<FBTree> subtree = father.getMySubTrees();
		for (FBTree tree : subtree) {
			if (tree.getFileId().equals(fileId)) {
				return tree;
			}
		}
		return null;
	}
	
	/**
	* Checks if a file ending equals one of the given endings
	* 
	* @param    checkItsEnd            The file ending which will be checked
	* @param     fileEndings            The array of file endings to check
	* @return   boolean                Is there such an ending?
	*/
	public boolean checkEndsWithInStringArray(String checkItsEnd, String[] fileEndings){
		boolean z = false;
		for(String aEnd : fileEndings){
			if(checkItsEnd.equals(aEnd)){
				z = true;
				break;
			}
		}
		
		return z;
	}
	
	/**
	* @param   intent
	* @return  Integer     if intent== null  return 4;
	*                              else   return 3;
	*/
	private Integer getReturnNum(Intent intent) {
		return intent != null ? 3 : 4;
	}
	
	/**
	* @param   intentExist
	* @return  Integer     if intentExist== false  return 4;
	*                              else   return 3;
	*/
	private Integer getReturnNum(Boolean intentExist) {
		return intentExist ? 3 : 4;
	}
	
	/**
	 * 
	 * @param context
	 * @param lowerFileId
	 * @param currentPath
	 * @return  result :
	 * 							5 unknown file type
	 * 							3 an app can open it
	 * 							4 no app can open it
	 */

	public Integer checkCanOpen(Context context, String lowerFileId,
			File currentPath) {
		if(checkEndsWithInStringArray(lowerFileId, context.getResources().getStringArray(R.array.fileEndingImage))){
			return getReturnNum(OpenFiles.getImageFileIntent(currentPath, context));
		}else if(checkEndsWithInStringArray(lowerFileId, context.getResources().getStringArray(R.array.fileEndingWebText))){
			return getReturnNum(OpenFiles.getHtmlFileIntent(currentPath, context));
		}else if(checkEndsWithInStringArray(lowerFileId, context.getResources().getStringArray(R.array.fileEndingPackage))){
			return getReturnNum(OpenFiles.getApkFileIntent(currentPath, context));
		}else if(checkEndsWithInStringArray(lowerFileId, context.getResources().getStringArray(R.array.fileEndingAudio))){
			return getReturnNum(OpenFiles.getAudioFileIntent(currentPath, context));
		}else if(checkEndsWithInStringArray(lowerFileId, context.getResources().getStringArray(R.array.fileEndingVideo))){
			return getReturnNum(OpenFiles.getVideoFileIntent(currentPath, context));
		}else if(checkEndsWithInStringArray(lowerFileId, context.getResources().getStringArray(R.array.fileEndingText))){
			return getReturnNum(OpenFiles.getTextFileIntent(currentPath, context));
		}else if(checkEndsWithInStringArray(lowerFileId, context.getResources().getStringArray(R.array.fileEndingPdf))){
			return getReturnNum(OpenFiles.getPdfFileIntent(currentPath, context));
		}else if(checkEndsWithInStringArray(lowerFileId, context.getResources().getStringArray(R.array.fileEndingWord))){
			return getReturnNum(OpenFiles.getWordFileIntent(currentPath, context));
		}else if(checkEndsWithInStringArray(lowerFileId, context.getResources().getStringArray(R.array.fileEndingExcel))){
			return getReturnNum(OpenFiles.getExcelFileIntent(currentPath, context));
		}else if(checkEndsWithInStringArray(lowerFileId, context.getResources().getStringArray(R.array.fileEndingPPT))){
			return getReturnNum(OpenFiles.getPPTFileIntent(currentPath, context));
		}else{
			return 5;
		}
	}

	/**
	 * Starts an activity with the one-argument OpenFiles intent for the first ending array that
	 * contains lowerFileId, in the same order as checkCanOpen. When the file exists it returns
	 * true, even if startActivity threw (a toast asks the user to install an app) or no array
	 * matched. Only a missing or non-regular file returns false, with its own toast.
	 */
	public boolean getOpenApp(File currentPath, Context context, String lowerFileId) {
		boolean result;
		if(currentPath != null && currentPath.isFile()){
			try{			
					if(checkEndsWithInStringArray(lowerFileId, context.getResources().getStringArray(R.array.fileEndingImage))){
						Intent intent = OpenFiles.getImageFileIntent(currentPath);
						context.startActivity(intent);
					}else if(checkEndsWithInStringArray(lowerFileId, context.getResources().getStringArray(R.array.fileEndingWebText))){
						Intent intent = OpenFiles.getHtmlFileIntent(currentPath);
						context.startActivity(intent);
					}else if(checkEndsWithInStringArray(lowerFileId, context.getResources().getStringArray(R.array.fileEndingPackage))){
						Intent intent = OpenFiles.getApkFileIntent(currentPath);
						context.startActivity(intent);
					}else if(checkEndsWithInStringArray(lowerFileId, context.getResources().getStringArray(R.array.fileEndingAudio))){
						Intent intent = OpenFiles.getAudioFileIntent(currentPath);
						context.startActivity(intent);
					}else if(checkEndsWithInStringArray(lowerFileId, context.getResources().getStringArray(R.array.fileEndingVideo))){
						Intent intent = OpenFiles.getVideoFileIntent(currentPath);
						context.startActivity(intent);
					}else if(checkEndsWithInStringArray(lowerFileId, context.getResources().getStringArray(R.array.fileEndingText))){
						Intent intent = OpenFiles.getTextFileIntent(currentPath);
						context.startActivity(intent);
					}else if(checkEndsWithInStringArray(lowerFileId, context.getResources().getStringArray(R.array.fileEndingPdf))){
						Intent intent = OpenFiles.getPdfFileIntent(currentPath);
						context.startActivity(intent);
					}else if(checkEndsWithInStringArray(lowerFileId, context.getResources().getStringArray(R.array.fileEndingWord))){
						Intent intent = OpenFiles.getWordFileIntent(currentPath);
						context.startActivity(intent);
					}else if(checkEndsWithInStringArray(lowerFileId, context.getResources().getStringArray(R.array.fileEndingExcel))){
						Intent intent = OpenFiles.getExcelFileIntent(currentPath);
						context.startActivity(intent);
					}else if(checkEndsWithInStringArray(lowerFileId, context.getResources().getStringArray(R.array.fileEndingPPT))){
						Intent intent = OpenFiles.getPPTFileIntent(currentPath);
						context.startActivity(intent);
					}
			}catch (Exception e) {
					Toast.makeText(context, "请下载安装可以打开此文件的应用", Toast.LENGTH_SHORT).show();
			}
			result = true;
		} else {
			Toast.makeText(context, "对不起，文件丢失请重新下载或收藏！", Toast.LENGTH_SHORT).show();
			result = false;
		}
		return result;
	}

	/**
	 * Sends image types (PNG, JPG, BMP, JPEG, GIF, compared upper-cased) to the in-app viewer and
	 * all other types to openFile. Both paths return false, and openFile's own result is not
	 * passed on.
	 */
	public boolean showFile(PopupWindow mPopupWindow,
			View parentView, Context context, Boolean admain, FBTree parent, int nowPicture,FBTree targetFBTree, NowTab nowTab
			, RelativeLayout showPicture, MyGallery gallery,
			RelativeLayout pictureTitle, 
			TextView pictureBack, TextView pictureName
			,LinearLayout pictureBottomadmin,TextView pictureShare,
			TextView pictureStar,TextView pictureDelete , LinearLayout pictureBottomunadmin,
			TextView pictureShareunadmin,TextView pictureStarunadmin
			) {
		boolean result;
		String type = targetFBTree.getFileType().toUpperCase();
		if (type.equals(PanFileTpye.PNG.toString())
				|| type.equals(PanFileTpye.JPG.toString())
				|| type.equals(PanFileTpye.BMP.toString())
				|| type.equals(PanFileTpye.JPEG.toString())
				|| type.equals(PanFileTpye.GIF.toString())) {
			showPicture(context, admain, parent, targetFBTree, nowTab, showPicture, gallery, pictureTitle, pictureBack, pictureName
					, pictureBottomadmin, pictureShare, pictureStar, pictureDelete, pictureBottomunadmin, pictureShareunadmin, pictureStarunadmin);
			result = false;
		} else {
			openFile(targetFBTree.getFileId(), targetFBTree.getFileType(),
					context);
			result = false;
		}
		return result;
	}
	
	/**
	 * 判断SD是否存在
	 * 
	 * @return
	 */
	public static boolean hasSdcard() {
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			return true;
		} else {
			return false;
		}
	}

	
	
	/**
	 * Recreates folder targetFolder on the server through createFlolder, under its current parent
	 * id. When the parent is the my-files root or the company root, the user id is sent as the
	 * parent id and stop is set. If that creation returns null while stop is set, the method calls
	 * itself for the parent id and then again for the folder. Exceptions give null.
	 */
	public String createRootFolder(String targetFolder, Context context) {
		String newFolderId;
		try {
			FBTree self = Global.myLibrary.getTreeALL().get(targetFolder);
			FBTree father = self.getParent();
			String fatherId  = father.getFileId();
			Boolean stop = false;
			if (father != null && (father.getFileId().equals(Global.myLibrary.getMyFileTree().getFileId()) ||
					father.getFileId().equals(Global.myLibrary.getMyCompanyFileTree().getFileId()))) {
				fatherId = (Global.panUser).getUserId();
				stop = true;
			}
			newFolderId = createFlolder(fatherId  ,self.getName(), context, self.getFileId());
			Log.i("name", self.getName());
			Log.i("fatherId", fatherId );
			if (newFolderId == null && stop) {
				self = Global.myLibrary.getTreeALL().get(targetFolder);
				father = self.getParent();
				fatherId  = father.getFileId();
				createRootFolder(fatherId,context);
				newFolderId = createRootFolder(self.getFileId(), context);
			} else if (newFolderId != null && checkNameInvalid(self.getName()) == CreateCategoryType.SUCCEED) {
				self.setFileId(newFolderId);
			}
			Log.i("newFolderId", newFolderId);
		} catch (Exception e) {
			SohupanBiz.showError(e, "createRootFolder");
			newFolderId = null;
		}		
		return newFolderId;
	}
	

	
	/**
	 * Queues the selected images (flag 1) for upload into targetDir. Each becomes an UploadFile
	 * with status 0, the current time in milliseconds as create time, the on-disk size, and type
	 * always JPEG. The key path + "|" + dirId in Global.uploadRefresh blocks duplicates; for
	 * example, "/dcim/a.jpg|d1" already present is skipped. New entries go to the list, the map
	 * and the DAO one at a time, then to setUploadTask as one batch before doUploadConsumer.
	 */
	public Boolean uploadImage(int[] pitchList, String targetDir, ImagePackage imagePackage) {
		Boolean b;
		List<ImageFile> fileList = imagePackage.getImageFileList();
		List<UploadFile> add = new ArrayList<UploadFile>();
		try {
			for (int i = 0; i < pitchList.length - 1; i++) {
				if (pitchList[i] == 1){
					UploadFile oneFile = new UploadFile();
					Long now = System.currentTimeMillis();
					oneFile.setName(fileList.get(i).getName());
					oneFile.setCreateTime(now.toString());
					oneFile.setDirId(targetDir);
					oneFile.setStatus(0);
					oneFile.setUserId(Global.panUser.getUserId());
					oneFile.setPath(fileList.get(i).getPath());
					File file =new File(fileList.get(i).getPath());
					oneFile.setTotalSize(String.valueOf(file.length()));
					oneFile.setType(PanFileTpye.JPEG.toString());
					if (Global.uploadRefresh.get(oneFile.getPath()+"|"+oneFile.getDirId()) == null) {
						Global.uploadList.add(oneFile);
						Global.uploadRefresh.put(oneFile.getPath()+"|"+oneFile.getDirId(), oneFile);
						add.add(oneFile);
						Global.uploadDao.addUploadList(Collections.singletonList(oneFile), Global.panUser.getUserId());
					}
				}
			}
			SohupanBiz.getInstance().setUploadTask(add);
			Global.doUploadConsumer();
			b = true;
		} catch (Exception e) {
			if (e != null && e.getMessage() != null) {
				Log.i(" mvoe error ", e.getMessage());
			}
			b = false;
		}
		return b;
	}
	
	/**
	 * Same queueing as uploadImage, but each selected node of the video tree's own subtrees
	 * supplies its file id as the local path and keeps its file type. pitchList indices line up
	 * with vedioList.getMySubTrees().
	 */
	public Boolean uploadVedio(int[] pitchList, String targetDir, FBTree vedioList) {
		Boolean b;
		List<FBTree> fileList = vedioList.getMySubTrees();
		List<UploadFile> add = new ArrayList<UploadFile>();
		try {
			for (int i = 0; i < pitchList.length - 1; i++) {
				if (pitchList[i] == 1){
					UploadFile oneFile = new UploadFile();
					Long now = System.currentTimeMillis();
					oneFile.setName(fileList.get(i).getName());
					oneFile.setCreateTime(now.toString());
					oneFile.setDirId(targetDir);
					oneFile.setStatus(0);
					oneFile.setUserId(Global.panUser.getUserId());
					oneFile.setPath(fileList.get(i).getFileId());
					File file =new File(fileList.get(i).getFileId());
					oneFile.setTotalSize(String.valueOf(file.length()));
					oneFile.setType(fileList.get(i).getFileType());
					if (Global.uploadRefresh.get(oneFile.getPath()+"|"+oneFile.getDirId()) == null) {
						Global.uploadList.add(oneFile);
						Global.uploadRefresh.put(oneFile.getPath()+"|"+oneFile.getDirId(), oneFile);
						add.add(oneFile);
						Global.uploadDao.addUploadList(Collections.singletonList(oneFile), Global.panUser.getUserId());
					}
				}
			}
			SohupanBiz.getInstance().setUploadTask(add);
			Global.doUploadConsumer();
			b = true;
		} catch (Exception e) {
			if (e != null && e.getMessage() != null) {
				Log.i(" mvoe error ", e.getMessage());
			}
			b = false;
		}
		return b;
	}
	
	/**
	 * Same queueing as uploadVedio for a browsed SD card folder, with SdFileTree children giving
	 * the path through getFileId. File.length() returns 0 for a path that does not exist, so such
	 * an entry is queued with size "0".
	 */
	public Boolean uploadSDFile(int[] pitchList, String targetDir, SdFileTree sdFileTree) {
		Boolean b;
		List<SdFileTree> fileList = sdFileTree.getMySubTrees();
		List<UploadFile> add = new ArrayList<UploadFile>();
		try {
			for (int i = 0; i < pitchList.length - 1; i++) {
				if (pitchList[i] == 1){
					UploadFile oneFile = new UploadFile();
					Long now = System.currentTimeMillis();
					oneFile.setName(fileList.get(i).getName());
					oneFile.setCreateTime(now.toString());
					oneFile.setDirId(targetDir);
					oneFile.setStatus(0);
					oneFile.setUserId(Global.panUser.getUserId());
					oneFile.setPath(fileList.get(i).getFileId());
					File file =new File(fileList.get(i).getFileId());
					oneFile.setTotalSize(String.valueOf(file.length()));
					oneFile.setType(fileList.get(i).getFileType());
					if (Global.uploadRefresh.get(oneFile.getPath()+"|"+oneFile.getDirId()) == null) {
						Global.uploadList.add(oneFile);
						Global.uploadRefresh.put(oneFile.getPath()+"|"+oneFile.getDirId(), oneFile);
						add.add(oneFile);
						Global.uploadDao.addUploadList(Collections.singletonList(oneFile), Global.panUser.getUserId());
					}
				}
			}
			SohupanBiz.getInstance().setUploadTask(add);
			Global.doUploadConsumer();
			b = true;
		} catch (Exception e) {
			if (e != null && e.getMessage() != null) {
				Log.i(" mvoe error ", e.getMessage());
			}
			b = false;
		}
		return b;
	}
	
	/**
	 * Sends one server move for each item flagged 1: files through moveFileHttp and folders
	 * through moveFolderHttp, chosen by upper-cased type. A success rewrites that flag to 2 in the
	 * caller's array, so moveMult later moves exactly those nodes locally. TARGETMISS stops the
	 * loop at once and is returned. FILEMISS from a file is remembered while later items still
	 * run. Other results leave the flag at 1.
	 */
	public MoveError moveMultHttp(int[] pitchList, String father,String targetFolder, Context context) {
		MoveError error = MoveError.ALLSUCCESS;
		FBTree fatherTree = Global.myLibrary.getTreeALL().get(father);
		List<FBTree> list = fatherTree.subTrees();
		try {
				List<FBTree> moveList = list;
				for (int i = 0; i < pitchList.length - 1; i++ ) {
					if (pitchList[i] == 1) {
						String tem = moveList.get(i).getFileType().toUpperCase();
						if (!tem.equals(PanFileTpye.DIRECTORY.toString())) {
							MoveError tempError = moveFileHttp(moveList.get(i).getFileId(), targetFolder);
							if (tempError == MoveError.TARGETMISS) {
								error = MoveError.TARGETMISS;
								return error;
							} else if (tempError == MoveError.ONESUCCESS) {
								pitchList[i] = 2;
							} else if (tempError == MoveError.FILEMISS) {
								error = MoveError.FILEMISS;
							}
						} else {
							MoveError tempError = moveFolderHttp(moveList.get(i).getFileId(), targetFolder);
							if (tempError == MoveError.TARGETMISS) {
								error = MoveError.TARGETMISS;
								return error;
							} else if (tempError == MoveError.ONESUCCESS) {
								pitchList[i] = 2;
							}
						}
					}
				}
		} catch (Exception e) {
			if (e != null && e.getMessage() != null) {
				Log.i(" mvoe error ", e.getMessage());
			}
			error = MoveError.UNKNOWERROR;
		}
		return error;
	}
	
	
	/**
	 * Asks the server to move one file under father; getMoveUrl gets 2 here and 1 for folders. An
	 * HttpError.OK reply starts as ONESUCCESS, so an empty body or an unlisted code also counts as
	 * success. Code 200 copies the new name and update_time (parsed as a long, formatted by
	 * DateUtil) into the node in the global tree. Codes 401, 204 and 205 map to PARAMETERILLEGAL,
	 * TARGETMISS and FILEMISS. A non-OK reply gives UNKNOWERROR, and any exception gives NETERROR.
	 */
	public MoveError moveFileHttp(String self, String father) throws JSONException{
			MoveError e = MoveError.UNKNOWERROR;
		 Log.i("moveFileHttp","father"+father+"    self"+self);
		 MoveError result;
		try {
			String moveUrl = GetUrl.getInstance().getMoveUrl(2, self, father);
			String[] ss = { self, father };
			GetHttp request = new GetHttp().getRequest(moveUrl, 20000);
			if (request.error == HttpError.OK) {
				result = MoveError.ONESUCCESS;
				if (!StringUtils.isEmpty(request.request)) {
					JSONObject demoJson = new JSONObject(request.request);
					int code = demoJson.getInt("code");
					if (code == 200) {
						String name = demoJson.getString("newname");
						String updateTime = demoJson.getString("update_time");
						Global.myLibrary.getTreeALL().get(self).setName(name);
						Global.myLibrary.getTreeALL().get(self)
								.setModifyTime(
										DateUtil.formatDateTimeS(Long
												.parseLong(
														updateTime)));
						result = MoveError.ONESUCCESS;
					} else if (code == 401) {
						result = MoveError.PARAMETERILLEGAL;
					} else if (code == 204) {
						result = MoveError.TARGETMISS;
					} else if (code == 205) {
						result = MoveError.FILEMISS;
					}
				}
			} else {
				result = MoveError.UNKNOWERROR;
			}
		} catch (Exception e1) {
			e1.printStackTrace();
			result = MoveError.NETERROR;
		}
		return result;
		
	}
	
	
	/**
	 * Folder version of moveFileHttp with type 1. The mapping is the same except that code 205 is
	 * not singled out and stays ONESUCCESS.
	 */
	public MoveError moveFolderHttp(String self, String father) throws JSONException{
		 MoveError e = MoveError.UNKNOWERROR;
		 Log.i("moveFileHttp","father"+father+"    self"+self);
		 MoveError result;
		try {
			String moveUrl = GetUrl.getInstance().getMoveUrl(1, self, father);
			String[] ss = { self, father };
			GetHttp request = new GetHttp().getRequest(moveUrl, 20000);
			if (request.error == HttpError.OK) {
				result = MoveError.ONESUCCESS;
				if (!StringUtils.isEmpty(request.request)) {
					JSONObject demoJson = new JSONObject(request.request);
					int code = demoJson.getInt("code");
					if (code == 200) {
						String name = demoJson.getString("newname");
						String updateTime = demoJson.getString("update_time");
						Global.myLibrary.getTreeALL().get(self).setName(name);
						Global.myLibrary.getTreeALL().get(self)
								.setModifyTime(
										DateUtil.formatDateTimeS(Long
												.parseLong(
														updateTime)));
						result = MoveError.ONESUCCESS;
					} else if (code == 401) {
						result = MoveError.PARAMETERILLEGAL;
					} else if (code == 204) {
						result = MoveError.TARGETMISS;
					}
				}
			} else {
				result = MoveError.UNKNOWERROR;
			}
		} catch (Exception e1) {
			e1.printStackTrace();
			result = MoveError.NETERROR;
		}
		return result;
		
	}
	/**
	 * 多选移动
	 * ***/
	public List<FBTree> moveMult(int[] pitchList, String father, String targetId,String dBFolder) {
		int length = pitchList.length - 1; 
		FBTree target = Global.myLibrary.getTreeALL().get(targetId);
		FBTree fatherTree = Global.myLibrary.getTreeALL().get(father);
		
		List<FBTree> moveList = new LinkedList<FBTree>();
		FBTree node;
		List<FBTree> fileList = new LinkedList<FBTree>();
		List<FBTree> folderList = new LinkedList<FBTree>();
		int i;
		for (i = length - 1; i >= 0; i--) {
			if (pitchList[i] == 2) {
				node = fatherTree.removeSubtrees(i);
				node.setParentDir(targetId);
				node.setFather(target);
				moveList.add(node);
				if(node.getFileType().toUpperCase().equals(PanFileTpye.DIRECTORY.toString())) {
					folderList.add(node);
				} else {
					fileList.add(node);
				}
			} else if (pitchList[i] < 0){
				break;
			} else if (pitchList[i] == 0){
			}
		}
		
		if (fileList.size() > 0) {
			Global.panFileDao.updateMoveInfo(fileList,Global.panUser.getUserId(),dBFolder);
			Global.iDownloadDao.updateMoveInfo(fileList,Global.panUser.getUserId(),dBFolder);
		}
		if (folderList.size() > 0) {
			Global.panDirectoryDao.updateMoveInfo(folderList,Global.panUser.getUserId(),dBFolder);
			Global.iDownloadDao.updateMoveInfo(folderList,Global.panUser.getUserId(),dBFolder);
		}
		
		// An empty target receives the nodes taken off the end of moveList, which restores their
		// ascending original order and leaves moveList empty. Otherwise the new child list is
		// moved folders, then the target's existing children, then moved files. Example: moving
		// index 4 (a folder) and index 1 (a file) into a target holding X gives [folder4, X,
		// file1].
		List<FBTree> fatherSubtree = target.subTrees();
		if (fatherSubtree.size() == 0) {
			int movelistSize = moveList.size();
			for (i = 0; i < movelistSize; i ++) {
				target.addSubTree(moveList.remove(moveList.size() - 1));
			}
		} else {
			for (FBTree node1 : fatherSubtree) {
				folderList.add(node1);
			}
			for (FBTree node1 : fileList) {
				folderList.add(node1);
			}
			target.setSubtree(folderList);//Rebuild
		}

		return moveList;
		}

	/**
	 * Clears every favourite of the current user. It removes the download records first, then each
	 * collected file's local copy (fileId + "." + the type taken from its name), then the
	 * collection rows in both DAOs. An exception stops the sequence, is logged and gives false,
	 * while earlier steps stay done.
	 */
	public Boolean deleteCollection() {
		Boolean b;
		try {
			Global.iDownloadDao.deleteAllFilesByUser(Global.panUser.getUserId());
			List<PanAdapterFile> collection = Global.panFileDao.getPanCollection(Global.panUser.getUserId());
			for (PanAdapterFile node :collection) {
				String type = SohupanBiz.getInstance().getTypeFromName(node.getName());
				doDeleteSdFile(node.getFileId() + "." +type);
				Log.i("delete file collection", node.getName());
			}
			Global.panFileDao.clearCollection(Global.panUser.getUserId());
			Global.panDirectoryDao.clearCollection(Global.panUser.getUserId());
			b = true;
		} catch (Exception e) {
			if (e != null && e.getMessage() != null) {
				Log.i("deleteCollection", e.getMessage());
			}
			b = false;
		}
		return b;
	}
	
	/**
	 * 清空缓存，把用户在sd卡中不为收藏的全部删除  
	 * @return
	 */
	public Boolean deleteCatch() {
		Boolean b;
		try {
			List<PanAdapterFile> collection = Global.panFileDao.getPanCollection(Global.panUser.getUserId());
			File file = new File(Constant.storePath);
			File[] array = file.listFiles();
			for (int i = 0; i < array.length; i++) {
				Log.i("file ",array[i].getName());
				Boolean needDelete = true;
				for (PanAdapterFile fileCanotDelete : collection) {
					if (array[i].getName().startsWith(fileCanotDelete.getFileId())) {
						needDelete = false;
					}
				}
				if (needDelete) {
					Log.i("delete file ", array[i].getName());
					String fileId = SohupanBiz.getId(array[i].getName());
					FBTree tree = Global.myLibrary.getTreeALL().get(fileId);
					if (tree != null) {
						DownLoadBiz.getInstance().removeDownload(tree);
						tree.setDownloading(0);
					}
					doDeleteSdFile(array[i].getName());
				}
			}
			Global.panFileDao.clearCatch(Global.panUser.getUserId());
			b = true;
		} catch (Exception e) {
			if (e != null && e.getMessage() != null) {
				Log.i("deleteCollection", e.getMessage());
			}
			b = false;
		}
		return b;
	}

	/**
	 * Removes a stored subtree from the local database. taskQueue holds directory ids. For each
	 * one, the file DAO appends file ids to fileList, and the directory DAO appends child
	 * directories to folderList and is handed taskQueue too; the loop ends only when nothing more
	 * is queued. deleteId is placed in folderList, so its own row and download record go as well.
	 * Any exception gives false without logging.
	 */
	public Boolean deleteShareNode(String deleteId) {
		Boolean b;
		try {
			List<String> taskQueue = new LinkedList<String>();
			List<String> folderList = new LinkedList<String>();
			List<String> fileList = new LinkedList<String>();
			taskQueue.add(deleteId);
			folderList.add(deleteId);
			String self;
			while(taskQueue.size() > 0) {
				self = taskQueue.remove(0);
				Global.panFileDao.getPanFileList(Global.panUser.getUserId(), self, fileList);
				Global.panDirectoryDao.getPanDirectoryList(Global.panUser.getUserId(), self, folderList, taskQueue);
			}
			Global.panFileDao.deleteFileList(fileList, Global.panUser.getUserId());
			Global.iDownloadDao.deleteList(fileList, Global.panUser.getUserId());
			Global.iDownloadDao.deleteList(folderList, Global.panUser.getUserId());
			Global.panDirectoryDao.deleteDirectoryList(SohupanBiz.getInstance()
					.getInSql(folderList), Global.panUser.getUserId());
			b = true;
		} catch (Exception e) {
			b = false;
		}
		return b;
	}
	
	/**
	 * Same database walk as deleteShareNode, but deleteId is not added to folderList, so the
	 * starting directory row stays and only its contents are removed. getCompanyList uses this to
	 * clear the company folder before storing a fresh listing.
	 */
	public Boolean deleteMyCompanyDb(String deleteId) {
		Boolean b;
		try {
			List<String> taskQueue = new LinkedList<String>();
			List<String> folderList = new LinkedList<String>();
			List<String> fileList = new LinkedList<String>();
			taskQueue.add(deleteId);
			String self;
			while(taskQueue.size() > 0) {
				self = taskQueue.remove(0);
Global.panFileDao.getPanFileList(Global.panUser.getUserId(), self, fileList);
Global.panDirectoryDao.getPanDirectoryList(Global.panUser.getUserId(), self, folderList, taskQueue);
			}
			Global.panFileDao.deleteFileList(fileList, Global.panUser.getUserId());
			Global.iDownloadDao.deleteList(fileList, Global.panUser.getUserId());
			Global.panDirectoryDao.deleteDirectoryList(SohupanBiz.getInstance()
					.getInSql(folderList), Global.panUser.getUserId());
			Global.iDownloadDao.deleteList(folderList, Global.panUser.getUserId());
			b = true;
		} catch (Exception e) {
			b = false;
		}
		return b;
	}
	
	/**
	 * Empties the in-memory company root and deletes everything below it. Children are read before
	 * clear() and then walked breadth first. Files are recorded for deletion, and any refresh task
	 * for them gets endDownload. The collected DeleteData, tagged NowTab.icollection, goes to
	 * doDeleteMyCompany; an empty root simply returns true.
	 */
	public Boolean deleteMyCompany(FBTree myCompanyTree) {
		Boolean b;
		try {
			List<FBTree> taskQueue = new LinkedList<FBTree>();
			Map<String,FBTree> deleteName = new HashMap<String,FBTree>();
			List<FBTree> treeList = myCompanyTree.subTrees();
			myCompanyTree.clear();
			DeleteData deleteData = new DeleteData(new LinkedList<FBTree>(), new LinkedList<FBTree>(), NowTab.icollection, null, null);
			if (treeList.size() == 0) {
				b = true;
			} else {
			for (FBTree tree : treeList) {
				taskQueue.add(tree);
			}
			FBTree self;
			while(taskQueue.size() > 0) {
				 self = taskQueue.remove(0);
				 // deleteName serves as a visited set. On its first visit a folder is recorded and
				 // queued again; on its second visit its children are queued. This way each folder
				 // is listed once, even though it enters the queue twice.
				 if (deleteName.get(self.getFileId()) == null) {
					if( self.getFileType().equals(PanFileTpye.DIRECTORY.toString())) {
						taskQueue.add(self);
						deleteName.put(self.getFileId(), self);
						deleteData.folderNeedDelete.add(self);
					} else {
						deleteData.fileNeedDelete.add(self);
						if (Global.refreshTree.get(self.getFileId()) != null)	{
							Global.refreshTree.get(self.getFileId()).endDownload();
						}
					}
				 } else {
					int subTreeSize = self.subTrees().size();
	 				for (int i = 0; i < subTreeSize ; i++) {
						taskQueue.add(self.subTrees().get(i));
						continue;
					}
				 }
			}
			doDeleteMyCompany(deleteData);
			b = true;
			}
		} catch (Exception e) {
			SohupanBiz.showError(e, "deleteMyCompany");
			b = false;
		}
		return b;
	}
	
	/**
	 * Picks the cache-based or the database-backed variant depending on whether
	 * Global.getDataFromCatchOrDB equals Constant.CATHC; both return the same DeleteData shape.
	 */
	public DeleteData prepareDeleteData(int[] pitchList, FBTree data, NowTab nowTab) {
		return Global.getDataFromCatchOrDB ==
				Constant.CATHC ? 
				prepareDeleteDataCatch(pitchList, data, nowTab) : prepareDeleteDataDb(pitchList, data, nowTab);
	}
	
	/**
	 * Removes the marked children of data from the tree and gathers them and all their descendants
	 * into DeleteData. The mark is 2, meaning confirmed by the server, on normal tabs and 1 on the
	 * collection tab, whose deletes are local. Refresh tasks for collected files are cancelled as
	 * they are found.
	 */
	public DeleteData prepareDeleteDataDb(int[] pitchList, FBTree data, NowTab nowTab) {
		List<FBTree> taskQueue = new LinkedList<FBTree>();
		Map<String,FBTree> deleteName = new HashMap<String,FBTree>();
		FBTree node;
		List<FBTree> treeList = data.subTrees();
		int t = 2;
		if (nowTab == NowTab.icollection) {
			t = 1;
		}
		DeleteData deleteData = new DeleteData(new LinkedList<FBTree>(), new LinkedList<FBTree>(), nowTab, pitchList,treeList);
		// The walk starts at the last flag when the child count equals the number of flag slots
		// (array length minus the count slot), and otherwise at the last child. Example: 5
		// children with a 6-slot array start at index 4; 3 children start at index 2.
		Integer length = (treeList.size() == pitchList.length -1) ?pitchList.length -2 : treeList.size()-1;
		// Indices run downward so that removeSubtrees(i) does not shift entries not yet visited.
		for (int i = length; i >= 0; i--){
				if (pitchList[i] == t) {
					node = treeList.get(i);
					data.removeSubtrees(i);
					if (node.getFileType().equals(PanFileTpye.DIRECTORY.toString())) {
						taskQueue.add(node);
						deleteName.put(node.getFileId(), node);
						deleteData.folderNeedDelete.add(node);
					} else {
						deleteData.fileNeedDelete.add(node);
						if (Global.refreshTree.get(node.getFileId()) != null)	{
							Global.refreshTree.get(node.getFileId()).cancelDownlod();
						}
					}
				}
				// The queue is drained inside the index loop, so a selected folder's descendants
				// are all collected before the next index. Selected folders are pre-marked in
				// deleteName and expand on their first visit. When a folder has no children in
				// memory, they are loaded from the directory and file DAOs into the node through
				// clearNode before being queued.
				while(taskQueue.size() > 0) {
					FBTree self = taskQueue.remove(0);
					if (deleteName.get(self.getFileId()) == null) {
						if( self.getFileType().equals(PanFileTpye.DIRECTORY.toString())) {
							taskQueue.add(self);
							deleteName.put(self.getFileId(), self);
							deleteData.folderNeedDelete.add(self);
						} else {
							deleteData.fileNeedDelete.add(self);
							if (Global.refreshTree.get(self.getFileId()) != null)	{
								Global.refreshTree.get(self.getFileId()).cancelDownlod();
							}
						}
					} else {
						int subTreeSize = self.subTrees().size();
						if (subTreeSize == 0) {
							List<PanAdapterFile> dataList = new ArrayList<PanAdapterFile>();
							Global.panDirectoryDao.getDirListByParent(Global.panUser.getUserId(), dataList, self.getFileId());
							Global.panFileDao.getFileListByParentId(Global.panUser.getUserId(), dataList, self.getFileId());
							Global.myLibrary.clearNode(self, dataList);
							subTreeSize = self.subTrees().size();
						}
		 				for (int j = 0; j < subTreeSize ; j++) {
							taskQueue.add(self.subTrees().get(j));
							continue;
						}
					 }
				}
			}
		return deleteData;
	}
	
	
	/**
	 * Cache-only variant of prepareDeleteDataDb. It always starts at the last flag slot, never
	 * loads children from the database, and treats a node with a null type as a file instead of
	 * calling equals on null.
	 */
	public DeleteData prepareDeleteDataCatch(int[] pitchList, FBTree data, NowTab nowTab) {
		List<FBTree> taskQueue = new LinkedList<FBTree>();
		Map<String,FBTree> deleteName = new HashMap<String,FBTree>();
		FBTree node;
		List<FBTree> treeList = data.subTrees();
		int t = 2;
		if (nowTab == NowTab.icollection) {
			t = 1;
		}
		DeleteData deleteData = new DeleteData(new LinkedList<FBTree>(), new LinkedList<FBTree>(), nowTab, pitchList,treeList);

		for (int i = pitchList.length -2; i >= 0; i--){

				if (pitchList[i] == t) {
					node = treeList.get(i);
					data.removeSubtrees(i);
					if (node.getFileType() != null && node.getFileType().equals(PanFileTpye.DIRECTORY.toString())) {
						taskQueue.add(node);
						deleteName.put(node.getFileId(), node);
						deleteData.folderNeedDelete.add(node);
					} else {
						deleteData.fileNeedDelete.add(node);
						if (Global.refreshTree.get(node.getFileId()) != null)	{
							Global.refreshTree.get(node.getFileId()).cancelDownlod();
						}
					}
				}
				
				while(taskQueue.size() > 0) {
					FBTree self = taskQueue.remove(0);
					if (deleteName.get(self.getFileId()) == null) {
						if(self.getFileType() != null && self.getFileType().equals(PanFileTpye.DIRECTORY.toString())) {
							taskQueue.add(self);
							deleteName.put(self.getFileId(), self);
							deleteData.folderNeedDelete.add(self);
						} else {
							deleteData.fileNeedDelete.add(self);
							if (Global.refreshTree.get(self.getFileId()) != null)	{
								Global.refreshTree.get(self.getFileId()).cancelDownlod();
							}
						}
					} else {
						int subTreeSize = self.subTrees().size();
		 				for (int j = 0; j < subTreeSize ; j++) {
							taskQueue.add(self.subTrees().get(j));
							continue;
						}
					 }
				}
			}
		return deleteData;
	}
	
	/**
	 * Runs the single-item server delete for every entry flagged 1 and changes it to 2 on success.
	 * It changes and returns the same array, and deleteData must be indexed like the flags. Failed
	 * items keep 1, so a later prepareDeleteData with mark 2 skips them.
	 */
	public int[] doDeleteHttp(List<FBTree> deleteData, int[] deletePitch) throws JSONException {
		int length = deletePitch.length - 1;
		for (int i=0; i < length; i++) {
			if (deletePitch[i] == 1) {
				if (doDeleteHttp(deleteData.get(i))) {
					deletePitch[i] = 2;
				}
			}
		}
		return deletePitch;
	}
	
	/**
	 * Applies a DeleteData to local state only. Folders lose their download records, directory
	 * rows and tree nodes. Files first have queued or running downloads stopped through
	 * doRemoveDownloadFile, then lose their rows, download records, tree nodes and cached copies.
	 * Rows are deleted here whatever nowTab says; unstarring happens only in doDeleteDb.
	 */
	public boolean doDeleteMyCompany(DeleteData deleteData) {
		boolean z ;
		try {
			if (deleteData != null && deleteData.folderNeedDelete != null && deleteData.folderNeedDelete.size() > 0) {
					Global.iDownloadDao.deleteListFbtree(deleteData.folderNeedDelete, Global.panUser.getUserId());
					Global.panDirectoryDao.deleteDirectoryListF(deleteData.folderNeedDelete, Global.panUser.getUserId());
				Global.myLibrary.deleteMultTreeF(deleteData.folderNeedDelete, deleteData.nowTab);
			}
			if (deleteData.fileNeedDelete != null && deleteData.fileNeedDelete.size() > 0) {
				doRemoveDownloadFile(deleteData.fileNeedDelete);
				if (deleteData.fileNeedDelete != null && deleteData.fileNeedDelete.size() > 0) {
						Global.panFileDao.deleteFileListF(deleteData.fileNeedDelete, Global.panUser.getUserId());
						Global.iDownloadDao.deleteListFbtree(deleteData.fileNeedDelete, Global.panUser.getUserId());
					Global.myLibrary.deleteMultTreeF(deleteData.fileNeedDelete, deleteData.nowTab);
					doDeleteFilesF(deleteData.fileNeedDelete);
				}
			}
			z = true;
		} catch (Exception e) {
			SohupanBiz.showError(e, "doDeleteMyCompany");
			z = false;
		}
		return z;
	}
	
	/**
	 * Drops each node's id from Global.refreshTree. Returns false without changing anything when
	 * the list is null or empty, or the map is null.
	 */
	public Boolean removeFromRefreshTree(List<FBTree> unRefresh) {
		Boolean b;
		if( unRefresh != null && unRefresh.size() > 0 && Global.refreshTree != null) {
			for (FBTree node : unRefresh) {
				Global.refreshTree.remove(node.getFileId());
				Log.i("remove Form RefreshTree","从刷新map中移除文件夹"+node.getName());
			}
				b = true;
		} else{
			b = false;
		}
		return b;
	}

	
	/**
	 * Local half of a delete. On the collection tab, compared by toString, folders and files are
	 * only unstarred (star fields set to 0, 0) and lose their download records; on other tabs
	 * their rows are deleted. On every tab, files have downloads stopped and cached copies
	 * removed, and the folders are then dropped from the refresh map. Returns true whenever it
	 * does not throw.
	 */
	public boolean doDeleteDb(DeleteData deleteData) {
		if (deleteData != null && deleteData.folderNeedDelete != null && deleteData.folderNeedDelete.size() > 0) {
			
			if (deleteData.nowTab.toString().equals(NowTab.icollection.toString())) {
				Global.iDownloadDao.deleteListFbtree(deleteData.folderNeedDelete, Global.panUser.getUserId());
				Global.panDirectoryDao.updateFolderFBtreeStar(deleteData.folderNeedDelete, Global.panUser.getUserId(), 0, 0);
			} else {
				Global.iDownloadDao.deleteListFbtree(deleteData.folderNeedDelete, Global.panUser.getUserId());
				Global.panDirectoryDao.deleteDirectoryListF(deleteData.folderNeedDelete, Global.panUser.getUserId());
			}
			Global.myLibrary.deleteMultTreeF(deleteData.folderNeedDelete, deleteData.nowTab);
		}
		if (deleteData.fileNeedDelete != null && deleteData.fileNeedDelete.size() > 0) {
			doRemoveDownloadFile(deleteData.fileNeedDelete);
			if (deleteData.fileNeedDelete != null && deleteData.fileNeedDelete.size() > 0) {
				if (deleteData.nowTab.toString().equals(NowTab.icollection.toString())) {
					Global.iDownloadDao.deleteListFbtree(deleteData.fileNeedDelete, Global.panUser.getUserId());
					Global.panFileDao.updateFileStarF(deleteData.fileNeedDelete, Global.panUser.getUserId(),0,0);
				} else {
					Global.panFileDao.deleteFileListF(deleteData.fileNeedDelete, Global.panUser.getUserId());
					Global.iDownloadDao.deleteListFbtree(deleteData.fileNeedDelete, Global.panUser.getUserId());
				}
				Global.myLibrary.deleteMultTreeF(deleteData.fileNeedDelete, deleteData.nowTab);
				doDeleteFilesF(deleteData.fileNeedDelete);
			}
		}
		removeFromRefreshTree(deleteData.folderNeedDelete);
		return true;
	}
	
	/**
	 * 多选删除：从目录树和数据库中移除选中项，非收藏页时再异步执行网络删除
	 * @param pitchList
	 * @param data
	 * @param net
	 * @param nowTab
	 * @return 需要网络删除的id
	 */
	public String[] deleteMult(int[] pitchList,FBTree data,Boolean net,NowTab nowTab) {
		// The last slot must hold the number of entries marked 1, because it sizes the id and type
		// arrays. Walking downward and decrementing num before each store fills the arrays from
		// the back, so they end in ascending index order. Example: {1,0,1,2} stores item 2 at slot
		// 1, then item 0 at slot 0. More marks than the count makes num negative and the store
		// throws.
		int num = pitchList[pitchList.length-1];
		String httpNeedDelete[] = new String[num];
		int  type[] = new int[num];
		List<FBTree> taskQueue = new LinkedList<FBTree>();
		List<String> fileNeedDelete=new LinkedList<String>();
		List<String> folderNeedDelete = new LinkedList<String>();
		FBTree node;
		List<String> deleteName = new LinkedList<String>();
		for (int i = pitchList.length -2; i >= 0; i--){
			if (pitchList[i] == 1) {
				node = data.removeSubtrees(i);
				num -=1;
				httpNeedDelete[num] = node.getFileId();
				// type uses 1 for a folder and 0 for a file, the same encoding that deleteMultHttp
				// and deleteOffline read.
				if (node.getFileType().equals(PanFileTpye.DIRECTORY.toString())) {
					taskQueue.add(node);
					type[num] = 1;
				} else {
					fileNeedDelete.add(node.getFileId());
					deleteName.add(node.getFileId()+"."+ node.getFileType());
					type[num] = 0;
				}
				// Breadth-first walk from a selected folder. Folders add their id and queue their
				// in-memory children; files add their id and the cache name fileId + "." + type.
				while(taskQueue.size() > 0) {
					node = taskQueue.remove(0);
					if (node.getFileType().equals(PanFileTpye.DIRECTORY.toString())) {
						folderNeedDelete.add(node.getFileId());
						int subTreeSize = node.subTrees().size();
		 				for (int j = 0; j < subTreeSize ; j++) {
							taskQueue.add(node.subTrees().get(j));
							continue;
						}
					} else {
						fileNeedDelete.add(node.getFileId());
						deleteName.add(node.getFileId()+"."+ node.getFileType());
					}
				}
		}
		}
			// Same tab split as doDeleteDb, but working on id lists: the collection tab unstars,
			// other tabs delete rows, and the tree is updated with deleteMultTree in both cases.
			if (folderNeedDelete != null && folderNeedDelete.size() > 0) {
				
				if (nowTab.toString().equals(NowTab.icollection.toString())) {
					Global.iDownloadDao.deleteList(folderNeedDelete, Global.panUser.getUserId());
					Global.panDirectoryDao.updateFolderStar(folderNeedDelete, Global.panUser.getUserId(), 0, 0);
				} else {
					Global.iDownloadDao.deleteList(folderNeedDelete, Global.panUser.getUserId());
					Global.panDirectoryDao.deleteDirectoryList(SohupanBiz.getInstance().getInSql(folderNeedDelete), 
					Global.panUser.getUserId());
				}
				Global.myLibrary.deleteMultTree(folderNeedDelete, nowTab);
			}
			if (fileNeedDelete != null && fileNeedDelete.size() > 0) {
				doRemoveDownload(fileNeedDelete);
				if (fileNeedDelete != null && fileNeedDelete.size() > 0) {
					if (nowTab.toString().equals(NowTab.icollection.toString())) {
						Global.iDownloadDao.deleteList(fileNeedDelete, Global.panUser.getUserId());
						Global.panFileDao.updateFileStar(fileNeedDelete, Global.panUser.getUserId(),0,0);
					} else {
						Global.panFileDao.deleteFileList(fileNeedDelete, Global.panUser.getUserId());
						Global.iDownloadDao.deleteList(fileNeedDelete, Global.panUser.getUserId());
					}
					Global.myLibrary.deleteMultTree(fileNeedDelete, nowTab);
				}
			}
			// Cached copies are deleted on every tab. Only non-collection tabs start a
			// DeleteMultHttp thread for the server, so this method returns before those calls
			// finish.
			doDeleteFiles(deleteName);
			 if (nowTab != NowTab.icollection) {
				 new Thread(new DeleteMultHttp(httpNeedDelete, type)).start();
			 }
		return httpNeedDelete;
	}
	
	/**
	 * Removes each id from Global.refreshTree and stops its download; ids absent from the map are
	 * ignored.
	 */
	public void doRemoveDownload(List<String> ids) {
		for (String id : ids) {
			if (Global.refreshTree.get(id) != null) {
				RefreshTaskTree node = Global.refreshTree.remove(id);
				// Only non-folders with downloading 3 or less are touched. A task still queued is
				// removed from fileDownLoadTaskPool; otherwise a running task is told to cancel.
				if (!node.getFileType().equals(PanFileTpye.DIRECTORY.toString()) && node.getDownloading() <= 3 ) {
					if(!Global.fileDownLoadTaskPool.remove(id)){
						DownLoadTask doing = Global.nowDownloadTaskPool.get(node.getFileId()) ;
						if (doing != null) {
							doing.setCancle(true);
						}
					}
				}
			}
		}
	}
	
	/**
	 * FBTree-based twin of doRemoveDownload, used by doDeleteDb and doDeleteMyCompany; it dequeues
	 * through removeDownloadTask instead of remove.
	 */
	public void doRemoveDownloadFile(List<FBTree> ids) {
		for (FBTree id : ids) {
			if (Global.refreshTree.get(id.getFileId()) != null) {
				RefreshTaskTree node = Global.refreshTree.remove(id.getFileId());
				// Like doRemoveDownload it acts on downloading 3 or less; after flagging a running
				// task it also drops it from nowDownloadTaskPool.
				if (!node.getFileType().equals(PanFileTpye.DIRECTORY.toString()) && node.getDownloading() <= 3 ) {
					if(!Global.fileDownLoadTaskPool.removeDownloadTask(id.getFileId())){
						DownLoadTask doing = Global.nowDownloadTaskPool.get(node.getFileId()) ;
						if (doing != null) {
							doing.setCancle(true);
							Global.nowDownloadTaskPool.removeTask(doing.getFileId());
						}
					}
				}
			}
		}
	}
	
	/**
	 * Deletes cache files by ready-made names such as "id.pdf"; a null or empty list does nothing.
	 */
	public void doDeleteFiles(List<String> fileIds) {
		if (fileIds != null && fileIds.size() > 0){
			for (String path : fileIds) {
				doDeleteSdFile( path );
			}
		}
	}
	
	/**
	 * Builds each cache name as fileId + "." + fileType, the same scheme openFile uses to locate a
	 * file.
	 */
	public void doDeleteFilesF(List<FBTree> fileIds) {
		if (fileIds != null && fileIds.size() > 0){
			for (FBTree path : fileIds) {
				doDeleteSdFile( path.getFileId()+"."+path.getFileType());
			}
		}
	}
	
	/**
	 * Deletes Constant.storePath + fileName if it exists. File.delete's false result is ignored
	 * and exceptions are only logged, so callers cannot tell whether the file was removed.
	 */
	public void doDeleteSdFile(String fileName) {
		try {
			File delete = new File(Constant.storePath + fileName);
			if (delete.exists()) {
				delete.delete();
			}
		} catch (Exception e) {
			if (e != null && e.getMessage() != null) {
				Log.i("delete error",e.getMessage());
			}
		}
	}
	
	
	/**
	 * 批量删除
	 * @param deleteList
	 * @param type
	 */
	public void deleteMultHttp(String[] deleteList, int[] type) {
		for (int i = 0; i < deleteList.length; i++) {
			try {
				if (type[i] == 0) {
					String code = deleteFileHttp(deleteList[i]);
					if (code == null) {
						deleteOffline(deleteList[i], type[i]);
					}
				} else {
					String code = deleteFolderHttp(deleteList[i]);
					if (code == null) {
						deleteOffline(deleteList[i], type[i]);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}	
		}
	}
	
	
	/**
	 * 获得移动目录数的根节点
	 * @param isadmain
	 * @param nowTab
	 * @return
	 */
	public FBTree getMoveTree(Boolean isadmain, NowTab nowTab) {
		FBTree tree;
		if (isadmain && (nowTab == NowTab.icompany)) {
			tree = new FBTree(new PanAdapterFile("moveRoot10010","请选择"));
			tree.addSubTree(Global.myLibrary.getMyFileTree());
			tree.addSubTree(Global.myLibrary.getMyCompanyFileTree());
			Global.myLibrary.getMyFileTree().setFather(tree);
			Global.myLibrary.getMyFileTree().setParentDir(tree.getFileId());
			Global.myLibrary.getMyCompanyFileTree().setFather(tree);
			Global.myLibrary.getMyCompanyFileTree().setParentDir(tree.getFileId());
		} else {
			 tree = Global.myLibrary.getMyFileTree();
		}
		return tree;
	}
	
	/**
	 * 删除 
	 * 操作失败保存
	 * @param deleteList 删除列表
	 * @param type  文件或者文件夹
	 */
	public void deleteMultOffline(String[] deleteList, int[] type) {
		for (int i = 0; i < deleteList.length; i++) {
				if (type[i] == 0) {
						deleteOffline(deleteList[i], type[i]);
				} else {
						deleteOffline(deleteList[i], type[i]);
				}
		}
	}
	
	/**
	 * Stores a pending Operation for the current user with action "delete" and the file id in both
	 * id positions, typed DeleteFile for 0 and DeleteFolder for any other value.
	 */
	public void deleteOffline(String fileId, int type) {
		Operation operation;
		if (type == 0) {
			operation = new Operation(Global.panUser.getUserId(), fileId, "delete",
					OperationType.DeleteFile, fileId );
		} else {
			operation = new Operation(Global.panUser.getUserId(), fileId, "delete",
					OperationType.DeleteFolder, fileId );
		}
		Global.operationDao.addOperation(operation);
	}
	
	/**
	 * Deletes a file through PanClientImpl and returns the response's errorMessage string.
	 * PanClientException is printed and yields null, which deleteMultHttp treats as a failed call.
	 * A malformed body, or one without errorMessage, throws JSONException to the caller.
	 */
	public String deleteFileHttp(String fileId) throws JSONException {
		PanClient panClient = new PanClientImpl();
		  String code = null;
		  String panInfo;
		try {
			    panInfo = panClient.deleteObject(fileId, Global.credential);
				Log.i("deleteHttp", panInfo);
				JSONObject jsonObject = new JSONObject(panInfo);
				code = jsonObject.getString("errorMessage");
		} catch (PanClientException e) {
				e.printStackTrace();
		}
		return  code;
		}

	/**
	 * Folder version of deleteFileHttp using deleteDir, with the same null and JSONException
	 * behaviour.
	 */
	public String deleteFolderHttp(String folderId) throws JSONException {
		  PanClient panClient = new PanClientImpl();
		  String code = null;
		  String panInfo;
		try {
			  panInfo =panClient.deleteDir(folderId, Global.credential);
			  JSONObject jsonObject = new JSONObject(panInfo);
			  Log.i("deleteHttp", panInfo);
			  code = jsonObject.getString("errorMessage");
		} catch (PanClientException e) {
				e.printStackTrace();
		}
		return code;
	}
	
	/**
	 * 执行网络删除,请求失败时返回false
	 * @param data
	 * @throws JSONException
	 */
	public boolean doDeleteHttp(FBTree data) throws JSONException {
		boolean z = true;
		try {
			// A missing type is first taken from the name and written back to the node, so the
			// folder or file URL can be chosen. Success depends on HttpError.OK alone; the body's
			// code is not read.
			if (data.getFileType() == null) {
				data.setFileType(SohupanBiz.getType(data.getName()));
			}
			GetHttp delete;
			if (data.getFileType().equals(PanFileTpye.DIRECTORY.toString())) {
				delete = new GetHttp().getRequest(GetUrl
						.getInstance().getDelDirUrl(data.getFileId()), 20000);
				Log.i("delete.request", "" + delete.request);
			} else {
				delete = new GetHttp().getRequest(GetUrl
						.getInstance().getDelObjUrl(data.getFileId()), 20000);
			}
			if (delete.error == HttpError.OK) {
				z = true;
			} else {
				z = false;
			}
		} catch (Exception e) {
			SohupanBiz.showError(e, "doDeleteHttp");
			z = false;
		}
		return z;
	}

	/**
	 * Removes a file locally without contacting the server. If it is starred, its copy in the
	 * download tree is first detached from that copy's parent. Then the node is removed from its
	 * own parent and its file row deleted. Any failure, such as an unknown id, gives false.
	 */
	public Boolean deleteFileEmpty(String fileId) {
		Boolean b;
		try {
			FBTree node = Global.myLibrary.getTreeALL().get(fileId);
			if (node.getIsStar() != null && node.getIsStar() == 1) {
				FBTree sun = Global.myLibrary.getTreeIdownload().get(node.getFileId());
				sun.getParent().removeSubtrees(sun.getFileId());
			}
				FBTree father = Global.myLibrary.getTreeALL().get(fileId).getParent();
				father.removeSubtrees(fileId);
				Global.panFileDao.deleteFile(Global.panUser.getUserId(), fileId);
			b = true;
		} catch(Exception e) {
			b = false;
		}
		return b;
	}
	
	/**
	 * 删除一个文件
	 * @param file
	 * @param fbtree 父目录
	 * @param deleteNum file在父目录位置
	 * @return
	 * @throws JSONException 
	 */
	public Boolean deleteFile(FBTree file, FBTree fbtree, Integer deleteNum) throws JSONException {
		String deleteUrl = GetUrl.getInstance().getDelObjUrl(file.getFileId());
		Boolean b;
		try {
			GetHttp deleteUrlHttp = new GetHttp().getRequest(deleteUrl, 20000);
			Log.i("deleteFile", "" + deleteUrlHttp.request);
			// The reply is parsed even if the request failed; a null or non-JSON body throws and
			// is reported as false. Only the string code "200" leads to local cleanup: the file
			// row, the download record, the cached copy, then the tree entry.
			JSONObject jsonObject = new JSONObject(deleteUrlHttp.request);
			if (jsonObject.getString("code").equals("200")) {
				Global.panFileDao.deleteFile(Global.panUser.getUserId(),file.getFileId());
				Global.iDownloadDao.deleteFile(Global.panUser.getUserId(), file.getFileId());
				
				doDeleteSdFile(file.getFileId()+"."+file.getFileType());
				// A given deleteNum removes by position and must match the file's current index in
				// fbtree; null removes by id.
				if (deleteNum != null) {
					fbtree.removeSubtrees(deleteNum.intValue());
				} else {
					fbtree.removeSubtrees(file.getFileId());
				}
				b = true;
			} else {
				b = false;
			}
		} catch (Exception e) {
			SohupanBiz.showError(e, "deleteFile");
			b = false;
		}
		return b;
	}
	
	/**
	 * 删除
	 * @param fileId
	 * @param fbtree 父目录
	 * @param deleteNum file在父目录位置
	 * @return
	 * @throws JSONException 
	 */
	public Boolean deleteFile(String fileId, FBTree fbtree, Integer deleteNum) throws JSONException {
		String deleteUrl = GetUrl.getInstance().getDelObjUrl(fileId);
		Boolean b;
		try {
			GetHttp deleteUrlHttp = new GetHttp().getRequest(deleteUrl, 20000);
			Log.i("deleteFile", "" + deleteUrlHttp.request);
			JSONObject jsonObject = new JSONObject(deleteUrlHttp.request);
			if (jsonObject.getString("code").equals("200")) {
				Global.panFileDao.deleteFile(Global.panUser.getUserId(),fileId);
				Global.iDownloadDao.deleteFile(Global.panUser.getUserId(), fileId);
				
				// The cached file's type is read from fbtree before the node is removed below.
				// Removing first would make getOldTreeInParent return null, and this call would
				// throw.
				doDeleteSdFile(fileId+"."+getOldTreeInParent(fbtree, fileId).getFileType());
				if (deleteNum != null) {
					fbtree.removeSubtrees(deleteNum.intValue());
				} else {
					fbtree.removeSubtrees(fileId);
				}
				b = true;
			} else {
				b = false;
			}
		} catch (Exception e) {
			SohupanBiz.showError(e, "deleteFile");
			b = false;
		}
		return b;
	}
	
	/**
	 * 从服务器拿到此用户的所有存储信息，并写入user中
	 * @param context
	 * @return 
	 */
	public Boolean getUserQuotaAndUsed(Context context) {
		String getQuota = GetUrl.getInstance().getQuotaUrl();
		GetHttp request = new GetHttp().getRequest(getQuota, 20000);
		Boolean b ;
		if (HttpError.OK != request.error) {
			b = false;
		} else {
			Log.i("getUserQuotaAndUsed", request.request);
			try {
				JSONObject jsonObject = new JSONObject(request.request);
				if (jsonObject.has("code")
						&& jsonObject.getInt("code") == 200) {
						JSONObject quotaUsed = jsonObject
								.getJSONObject("context");
						if (quotaUsed.has("used")) {
							Global.panUser.setUsed(quotaUsed.getString("used"));
						}
						if (quotaUsed.has("quota")) {
							Global.panUser.setQuota(quotaUsed.getString("quota"));
						}
						PanUserDao userDao = new PanUserDao(context);
						userDao.updateUserQuotaAndUsed(Global.panUser);
						} 
				} catch (Exception e) {
					if (e != null && e.getMessage() != null) {
						Log.i("getUserTotalUseSize",e.getMessage());
					} 
			}
			b = true;
		}
		return b;
	}

	/**
	 * 在服务器上按名字重新创建本地文件夹，并把本地记录改为新的文件夹id
	 * @param fatherId 父文件夹id
	 * @param name 新建的文件夹名字
	 * @param context  
	 * @param selfId 本地文件夹id
	 * @return 创建成功则返回新创建的文件夹id，名字不合法时返回校验结果
	 * @throws PanClientException 
	 */
	public String createFlolder(String fatherId, String name,
			Context context, String selfId) throws PanClientException {
		CreateCategoryType result = CreateCategoryType.SUCCEED;
		String dirId = null;
		// An invalid name skips the server and returns the CreateCategoryType's toString, which is
		// why createRootFolder checks the name again before treating the result as an id.
		result = checkNameInvalid( name);
			if ( result == CreateCategoryType.SUCCEED ) {
				PanClient panClient = new PanClientImpl();
				String panInfo = panClient.createDir(fatherId, 0, name, Global.credential);
				Log.i("creatFolder", panInfo);
				try {
					JSONObject jsonObject = new JSONObject(panInfo);
					// Only anonymousUpload equal to 0 is accepted. Any other value, a missing key
					// or a parsing error leaves dirId null. PanClientException from createDir is
					// not caught here.
					Integer anonymousUpload = jsonObject.getInt("anonymousUpload");
					if (anonymousUpload != null && anonymousUpload == 0 ) {
						PanDirectory panDirectory = new PanDirectory();
						
							panDirectory = TurnJson.getInstance().turnPanDirectory(jsonObject);
							if (Global.panDirectoryDao == null){
								Global.panDirectoryDao = new PanDirectoryDao(context);
							}
							if (Global.panFileDao == null){
								Global.panFileDao = new PanFileDao(context);
							}
							// Children of the local id selfId are pointed to the new server id in
							// both DAOs, and the directory row keyed by selfId is updated from the
							// reply. The in-memory node follows through renewFatherId. DAOs are
							// created above if Global does not hold them yet.
							Global.panDirectoryDao.changeFather(panDirectory.getDirId(), Global.panUser.getUserId(), selfId);
							Global.panDirectoryDao.updateDirectory(panDirectory, selfId);
							Global.panFileDao.changeFather(panDirectory.getDirId(), Global.panUser.getUserId(), selfId);
							Global.myLibrary.getTreeALL().get(selfId).renewFatherId(panDirectory.getDirId());
							dirId = panDirectory.getDirId();
					}
				} catch (Exception e) {
					Log.e("createFlolder error", "创建失败");
				}
			} else {
				dirId = result.toString();
			}
			return dirId;
	}
	
	
	/**
	 * Checks a folder name in a fixed order. Null or empty gives NULL. A trimmed, upper-cased name
	 * of 0 or more than 255 GB2312 bytes gives LENGTHERROR; Chinese characters take two bytes
	 * each, and a name of only spaces trims to 0 bytes. The other rejections give ILLEGAL.
	 */
	public CreateCategoryType checkNameInvalid(String name) {
		CreateCategoryType result = CreateCategoryType.SUCCEED;
		String[] con = { "*", "/", "\\", ":", "?", "\"", "<", ">", "|" };  
		String[] is = { "CON", "AUX", "COM1", "COM2", "COM3", "COM4", "LPT1","LPT2", "LPT3", "PRN", "NUL" };
		String[] start = { "CON.", "AUX.", "COM1.", "COM2.","COM3.", "COM4.", "LPT1.", "LPT2.", "LPT3.", "PRN.","NUL.", "." };
		String end = ".";
		String[] empty = { "我收到的共享文件", "企业共享","received sharing","enterprise sharing"};
		
		if ( name == null || name.equals("") ) {
			result = CreateCategoryType.NULL;
		} else {
			try {
				if ((name.trim().toUpperCase().getBytes("gb2312")).length <= 0 ||
						(name.trim().toUpperCase().getBytes("gb2312")).length > 255 ) {
					return CreateCategoryType.LENGTHERROR;
				} 
			} catch (Exception e) {
				Log.i("", "");
			}	
			// ILLEGAL covers any forbidden character, a reserved device name matched exactly, a
			// reserved prefix or leading dot, a trailing dot, or a reserved share-folder name in
			// any case. Example: "con.txt" becomes "CON.TXT", starts with "CON." and is ILLEGAL;
			// "report" stays SUCCEED.
			if ( !StringUtils.isEmpty(name) ) {
				for (int i = 0; i < con.length; i++) {
					if (name.toUpperCase().contains(con[i])) {
						return  CreateCategoryType.ILLEGAL;
					}
				}
				for (int i = 0; i < is.length; i++) {
					if (name.toUpperCase().equals(is[i])) {
						return  CreateCategoryType.ILLEGAL;
					}
				}
				for (int i = 0; i < start.length; i++) {
					if (name.toUpperCase().startsWith(start[i])) {
						return  CreateCategoryType.ILLEGAL;
					}
				}
				if (name.toUpperCase().endsWith(end)) {
					return  CreateCategoryType.ILLEGAL;
				}
				for (int i = 0; i < empty.length; i++) {
					if (name.toUpperCase().equals(empty[i].toUpperCase())) {
						return  CreateCategoryType.ILLEGAL;
					}
				}
			} else {
				result = CreateCategoryType.NULL;
			}
		}
		return result;
	}
	
	
	
	
	
	/**
	 * 在服务器上新建文件夹，并加入父目录
	 * @param name 新建的文件夹名字
	 * @param context  
	 * @param father 父目录
	 * @param parentDirId 父目录id
	 * @return 创建结果
	 * @throws PanClientException 
	 */
	public CreateCategoryType createFlolder(String name, Context context, FBTree father, String parentDirId) throws PanClientException {
		CreateCategoryType result = CreateCategoryType.SUCCEED;
		result = checkNameInvalid( name);
		// Only a valid name reaches the server; other validation results are returned unchanged.
		// Reply mapping: a non-OK HTTP reply gives SERVERBESY, code "200" SUCCEED, "304"
		// TARGETDIRDELETE, "202" HASEXISTSFOLDER, any other code SERVEERROR, and an exception
		// NULL.
		if ( result == null || CreateCategoryType.SUCCEED == result ) { 
		
			if ( result == CreateCategoryType.SUCCEED ) {
				String creatDirUrl = GetUrl.getInstance().
						getCreatDirUrl(parentDirId, name);
				GetHttp request;
				try {
					request = new GetHttp().getRequest(creatDirUrl, 20000);
					if (request.error == HttpError.OK) {
						Log.i("createFlolder", request.request);
						JSONObject demoJson = new JSONObject(request.request);
						if (demoJson.getString("code").equals("200")) {
							JSONObject newObject = demoJson
									.getJSONObject("context");
							// With a father node, the new folder is stored in the directory DAO,
							// read back, linked to father, registered in the global id map and
							// inserted as father's first child. If the insert fails, the result is
							// NULL even though the server created the folder. A null father gives
							// SUCCEED with no local change.
							if (father != null) {
								PanDirectory panDirectory = TurnJson
										.getInstance().newFolder(newObject);
							if (Global.panDirectoryDao == null){
									Global.panDirectoryDao = new PanDirectoryDao(context);
							}
							Boolean insert = Global.panDirectoryDao.addPanDirectory(panDirectory, Global.panUser.getUserId());
							if(insert) {
							FBTree newFolder = new FBTree(Global.panDirectoryDao.getPanDirectory(Global.panUser.getUserId(), panDirectory.getDirId()));
							newFolder.Parent = father;
							Global.myLibrary.getTreeALL().put(newFolder.getFileId(), newFolder);
									father.addSubTree(newFolder,0);
									result = CreateCategoryType.SUCCEED;
								} else {
									result = CreateCategoryType.NULL;
								}
							} else {
								result = CreateCategoryType.SUCCEED;
							}
							
					} else if (demoJson.getString("code").equals("304")) {
								result = CreateCategoryType.TARGETDIRDELETE;
					} else if (demoJson.getString("code").equals("202")) {
								result = CreateCategoryType.HASEXISTSFOLDER;
					} else {
							result = CreateCategoryType.SERVEERROR;
					}
					} else {
						result = CreateCategoryType.SERVERBESY;
				}
				} catch (Exception e) {
				Log.e("createFlolder error", "创建失败");
				result = CreateCategoryType.NULL;
			}
		}
	}
		return result;
	}
	
	/**
	 * 从sd卡中删除文件
	 * 递归删除
	 * @param file
	 */
	public void deleteFile(File file) {
		if (file.exists()) {
			if (file.isFile()) {
				file.delete();
			} else if (file.isDirectory()) {
				File[] files = file.listFiles();
				for (int i = 0; i < files.length; i++) {
					deleteFile(files[i]);
				}
			}
			file.delete();
		}
	}
	
	
	/**
	 * 清空缓存目录
	 */
	public void clearDirectory() {
		if(hasSdcard()){
			File dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/sohupan/");
			deleteFile(dir);
		}
	}

	
	/**
	 * With a mounted card, it makes sure three nested folders exist: the app folder, its files
	 * folder and a per-user folder named by user id. mkdirs results are ignored.
	 * FileUtils.forceMkdir then retries any folder still missing and throws IOException if it
	 * cannot create it, which makes the result false. Without a card, only a per-user folder under
	 * StoreType.ROM is made.
	 */
	public boolean createSavePath() {
		boolean z;
		if(hasSdcard()){
			Log.i("存在sd卡", "存在sd卡");
			File dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/sohupan/");
			File dir2 = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/sohupan/files/");
			File dir3 = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/sohupan/files/"+Global.panUser.getUserId()+"/");
			z = true;
			try {
				if (!dir.exists()) {
					dir.mkdirs();
				}
				if (!dir2.exists()) {
					dir2.mkdirs();
				}
				if (!dir3.exists()) {
					dir3.mkdirs();
				}
				if (!dir.exists()) {
					FileUtils.forceMkdir(dir);
				}
				if (!dir2.exists()) {
					FileUtils.forceMkdir(dir2);
				}
				if (!dir3.exists()) {
					FileUtils.forceMkdir(dir3);
				}
			} catch (Exception e) {
				SohupanBiz.showError(e, "createSavePath");
				z = false;
			}
		} else {
			Log.i("不存在sd卡", "不存在sd卡");
			File dir1 = new File(StoreType.ROM+Global.panUser.getUserId()+"/");
			z = true;
			try {
				if (!dir1.exists()) {
					dir1.mkdirs();
				}
			} catch (Exception e) {
				SohupanBiz.showError(e, "createSavePath");
				z = false;
			}
		}
		return z;
	}


	/**
	 * Fetches the files and folders under a resource id. With code "200", it first converts
	 * sboxFileLatestList to PanFile and sboxDirList to PanDirectory. It then clears the contents
	 * of the directory found by its fixed name, using deleteMyCompanyDb, and only then inserts the
	 * new rows. A parsing failure therefore leaves the stored listing untouched. Any other code,
	 * or any exception, gives false.
	 */
	public boolean getCompanyList(String resurceId) {
		boolean z;
		try {
			PanClient panClient = new PanClientImpl();
			String panInfo = panClient.getUserDirAndFileByResourceId(resurceId, Global.credential);
			Log.i("getResurce", panInfo);
			List<PanDirectory> pandirectoryList = new LinkedList<PanDirectory>();
					List<PanFile> panFileList = new LinkedList<PanFile>();
				 JSONObject jsonObject = new JSONObject(panInfo);
					if (jsonObject.getString("code").equals("200")) {
						JSONArray arrayFile = jsonObject.getJSONArray("sboxFileLatestList");
						for (int i = 0; i < arrayFile.length(); i++) {
							PanFile panFile = new PanFile();
							JSONObject panFileObject = arrayFile.getJSONObject(i);
							panFile = TurnJson.getInstance().turnPanFile(panFileObject);
							panFileList.add(panFile);
							}
						JSONArray arrayDirectory = jsonObject.getJSONArray("sboxDirList");
						for (int i = 0; i < arrayDirectory.length(); i++) {
							PanDirectory panDirectory = new PanDirectory();
							JSONObject panDirectoryObject = arrayDirectory.getJSONObject(i);
							panDirectory = TurnJson.getInstance().turnPanDirectory(panDirectoryObject);
							pandirectoryList.add(panDirectory);
							}
						deleteMyCompanyDb(Global.panDirectoryDao
								.getPanDirectoryByName(Global.panUser.getUserId(), "企业共享").getFileId());					
						Global.panFileDao.addPanFileList(panFileList, Global.panUser.getUserId());
						Global.panDirectoryDao.addPanDirectoryList(pandirectoryList, Global.panUser.getUserId());
							z = true;
						} else {
						 z = false;
				}
					}  catch (Exception e) {
			z = false;
		}
		return z;
	}

	
	/**
	 * 传入字节数,转换成xxKB,xxMB,xxGB,返回string类型
	 * @param filesize
	 * @return
	 */
	public String getFileSize(String filesize) {
		String result;
		double size = Double.parseDouble(filesize);
		NumberFormat ddf1 = NumberFormat.getNumberInstance();
		ddf1.setMaximumFractionDigits(1);
		double f;
		if (size < 1024) {
			result = filesize+ "B";
		} else if(size < 1024 * 1024){
			f =((double)size/ (double)1024d);
			result = ddf1.format(f) + "KB";
		}else if(size < 1024 * 1024 * 1024){
			f = ((double)size/(double)(1024*1024));
			result = ddf1.format(f) + "MB";
		}else{
			f = ((double)size/(double)(1024*1024*1024));
			result = ddf1.format(f)+ "GB";
		}
		return result;
	}
	
	/**
	 * 声明文件类型到资源文件
	 */
	public static Integer getIconAddress(String fileType,  Map<String,Integer> iconMap) {
		Integer result ;
		result = iconMap.get(fileType.toUpperCase());
		if (result == null) {
			result = R.drawable.icon_noname;
		}
		return result ;
	}
	/**
	 * 声明文件类型绑定资源图片
	 */
	public static void setIconSource(Map<String,Integer> iconMap){
		iconMap.put(PanFileTpye.XLS.toString(), R.drawable.icon_xls);
		iconMap.put(PanFileTpye.XLSX.toString(), R.drawable.icon_xlsx);
		iconMap.put(PanFileTpye.DOC.toString(), R.drawable.icon_doc);
		iconMap.put(PanFileTpye.PDF.toString(), R.drawable.icon_pdf);
		iconMap.put(PanFileTpye.DIRECTORY.toString(), R.drawable.icon_folder);
		iconMap.put(PanFileTpye.TXT.toString(), R.drawable.icon_txt);
		iconMap.put(PanFileTpye.DOCX.toString(), R.drawable.icon_docx);
		iconMap.put(PanFileTpye.PPT.toString(), R.drawable.icon_ppt);
		iconMap.put(PanFileTpye.PPTX.toString(), R.drawable.icon_pptx);
		iconMap.put(PanFileTpye.HTML.toString(), R.drawable.icon_html);
		iconMap.put(PanFileTpye.JPG.toString(), R.drawable.icon_picture);
		iconMap.put(PanFileTpye.PNG.toString(), R.drawable.icon_picture);
		iconMap.put(PanFileTpye.BMP.toString(), R.drawable.icon_picture);
		iconMap.put(PanFileTpye.JPEG.toString(), R.drawable.icon_picture);
		iconMap.put(PanFileTpye.GIF.toString(), R.drawable.icon_picture);
		
		iconMap.put(PanFileTpye.MP3.toString(), R.drawable.icon_music);
		iconMap.put(PanFileTpye.PSD.toString(), R.drawable.icon_psd);
		iconMap.put(PanFileTpye.RAR.toString(), R.drawable.icon_rar);
		iconMap.put(PanFileTpye.ZIP.toString(), R.drawable.icon_rar);
		iconMap.put(PanFileTpye.SHAREFOLDE.toString(), R.drawable.icon_sharefolder);
		iconMap.put(PanFileTpye.SWF.toString(), R.drawable.icon_swf);
		
		iconMap.put(PanFileTpye.KEY.toString(), R.drawable.icon_keynote);
		iconMap.put(PanFileTpye.NUMBERS.toString(), R.drawable.icon_numbers);
		iconMap.put(PanFileTpye.PAGES.toString(), R.drawable.icon_pages);
		iconMap.put((NowTab.icollection.toString() + "0").toUpperCase(), R.drawable.icon_collection_synchronization);
		iconMap.put((NowTab.icollection.toString() + "1").toUpperCase(), R.drawable.icon_collection_synchronization);
		iconMap.put((NowTab.icollection.toString() + "2").toUpperCase(), R.drawable.icon_collection_stop);
		iconMap.put((NowTab.icollection.toString() + "3").toUpperCase(), R.drawable.icon_collection_successful);
		iconMap.put((NowTab.icompany.toString() + "1").toUpperCase(), R.drawable.icon_collection_synchronization);
		iconMap.put((NowTab.icompany.toString() + "2").toUpperCase(), R.drawable.icon_collection_stop);
		iconMap.put((NowTab.icompany.toString() + "3").toUpperCase(), R.drawable.icon_collection);
 		iconMap.put((NowTab.ifile.toString() + "1").toUpperCase(), R.drawable.icon_collection_synchronization);
		iconMap.put((NowTab.ifile.toString() + "2").toUpperCase(), R.drawable.icon_collection_stop);
		iconMap.put((NowTab.ifile.toString() + "3").toUpperCase(), R.drawable.icon_collection);
 		iconMap.put((NowTab.ireceive.toString() + "1").toUpperCase(), R.drawable.icon_collection_synchronization);
		iconMap.put((NowTab.ireceive.toString() + "2").toUpperCase(), R.drawable.icon_collection_stop);
		iconMap.put((NowTab.ireceive.toString() + "3").toUpperCase(), R.drawable.icon_collection);
		
		iconMap.put(PanFileTpye.MP4.toString() , R.drawable.icon_video);
		iconMap.put(PanFileTpye.AVI.toString() , R.drawable.icon_video);
		iconMap.put(PanFileTpye.RMVB.toString() , R.drawable.icon_video);
		iconMap.put(PanFileTpye.RM.toString()  , R.drawable.icon_video);
		iconMap.put(PanFileTpye.DIVX.toString() , R.drawable.icon_video);
		iconMap.put(PanFileTpye.ASF.toString() , R.drawable.icon_video);
		iconMap.put(PanFileTpye.MPEG.toString() , R.drawable.icon_video);
		iconMap.put(PanFileTpye.MPE.toString() , R.drawable.icon_video);
		iconMap.put(PanFileTpye.WMV.toString() , R.drawable.icon_video);
		iconMap.put(PanFileTpye.MKV.toString() , R.drawable.icon_video);
		iconMap.put(PanFileTpye.VOB.toString() , R.drawable.icon_video);
		iconMap.put(PanFileTpye.PG3.getName().toString() , R.drawable.icon_video);
		iconMap.put(PanFileTpye.MPG.toString() , R.drawable.icon_video);
		iconMap.put(PanFileTpye.MOV.toString() , R.drawable.icon_video);
		iconMap.put(PanFileTpye.G32.getName().toString() , R.drawable.icon_video);
		iconMap.put(PanFileTpye.F4V.toString() , R.drawable.icon_video);
		iconMap.put(PanFileTpye.TS.toString() , R.drawable.icon_video);
	}
	/**
	 * 预览图标
	 * @param iconMap
	 */
	public static void setPreviewSource(Map<String,Integer> iconMap){
		iconMap.put(PanFileTpye.XLS.toString(), R.drawable.icon_xls_x);
		iconMap.put(PanFileTpye.XLSX.toString(), R.drawable.icon_xlsx_x);
		iconMap.put(PanFileTpye.DOC.toString(), R.drawable.icon_doc_x);
		iconMap.put(PanFileTpye.PDF.toString(), R.drawable.icon_pdf_x);
		iconMap.put(PanFileTpye.DIRECTORY.toString(), R.drawable.icon_folder_x);
		iconMap.put(PanFileTpye.TXT.toString(), R.drawable.icon_txt_x);
		iconMap.put(PanFileTpye.DOCX.toString(), R.drawable.icon_docx_x);
		iconMap.put(PanFileTpye.PPT.toString(), R.drawable.icon_ppt_x);
		iconMap.put(PanFileTpye.PPTX.toString(), R.drawable.icon_pptx_x);
		iconMap.put(PanFileTpye.HTML.toString(), R.drawable.icon_html_x);
		iconMap.put(PanFileTpye.JPG.toString(), R.drawable.icon_picture_x);
		iconMap.put(PanFileTpye.PNG.toString(), R.drawable.icon_picture_x);
		iconMap.put(PanFileTpye.BMP.toString(), R.drawable.icon_picture_x);
		iconMap.put(PanFileTpye.JPEG.toString(), R.drawable.icon_picture_x);
		iconMap.put(PanFileTpye.GIF.toString(), R.drawable.icon_picture_x);
		iconMap.put(PanFileTpye.MP3.toString(), R.drawable.icon_music_x);
		iconMap.put(PanFileTpye.PSD.toString(), R.drawable.icon_psd_x);
		iconMap.put(PanFileTpye.RAR.toString(), R.drawable.icon_rar_x);
		iconMap.put(PanFileTpye.ZIP.toString(), R.drawable.icon_rar_x);
		iconMap.put(PanFileTpye.SHAREFOLDE.toString(), R.drawable.icon_sharefolder_x);
		iconMap.put(PanFileTpye.SWF.toString(), R.drawable.icon_swf_x);
		iconMap.put(PanFileTpye.KEY.toString(), R.drawable.icon_keynote_x);
		iconMap.put(PanFileTpye.NUMBERS.toString(), R.drawable.icon_numbers_x);
		iconMap.put(PanFileTpye.PAGES.toString(), R.drawable.icon_pages_x);
		
		
		
		iconMap.put(PanFileTpye.MP4.toString() , R.drawable.icon_video_x);
		iconMap.put(PanFileTpye.AVI.toString() , R.drawable.icon_video_x);
		iconMap.put(PanFileTpye.RMVB.toString() ,R.drawable.icon_video_x);
		iconMap.put(PanFileTpye.RM.toString()  ,R.drawable.icon_video_x);
		iconMap.put(PanFileTpye.DIVX.toString() ,R.drawable.icon_video_x);
		iconMap.put(PanFileTpye.ASF.toString() , R.drawable.icon_video_x);
		iconMap.put(PanFileTpye.MPEG.toString() , R.drawable.icon_video_x);
		iconMap.put(PanFileTpye.MPE.toString() ,R.drawable.icon_video_x);
		iconMap.put(PanFileTpye.WMV.toString() , R.drawable.icon_video_x);
		iconMap.put(PanFileTpye.MKV.toString() ,R.drawable.icon_video_x);
		iconMap.put(PanFileTpye.VOB.toString() ,R.drawable.icon_video_x);
		iconMap.put(PanFileTpye.PG3.getName().toString() ,R.drawable.icon_video_x);
		iconMap.put(PanFileTpye.MPG.toString() ,R.drawable.icon_video_x);
		iconMap.put(PanFileTpye.MOV.toString() , R.drawable.icon_video_x);
		iconMap.put(PanFileTpye.G32.getName().toString() ,R.drawable.icon_video_x);
		iconMap.put(PanFileTpye.F4V.toString() , R.drawable.icon_video_x);
		iconMap.put(PanFileTpye.TS.toString() ,R.drawable.icon_video_x);
	}
	

}
