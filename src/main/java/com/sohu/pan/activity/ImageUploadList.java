/*
 * Lists the image packages found on the device and opens the grid screen for the package the user
 * taps. setListData clears the shared Global.imagePackageList and refills it on a background task
 * from three SohupanBiz scans, while a loading overlay is shown. The callback then binds a
 * FileImagePackageAdapter over that same list. A tap starts ImageGridView for a result, passing
 * the target folder id and a package index. When that screen returns "close", this one finishes
 * too.
 */
package com.sohu.pan.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sohu.pan.R;
import com.sohu.pan.api.SohupanBiz;
import com.sohu.pan.constants.Global;
import com.sohu.pan.exception.DefaultExceptionHandler;
import com.sohu.pan.uiutil.AsyncTaskUtil;
import com.sohu.pan.uiutil.Callback;
import com.sohu.pan.uiutil.FileImagePackageAdapter;
import com.sohu.pan.uiutil.MyListView;
import com.sohu.pan.util.Log;

import java.util.concurrent.Callable;

import org.apache.commons.lang.StringUtils;

public class ImageUploadList extends AbstractAC1
{

	private MyListView myListView;
	private final String TAG = "MediaUploadList";
	private FileImagePackageAdapter fileSelectAdapter;
	private TextView title;
	private TextView ic_back;
	/**
	 * Destination folder id from the "TreeRootId" extra; it is only forwarded to ImageGridView.
	 */
	private String targetFolderId;
	private RelativeLayout loading;
	private TextView loading_middle;
	
	@Override
	protected void activityOnReceive(Context context, Intent intent) {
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
		setContentView(R.layout.imagepackagelist);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);				
		
		myListView = (MyListView)findViewById(R.id.select_list_now);
		myListView.setScrollBarStyle(1);					
		
		Bundle bundleObject = getIntent().getExtras();		
		targetFolderId = bundleObject.getString("TreeRootId");		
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
	}
	
	@Override
	public void setListData()
	{
		// The current user's id comes from Global.panUser, so a user must already be logged in
		// when this runs.
		setListData(Global.panUser.getUserId());
	}

	@Override
	protected void onDestroy()
	{	
        fileSelectAdapter = null;
        myListView = null;
		super.onDestroy();
	}	
	
    /**
     * The overlay views are looked up once, on first use, and reused afterwards.
     */
    private void openLoading() {
        if (loading == null) {
            loading = (RelativeLayout) findViewById(R.id.loading);
            loading_middle = (TextView) findViewById(R.id.loading_middle);
        }
        loading.setVisibility(View.VISIBLE);
    }

    private void closeLoading() {
        if (loading != null) {
            loading.setVisibility(View.GONE);
        }
    }	    
	
	@Override   
    protected void onActivityResult(int requestCode, int resultCode,Intent data) {  
		// Null-safe extraction of the "result" extra; StringUtils.isEmpty covers both null and "",
		// so only an exact "close" finishes the screen. The request and result codes are not
		// checked.
		String result=(data == null || data.getExtras() == null) ? null : data.getExtras().getString("result");
        if (!StringUtils.isEmpty(result)&&result.equals("close")) 
        {                  
        	finish();
        }  
    } 	
	
	@SuppressWarnings("unchecked")
	private void setListData(final String userId)
	{
        openLoading(); 
		AsyncTaskUtil.doAsync(context, "", "正在加载", false, new Callable<Boolean>() {

			@Override
			public Boolean call() throws Exception {
				// The list is cleared before the scans so that reloading does not duplicate
				// packages; entries appear in the order of the three scans.
				Global.imagePackageList.clear();			

				SohupanBiz.getInstance().createImageList(context);				
				SohupanBiz.getInstance().createImageListSd(context);
				SohupanBiz.getInstance().createImageListScreenShot(context);
				
				// The condition reduces to a non-null, non-empty list; an empty result leaves the
				// list view without an adapter.
				if(Global.imagePackageList != null && (Global.imagePackageList==null || Global.imagePackageList.size()!=0)){
					return true;
				}
				return false;
			}
		}, new Callback<Boolean>() {

			@Override
			public void onCallback(Boolean result) {
                // The overlay is hidden before the result is checked, so it also goes away when no
                // packages were found.
                closeLoading();				
				if(result){
					fileSelectAdapter = new FileImagePackageAdapter(context, Global.imagePackageList);
					if(fileSelectAdapter!=null){
						myListView.setAdapter(fileSelectAdapter);									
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

    public void drawUi()
    {   
		title = (TextView)findViewById(R.id.select_num);

		ic_back = (TextView)findViewById(R.id.ic_back);
		ic_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});

		myListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				Intent intent = new Intent(ImageUploadList.this, ImageGridView.class); 
				Bundle bundleObject = new Bundle();
				bundleObject.putString("TreeRootId", targetFolderId);
				// The tapped position minus one becomes the index ImageGridView uses in
				// Global.imagePackageList, so the row at position 1 opens package 0.
				bundleObject.putInt("num", position-1);
				intent.putExtras(bundleObject);
				// The grid screen's "result" extra comes back through onActivityResult.
				startActivityForResult(intent, 11001);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);	
			}
			});   	
    }
    
	@Override
	public void onSaveInstanceState(Bundle outState)
	{
	  super.onSaveInstanceState(outState);
	}
	
    /**
     * Recursively detaches background drawable callbacks and empties child view groups;
     * AdapterView is skipped because it does not support removeAllViews.
     */
    private void unbindDrawables(View view)
    {
        if (view.getBackground() != null)
        {
            view.getBackground().setCallback(null);
        }
        if (view instanceof ViewGroup)
        {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
            {
                unbindDrawables(((ViewGroup) view).getChildAt(i));
            }
            if(!(view instanceof AdapterView))
            	((ViewGroup) view).removeAllViews();
        }
    }  

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event){
        // Both branches finish the screen, so any back key press, first or repeated, closes it.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0){
            finish();
            return true;
        }
        else if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() >= 1)
        {
            finish();
            return true;        	
        }
        return super.onKeyDown(keyCode, event);
    }		
}
