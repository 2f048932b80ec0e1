/*
 * An activity for browsing the device's external storage as a tree of folders, picking files, and
 * starting their upload to a target folder whose id comes from the launching intent. onCreate
 * builds a tree rooted at external storage, drawUi wires the listeners, and setListData fills the
 * current node's children before changeAdapter rebuilds the list and title. Tapping a folder
 * descends into it and tapping a file toggles its selection; the back key and back button climb
 * via backToFather. The fields root and fatherPath are shared state and must change together,
 * since the title path is trimmed by the length of root's name.
 */
package com.sohu.pan.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sohu.pan.R;
import com.sohu.pan.api.FileBiz;
import com.sohu.pan.api.SohupanBiz;
import com.sohu.pan.constants.DownloadNet;
import com.sohu.pan.constants.Global;
import com.sohu.pan.constants.NetworkState;
import com.sohu.pan.constants.SettingDialogType;
import com.sohu.pan.db.dao.UploadDao;
import com.sohu.pan.exception.DefaultExceptionHandler;
import com.sohu.pan.tree.SdFileTree;
import com.sohu.pan.uiutil.AsyncTaskUtil;
import com.sohu.pan.uiutil.Callback;
import com.sohu.pan.uiutil.CustomDialog;
import com.sohu.pan.uiutil.MyListView;
import com.sohu.pan.uiutil.SdCardFileAdapter;
import com.sohu.pan.util.Log;

import java.io.File;
import java.util.List;
import java.util.concurrent.Callable;

public class SdCardFileList extends AbstractAC1{

	private MyListView myListView;
	private TextView ic_back;
	private SdCardFileAdapter sdCardFileAdapter;
	private TextView mutlPithc;
	/**
	 * Node currently displayed; replaced on each descent or ascent, and its parent link is what
	 * lets backToFather climb.
	 */
	private SdFileTree root;
	private TextView title;
	/**
	 * Title path kept in step with root: each descent appends "/" plus the folder name, and each
	 * ascent removes exactly that many characters.
	 */
	private String fatherPath;
	private TextView uploadSubmit;
	private RelativeLayout empty_view;
	private RelativeLayout loading;
	private TextView loading_middle;
	/**
	 * Destination folder passed to uploadSDFile; read from the "TreeRootId" extra.
	 */
	private String targetFolderId;
	private final String TAG = "SdCardFileList";

	/**
	 * Exceptions from the base receiver handling are swallowed here; the message is logged, or the
	 * stack trace is printed when there is no message.
	 */
	@Override
	protected void activityOnReceive(Context context, Intent intent) {
		try {
			super.activityOnReceive(context, intent);
		} catch (Exception e) {
			if(e.getMessage()==null){
				e.printStackTrace();
			}else{
				Log.e(TAG, e.getMessage());
			}
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sdcardlist);
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		myListView = (MyListView)this.findViewById(R.id.select_list_now);
		myListView.setScrollBarStyle(1);
		// getExtras() is dereferenced directly, so the activity has to be started with extras.
		targetFolderId = getIntent().getExtras().getString("TreeRootId");
		root = new SdFileTree(Environment.getExternalStorageDirectory());
		fatherPath = "手机";
		drawUi();
		// true makes the first listing go through setRootTree when it is loaded synchronously.
		setListData(root,true);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		SohupanBiz biz =SohupanBiz.getInstance();
		biz.getGlobalInfo(context); 
	}
	
	@Override
	protected void onDestroy() {
		// Drops references to the list and adapter before the base class tears down.
		sdCardFileAdapter = null;
		myListView = null;
		super.onDestroy();
	}

	/**
	 * Views are looked up on first use, so closeLoading does nothing until openLoading has run
	 * once.
	 */
	private void openLoading() {
		if (this.loading == null) {
			this.loading = (RelativeLayout)this.findViewById(R.id.loading);
			this.loading_middle = (TextView) this.findViewById(R.id.loading_middle);
		}
		this.loading.setVisibility(View.VISIBLE);
	}

	private void closeLoading() {
		if (this.loading != null) {
			this.loading.setVisibility(View.GONE);
		}
	}
	
	public void drawUi(){
		mutlPithc = (TextView) this.findViewById(R.id.all_pitch_on);
		mutlPithc.setOnClickListener(new FileListOnClickLisntener());
		title  = (TextView)this.findViewById(R.id.title_content);
		uploadSubmit = (TextView)this.findViewById(R.id.upload_submit);
		uploadSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(android.view.View v) {
				// On mobile data with a Wi-Fi-only download setting a confirmation dialog is
				// shown; with no network only a toast is shown; otherwise the upload starts
				// directly.
				if(NetworkState.GPRS==Global.networkState&&Global.downloadNet==DownloadNet.ONLYWIFY){
					showUploadNetCheck(context).show();
				}else {
					if(NetworkState.NONE!=Global.networkState){
						uploadMult();
					}else{
						Toast.makeText(context, "当前没有网络连接", Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
		// The button is handed to every adapter built in changeAdapter.
		uploadSubmit.setClickable(false);
		ic_back = (TextView) this.findViewById(R.id.ic_back);
		ic_back.setOnClickListener(new FileListOnClickLisntener());
		myListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}
			public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
				// Reports the first visible row to the custom list on every scroll.
				myListView.setFirstItemIndex(firstVisibleItem);
			}
		});
		myListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				List<SdFileTree> fileSun = root.getMySubTrees();
				// List positions are one ahead of subtree indices, so position 1 maps to subtree
				// 0.
				SdFileTree newRoot = fileSun.get(position-1);
				if(newRoot!=null){
					File direcoty = new File(newRoot.getFileId());
					if(direcoty.isDirectory()){
						// Selections are cleared before switching folders because changeAdapter
						// builds a new adapter for the new root.
						clearPitch();
						root = newRoot;
						fatherPath = fatherPath+"/"+root.getName();
						setListData(root,false);
					}else{
						// A plain file only toggles its selection, using the same shifted index.
						sdCardFileAdapter.changePitch(position-1);
						sdCardFileAdapter.notifyDataSetChanged();
					}
				}
			}
		});
	}

	/**
	 * Returns false at the top node, which has no parent; both callers then finish the activity.
	 */
	private Boolean backToFather(){
		clearPitch();
		Boolean canBack = false;
		if(root.getParent()!=null){
			Integer fatherLength = fatherPath.length();
			Integer selfLength = root.getName().length();
			// Example: a path of length 9 ending in "/DCIM" with root name "DCIM" keeps the first
			// 9-4-1 = 4 characters, dropping the slash and the name.
			fatherPath = fatherPath.substring(0, fatherLength-selfLength-1);
			root = root.getParent();
			changeAdapter();
			canBack = true;
		}
		return canBack;
	}
	
	private void setListData(final SdFileTree sdFile,final Boolean sdCardTree){
		if(sdFile!=null){
			// Already-loaded children are reused without rescanning the disk.
			if(sdFile.getMySubTrees()!=null && sdFile.getMySubTrees().size()>0){
				changeAdapter();
			}else{
				File file = new File(sdFile.getFileId());
				final File [] array = file.listFiles();
				// Listings with fewer than 200 entries are filled on the UI thread; otherwise,
				// including when listFiles returns null, a loading overlay is shown and the
				// children are set in a background task.
				if(array!=null&&array.length<200){
					if(sdCardTree){
						root.setRootTree(array);
					}else{
						root.setChild(array);
					}
					changeAdapter();
				}else{
					openLoading();
					AsyncTaskUtil.doAsync(context, "", "", false, new Callable<Boolean>() {
						public Boolean call()throws Exception {
							if(sdCardTree){
								sdFile.setChild(array);
							}else {
								sdFile.setChild(array);
							}
							return sdFile!=null?true:false;
						}
					}, new Callback<Boolean>() {
						@Override
						public void onCallback(Boolean result) {
							// On success the adapter is rebuilt; the overlay is closed in both
							// callbacks.
							if(result){
								changeAdapter();
							}
							closeLoading();
						}
					}, new Callback<Throwable>() {
						@Override
						public void onCallback(Throwable pValue) {
							DefaultExceptionHandler.HANDLRER.handleException((Activity) context, pValue);
							closeLoading();
						}
					}, true);
				}
			}
		}
	}

	public void checkEmpty(){
		// The empty view is shown when there is no root or the root has no subtrees.
		if(root==null||(root!=null&&root.subTrees().size()==0)){
			openEmpty();
		}else{
			closeEmpty();
		}
	}
	public Boolean closeEmpty() {
		Boolean closeResut = false;
		// Returns true only when it actually hid a visible view.
		if(empty_view!=null&&empty_view.getVisibility()==View.VISIBLE){
			empty_view.setVisibility(View.GONE);
			closeResut = true;
		}
		return closeResut;
	}

	public void openEmpty() {
		// The first call looks the view up, shows it and makes it clickable; later calls only
		// reshow it.
		if(empty_view == null){
			empty_view = (RelativeLayout)this.findViewById(R.id.empty_view);
			empty_view.setVisibility(View.VISIBLE);
			empty_view.setClickable(true);
		}else{
			if (empty_view.getVisibility() == View.GONE) {
				empty_view.setVisibility(View.VISIBLE);
			}
		}
	}

	public Dialog showUploadNetCheck(Context context){
		// The positive button starts the upload and then dismisses; the negative button only
		// dismisses.
		CustomDialog.Builder builderNET3G = new CustomDialog.Builder(context,SettingDialogType.NET3G);
		builderNET3G.setTitle(R.string.dialog_net3g_title)
		.setPositiveButton(R.string.dialog_net3g_submit, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				uploadMult();
				dialog.dismiss();
			}

		}) .setNegativeButton(R.string.dialog_net3g_cancel,  new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		return builderNET3G.create();
	}

	public void uploadMult() {
		// Runs uploadSDFile in the background behind a progress dialog, creating the shared
		// UploadDao first if no one has yet.
		AsyncTaskUtil.doSohuProgressAsync(context,"","初始化上传",true, new Callable<Boolean>() {
			public Boolean call() throws Exception {
				if(Global.uploadDao==null){
					Global.uploadDao = new UploadDao(context);
				}
				FileBiz biz = FileBiz.getInstance();
				return biz.uploadSDFile(sdCardFileAdapter.pitchList,targetFolderId,sdCardFileAdapter.getData());
			}
		}, new Callback<Boolean>() {
			@Override
			public void onCallback(Boolean result) {
				if(result){
					// The last element of the adapter's pitch array is shown as the number of
					// files being uploaded.
					Toast.makeText(context, sdCardFileAdapter.pitchList[sdCardFileAdapter.pitchList.length-1]+"个文件开始上传", Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(context, "启动上传失败", Toast.LENGTH_SHORT).show();
				}
				// The activity closes whether or not the upload started; the error callback below
				// does not close it.
				finish();
			}
		}, new Callback<Throwable>() {
			@Override
			public void onCallback(Throwable pValue) {
				DefaultExceptionHandler.HANDLRER.handleException((Activity) context, pValue);
			}
		}, false);
	}

	/**
	 * Each call builds a fresh adapter for root, hides the loading overlay, updates the empty view
	 * and sets the title from fatherPath.
	 */
	private void changeAdapter(){
		if(this.root!=null){
			closeLoading();
			this.sdCardFileAdapter = new SdCardFileAdapter(this.context,this.root,this.uploadSubmit);
			this.myListView.setAdapter(this.sdCardFileAdapter);
			checkEmpty();
			this.title.setText(this.fatherPath);
		}else{
			Log.i("REFRESH"," sdCardFileAdapter is null");
		}
	}

	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
	}
	
	/**
	 * Any exception, such as when no adapter has been built yet, is passed to showError instead of
	 * propagating.
	 */
	private void clearPitch() {
		try {
			sdCardFileAdapter.clearPitched();
			mutlPithc.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.ic_check_all_normal));
		} catch (Exception e) {
			SohupanBiz.showError(e, "clearPitch");
		}
	}
	/**
	 * Recursively detaches background drawable callbacks and empties view groups; AdapterViews are
	 * skipped because they do not support removeAllViews.
	 */
	private void unbindDrawables(View view) {
		if (view.getBackground() != null) {
			view.getBackground().setCallback(null);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				unbindDrawables(((ViewGroup) view).getChildAt(i));
			}
			if (!(view instanceof AdapterView)) {
				((ViewGroup) view).removeAllViews();
			}
		}
	}
	
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		// A first back press climbs one level, or finishes at the top; a held back key finishes at
		// once.
		if (keyCode == KeyEvent.KEYCODE_BACK&& event.getRepeatCount() == 0) {
			Boolean bline = backToFather();
			if (!bline) {
				finish();
			}
		}else if (keyCode == KeyEvent.KEYCODE_BACK&& event.getRepeatCount() >= 1) {
			finish();
		}else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
	
	/**
	 * Shared click handler for the back button and the select-all toggle.
	 */
	class FileListOnClickLisntener implements View.OnClickListener {

		public void onClick(View v) {
			int ItemId = v.getId();
			switch (ItemId) {
			case R.id.ic_back:
			{
				Boolean bline = backToFather();
				if (!bline) {
					finish();
				}
			}
				break;
			case R.id.all_pitch_on:
			{
				// The selection counts as complete when the pitch array has more than one element
				// and its last element equals the file count; then the toggle clears everything,
				// otherwise it selects all and shows the pressed icon.
				if(sdCardFileAdapter!=null&&sdCardFileAdapter.getPitchNodes().length>1&&sdCardFileAdapter.getPitchNodes()[sdCardFileAdapter.getPitchNodes().length-1]==sdCardFileAdapter.getFileNum().intValue()){
					clearPitch();
				}else {
					if (sdCardFileAdapter != null) {
						sdCardFileAdapter.setAllPitch();
						mutlPithc.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.ic_check_all_pressed));
					}
				}
			}
				break;
			default:
				break;
			}
		}
	}
}
