/*
 * Shows the images of one image package in a three-column grid so the user can pick several and
 * upload them to a target folder. onCreate reads the folder id and the package index from the
 * launching intent. It then builds the controls, and setListData builds an ImageGridViewAdapter
 * from the shared Global.imagePackageList entry. Selection state lives in the adapter's pitch
 * array, and the code reads that array's last element as the number of selected files. The upload
 * button goes through a network check to uploadMult. That method starts the upload, returns result
 * "close" and finishes; the back paths return "not close" instead.
 */
package com.sohu.pan.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.GridView;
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
import com.sohu.pan.uiutil.AsyncTaskUtil;
import com.sohu.pan.uiutil.Callback;
import com.sohu.pan.uiutil.CustomDialog;
import com.sohu.pan.uiutil.ImageGridViewAdapter;
import com.sohu.pan.util.Log;

import java.util.concurrent.Callable;

public class ImageGridView extends AbstractAC1
{

	private GridView myGridView;
	private final String TAG = "ImageGridView";
	private Context context;
	private TextView ic_back;
	private TextView title;
	private TextView mutlPithc;
	private TextView upload_submit;
	private ImageGridViewAdapter fileSelectAdapter;
	/**
	 * Destination folder id taken from the "TreeRootId" extra and passed unchanged to
	 * FileBiz.uploadImage.
	 */
	private String targetFolder;
	private int[] selectedItem;
	/**
	 * Index of the shown package in Global.imagePackageList, read from the "num" extra; drawUi and
	 * setListData both look the package up with it.
	 */
	private Integer checkedList;
	private RelativeLayout select_bottom_icollection;
	
	@Override
	protected void activityOnReceive(Context context, Intent intent) {
		// Failures in the base receiver are logged and swallowed so the screen stays up; when the
		// exception has no message the stack trace is printed instead.
		try {
			super.activityOnReceive(context, intent);
		} catch (Exception e) {
			if(e.getMessage()==null)
			{
				e.printStackTrace();
			}
			else
				Log.e(TAG,e.getMessage());
		}
	}
	
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.gradviewlist);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);				
		
		myGridView = (GridView)findViewById(R.id.select_list_now);
		myGridView.setScrollBarStyle(1);	
		myGridView.setNumColumns(3);
		
		context = this;
		// The launching intent must carry extras; a missing "num" reads as 0 and selects the first
		// package.
		Bundle bundleObject = getIntent().getExtras();		
		targetFolder = bundleObject.getString("TreeRootId");
		checkedList = bundleObject.getInt("num");		
		
		// drawUi must run before setListData, because it creates upload_submit, which the adapter
		// is given.
		drawUi();
		setListData();
	}	
	
	@Override
	protected void onStart()
	{
		super.onStart();
	}
	
	@Override
	public void onResume()
	{
		super.onResume();			
		// Global info is refreshed on every resume, not only on first creation.
		SohupanBiz.getInstance().getGlobalInfo(context);		
	}
	

	@Override
	protected void onDestroy()
	{	
        fileSelectAdapter = null;
        myGridView = null;
		super.onDestroy();
	}	
	
	@SuppressWarnings("unchecked")
	@Override
	public void setListData()
	{	
		AsyncTaskUtil.doAsync(context, "", "", false, new Callable<Boolean>() {

			@Override
			public Boolean call() throws Exception {
				// The background step only checks that the package entry exists; the adapter
				// itself is built in the callback, on the UI thread, because it is handed a view.
				if(Global.imagePackageList.get(checkedList) !=null){
					return true;
				}
				return false;
			}
		}, new Callback<Boolean>() {

			@Override
			public void onCallback(Boolean result) {
				if(result){
					if(Global.imagePackageList.get(checkedList) !=null){
						fileSelectAdapter = new ImageGridViewAdapter(context, Global.imagePackageList.get(checkedList),upload_submit);
						if(fileSelectAdapter!=null){
							myGridView.setAdapter(fileSelectAdapter);									
						}
					}
					else
					{
						Log.i("REFRESH"," fileSelectAdapter is null");
					}
				}
			}
		}, new Callback<Throwable>() {

			@Override
			public void onCallback(Throwable result) {
				DefaultExceptionHandler.HANDLRER.handleException((Activity) context, result);			
			}
		}, true);
	}
	
	@SuppressWarnings("unchecked")
    public void uploadMult()
    {		
		AsyncTaskUtil.doSohuProgressAsync(context,
				"",
				"初始化上传",
				true, new Callable<Boolean>() {

					@Override
					public Boolean call() throws Exception {
						if(Global.uploadDao == null)
							Global.uploadDao = new UploadDao(context);
                        // The shared upload DAO is created lazily before the upload, which
                        // receives the adapter's pitch array, the folder id and the adapter's
                        // data.
                        return FileBiz.getInstance().uploadImage(fileSelectAdapter.pitchList,targetFolder,fileSelectAdapter.getData());
                    
					}
				}, new Callback<Boolean>() {
					@Override
					public void onCallback(Boolean success) {
						if (success) {							
							// The last element of the pitch array is shown as the count, so a
							// pitch array ending in 3 gives a toast that 3 files started
							// uploading.
							Toast.makeText(context, (fileSelectAdapter.pitchList[(fileSelectAdapter.pitchList.length)-1]+"个文件开始上传"),
									Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(context, "启动上传失败", Toast.LENGTH_SHORT).show();
						}
						// Both success and failure return RESULT_OK (-1) with "close", so the
						// calling package list finishes as well.
						Intent intent=new Intent();
						intent.putExtra("result", "close");
						setResult(-1, intent);
						finish();
					}
				}, new Callback<Throwable>() {
					@Override
					public void onCallback(Throwable th) {
						DefaultExceptionHandler.HANDLRER.handleException(
								(Activity) context, th);
					}
				}, false);
	}
	
    class FileListOnClickLisntener implements View.OnClickListener
    {
		@Override
		public void onClick(View v) {
			int ItemId = v.getId();
			switch (ItemId) 
			{
			case R.id.ic_back:
				Intent intent=new Intent();
				intent.putExtra("result", "not close");
				setResult(-1, intent);
				finish();
				break;
			case R.id.all_pitch_on:
				// Select-all toggles: with a pitch array of length 5 whose last element is 4, all
				// four items are selected, so the selection is cleared; otherwise everything is
				// selected. An array of length 1 or less always takes the select-all branch.
				if(fileSelectAdapter!=null&&fileSelectAdapter.getPitchNodes().length>1&&fileSelectAdapter.getPitchNodes()[(fileSelectAdapter.getPitchNodes().length)-1]==fileSelectAdapter.getPitchNodes().length-1)
				{
					fileSelectAdapter.clearPitched();
					mutlPithc.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.ic_check_all_normal));
				}
				else if(fileSelectAdapter!=null)
				{
					fileSelectAdapter.setAllPitch();
					mutlPithc.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.ic_check_all_pressed));
				}
				break;
			default:
				break;
			}
		}
    }	
	
    public void drawUi()
    {   
		mutlPithc = (TextView)findViewById(R.id.all_pitch_on);;
		mutlPithc.setOnClickListener(new FileListOnClickLisntener());
		
		title = (TextView)findViewById(R.id.select_package);
		// The package entry must be present at this point, because this line runs before
		// setListData performs its null check.
		title.setText(Global.imagePackageList.get(checkedList).getPathName());

		upload_submit = (TextView)findViewById(R.id.upload_submit);
		// The label starts at zero and the button starts unclickable; the button view is later
		// passed to the adapter in setListData.
		upload_submit.setText("上传(0)");
		upload_submit.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// On mobile data with the download-network setting set to Wi-Fi only, a
				// confirmation dialog is shown first; with no network only a toast is shown.
				if(NetworkState.GPRS == Global.networkState&&Global.downloadNet==DownloadNet.ONLYWIFY)
				{
					showUploadNetCheck(context).show();
				}
				else if(NetworkState.NONE != Global.networkState)
				{
					uploadMult();
				}
				else
					Toast.makeText(context, "当前没有网络连接", Toast.LENGTH_SHORT).show();				
			}
		});
		upload_submit.setClickable(false);
		
		ic_back = (TextView)findViewById(R.id.ic_back);
		ic_back.setOnClickListener(new FileListOnClickLisntener());
    }
    
	@Override
	public void onSaveInstanceState(Bundle outState)
	{
	  super.onSaveInstanceState(outState);
	}
	
	public Boolean checkTooBigCheckNum()
	{
		Boolean tooBig = false;
		// Returns true and shows a toast when the count in the pitch array's last element exceeds
		// 100; a pitch array of length 1 or less never counts as too big.
		if (fileSelectAdapter != null
				&& fileSelectAdapter.getPitchNodes().length > 1
				&& fileSelectAdapter.getPitchNodes()[(fileSelectAdapter
						.getPitchNodes().length) - 1] > 100) {
			Toast.makeText(context, "选中文件不得超过100个",
					Toast.LENGTH_SHORT).show();
			tooBig = true;
		}
		return tooBig;
	}	
	
	public Dialog showUploadNetCheck(Context context)
	{
		CustomDialog.Builder builderNET3G = new CustomDialog.Builder(context,
				SettingDialogType.NET3G);
		// Confirming starts uploadMult and then closes the dialog; cancelling only closes the
		// dialog.
		builderNET3G
				.setTitle(R.string.dialog_net3g_title)
				.setPositiveButton(R.string.dialog_net3g_submit,
						new android.content.DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								uploadMult();
								dialog.dismiss();
							}
						})
				.setNegativeButton(R.string.dialog_net3g_cancel,
						new android.content.DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
		return builderNET3G.create();
	}	

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event){
        // Only the first back press (repeat count 0) is handled here, returning "not close" just
        // like the back button; key repeats fall through to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0){
        	Intent intent=new Intent();
        	intent.putExtra("result", "not close");
        	setResult(-1, intent);
    		finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }			
}
