/*
 * Builds the rows of the upload queue list from a list of UploadFile records and keeps each row's
 * progress bar in step with upload progress. getView inflates a fresh row for each position and
 * picks the progress-bar or waiting layout from the record's uploading status. It also records the
 * row in the static refreshViewMap under the key path|dirId. Progress callers look a row up by
 * that key and pass it to startUpload or doChangeSeekBar, which read the matching record from
 * Global.uploadRefresh and widen the bar. Tapping a row's cancel area runs HolderOnClickListener,
 * which removes the upload and clears the same key from the shared maps, as endUpload does for a
 * finished one.
 */
package com.sohu.pan.uiutil;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sohu.pan.R;
import com.sohu.pan.api.DownLoadBiz;
import com.sohu.pan.api.FileBiz;
import com.sohu.pan.api.SohupanBiz;
import com.sohu.pan.constants.Global;
import com.sohu.pan.db.model.UploadFile;
import com.sohu.pan.util.Log;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

/**
 * 
 * 上传Adapter
 * 
 */
public class FileUploadAdapter extends BaseAdapter {

	private static final String TAG = "FileUploadAdapter";

	private int selectItem = -1;

	private List<UploadFile> data = null;

	private LayoutInflater mInflater = null;

	private List<FileOperatePanel> nowCheckedView = new LinkedList<FileOperatePanel>();

	/**
	 * Static, so every adapter instance and the static accessors share one map from path|dirId to
	 * the row last built for it. A later getView for the same key replaces the entry.
	 */
	private static Map<String, View> refreshViewMap = new HashMap<String, View>();
	
	private Context context;
	
	private HolderOnClickListener listener;

	public FileUploadAdapter(Context context, List<UploadFile> data) {
		mInflater = LayoutInflater.from(context);
		this.data = data;
		this.context = context;
		// One listener serves every row; it finds the row through the tapped view's parent tag
		// rather than through a stored position.
		listener =  new HolderOnClickListener(this);
	}
	
	@Override
	public int getCount() {

		return data == null ? 0 : data.size();
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}
	

	/**
	 * The argument is not read; this does the same as the no-argument call.
	 */
	public void notifyDataSetChanged(Boolean target) {
		super.notifyDataSetChanged();
	}

	public void setData(List<UploadFile> data) {
		this.data = data;
	}

	/**
	 * Returns the position itself, boxed, not the UploadFile at it.
	 */
	@Override
	public Object getItem(int position) {

		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void setSelectItem(int selectItem) {
		this.selectItem = selectItem;
	}

	public int getSelectItem() {
		return selectItem;
	}
	
	/**
	 * Looks up the cancel area only if the holder lacks it, then shows it and makes it clickable.
	 * The empty listener set here does nothing on tap, and getView replaces it with the shared
	 * listener after this call.
	 */
	public void setCheckImage(ViewHolder holder,View convertView){
		if(holder.checkImage == null){
			holder.checkImage =  (RelativeLayout)convertView.findViewById(R.id.cancle_upload);
		}
		if( holder.checkImage.getVisibility() != View.VISIBLE){
			holder.checkImage.setVisibility(View.VISIBLE);
		}
		holder.checkImage.setClickable(true);
		holder.checkImage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			}
		});
		
	}
	
	/**
	 * Redraws progress for an already-built row, which must carry the ViewHolder tag set by
	 * getView. A null view, or a key with no entry in Global.uploadRefresh, leaves the row
	 * unchanged.
	 */
	public void startUpload(View view,String fileId){
		if(view != null){
			UploadFile refreshtree = Global.uploadRefresh.get(fileId);
			ViewHolder holder = (ViewHolder) view.getTag();
			setSeekBar(holder,view,refreshtree);
		}
	}
	
	/**
	 * Called for a finished upload: drops the queue task and the row's map entry, then redraws the
	 * list. A key without '|' makes fileInfo[1] throw ArrayIndexOutOfBoundsException.
	 */
	public void endUpload(String fileId){
		// fileId has the form "path|dirId"
		String[] fileInfo = fileId.split("\\|");
		// With a key such as "docs/a.txt|12" the split gives "docs/a.txt" and "12". A path holding
		// '|' would split into more parts and shift the dir id.
		Global.uploadList.removeTask(fileInfo[0], fileInfo[1]);
		refreshViewMap.remove(fileId);
		this.notifyDataSetChanged();
	}
	
	/**
	 * Only redraws; it removes nothing from the queue or the maps.
	 */
	public void cancelUpload(String fileId){
		this.notifyDataSetChanged();
	}
	
	public void doChangeSeekBar(View convertView,String fileId){
		if(convertView != null){
			UploadFile refreshtree = Global.uploadRefresh.get(fileId);
			ViewHolder holder = (ViewHolder) convertView.getTag();
			setSeekBar(holder,convertView,refreshtree);
		}
	}
	
	/**
	 * Does nothing for a null record. The bar is shown only while getUploading() is non-null, and
	 * its filled part only grows.
	 */
	public void setSeekBar(ViewHolder holder,View convertView,UploadFile refreshtree){
		if(refreshtree != null ){
			if(holder.downLoading == null){
				holder.downLoading = (RelativeLayout)convertView.findViewById(R.id.seekbar);
			}
			if(refreshtree != null && refreshtree.getUploading() != null ){
				holder.downLoading.setVisibility(View.VISIBLE);
				if(holder.lifeLine.getVisibility() == View.INVISIBLE){
					holder.lifeLine.setVisibility(View.VISIBLE);
				}
				// getWidth() is 0 before the first layout pass, so the first update on a new row
				// applies any positive width.
				int nowWidth = holder.lifeLine.getWidth();
				Log.i("refreshtree.getUploadLine()", refreshtree.getUploadLine()+"");
				// The full bar is px2dip(context, 195) scaled by the upload line and truncated to
				// int. For example, if px2dip returns 130 and the upload line is 0.5, the width is
				// 65.
				int width = (int)(SohupanBiz.px2dip(context,195) * refreshtree.getUploadLine());
        		// A smaller value is ignored, so the bar never shrinks on a row that gets a later
        		// update.
        		if(width > nowWidth){
        			RelativeLayout.LayoutParams linearParams=(RelativeLayout.LayoutParams) holder.lifeLine.getLayoutParams();
        			linearParams.width=width;
        			holder.lifeLine.setLayoutParams(linearParams);	
        		}
			}
			
		}
	}
	
	/**
	 * Hides the bar with GONE, so it takes no space in the row layout.
	 */
	public void clearSeekBar(ViewHolder holder){
		if(holder.downLoading != null && holder.downLoading.getVisibility() == View.VISIBLE){
			holder.downLoading.setVisibility(View.GONE);
		}
	}
	
	public void setSizeInfo(ViewHolder holder){
		
		holder.info.setText("正在等待上传");
		
	}
	
	/**
	 * A new row is inflated on every call and convertView is never reused, so every row has its
	 * own holder and its own refreshViewMap entry.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		ViewHolder holder = null;
		try{
			view = mInflater.inflate(R.layout.upload_now_item, null);
			holder = new ViewHolder();
			holder.icon = (TextView) view.findViewById(R.id.file_icon);
			holder.title = (TextView) view.findViewById(R.id.file_name);
			holder.info = (TextView) view.findViewById(R.id.wait_upload);
			holder.checkImage = (RelativeLayout) view.findViewById(R.id.cancle_upload);
			holder.downLoading = (RelativeLayout) view.findViewById(R.id.seekbar);
			holder.lifeLine = (RelativeLayout) view.findViewById(R.id.has_download);
			view.setTag(holder);
			// A position past the end of data, or any exception while binding, yields null instead
			// of a row.
			if (data != null && data != null && data.size() > position) {
				
				UploadFile viewDate = data.get(position);
				
				setFileTypeAndTime(viewDate);
				
				ViewHolder holder1 = (ViewHolder) view.getTag();  
				holder1.mySeat = position ;
				
				// Status 2 shows the progress bar. Any other value, including null, hides it and
				// shows the waiting text. Both branches show the cancel area.
				if(viewDate.getUploading() != null && viewDate.getUploading().intValue() == 2){
					setSeekBar(holder1,view,viewDate);
					setCheckImage(holder1,view);
				}
				else{
					// seek berが非表示で対応
					clearSeekBar(holder1);
					setSizeInfo(holder1);
					// check image
					setCheckImage(holder1,view);
				}
				holder1.title.setText(SohupanBiz.getInstance().getName(viewDate.getName(), 20));
				holder.icon.setBackgroundResource(viewDate.getTypePngAddress());
				// The key matches the one endUpload splits and the cancel listener removes, so all
				// three must keep the same format.
				refreshViewMap.put(viewDate.getPath()+"|"+viewDate.getDirId(), view);
				// Set after setCheckImage so it replaces that method's empty listener.
				holder1.checkImage.setOnClickListener(listener);
			}
			else{
				view = null;
			}
			
		}
		catch(Exception e){
			view = null;
		}
		
		return view;
	}

	/**
	 * 
	 * 绑定 图标
	 * 
	 * @param viewDate
	 */
	private void setFileTypeAndTime(UploadFile viewDate) {
		// Runs only while the type or icon is missing, and writes the result back into the record
		// so later binds skip it. The type is the text after the last dot: "a.b.jpg" gives "jpg",
		// while "notes." gives "notes" because split drops trailing empty strings. A name with no
		// dot gets an empty type and the noname icon.
		if (StringUtils.isEmpty(viewDate.getType()) || viewDate.getTypePngAddress() == null){
			if (viewDate.getName().contains(".")) {
				String[] temp = viewDate.getName().split("\\.");
				viewDate.setType(temp[temp.length - 1].toString());
				viewDate.setTypePngAddress(FileBiz.getIconAddress(temp[temp.length - 1],
						Global.iconMap));
			} else {
				viewDate.setType("");
				viewDate.setTypePngAddress(R.drawable.icon_noname);
			}
		}
	}
	public static Map<String, View> getRefreshViewMap() {
		return refreshViewMap;
	}

	/**
	 * Replaces the map for all instances; rows registered in the old map are not carried over.
	 */
	public static void setRefreshViewMap(Map<String, View> refreshViewMap) {
		FileUploadAdapter.refreshViewMap = refreshViewMap;
	}
	
	// 绑定事件
	public class HolderOnClickListener implements View.OnClickListener {
	    	private FileUploadAdapter adapter;
	    	
	    	public HolderOnClickListener(FileUploadAdapter adapter) {
	    		this.adapter = adapter;
	    	}
	    	
            /**
             * The cancel area must be a direct child of the row root, whose tag is the ViewHolder.
             * mySeat then indexes data as it was at bind time.
             */
            public void  onClick(View v) {
            	
            	 // 通过点击cancel button 的父container 拿到本行的holder的 position date node seat 
		          final ViewHolder holder = (ViewHolder) ((View)v.getParent()).getTag();
		          
		          //按钮事件处理
			      try{
			          UploadFile one;
			          one = data.get(holder.mySeat);
			          // Runs before removeTask, whatever removeTask then returns.
			          DownLoadBiz.getInstance().removeUpload(one);
		          	  // The refresh entry, the stored record and the refresh calls are cleared
		          	  // only when removeTask reports success. Any exception is logged and the list redrawn.
		          	  if(Global.uploadList.removeTask(one.getPath(),one.getDirId())){
		          	      Global.uploadRefresh.remove(one.getPath()+"|"+one.getDirId());
		          	      refreshViewMap.remove(one.getPath()+"|"+one.getDirId());
		          		  Global.uploadDao.removeUpload(Global.panUser.getUserId(),one.getPath(), one.getDirId());
		          		  // The queue-empty notice goes out only once the last task is gone.
		          		  if(Global.uploadList != null && Global.uploadList.size() == 0 ){
		          			  SohupanBiz.getInstance().uploadChange();
		          		  }
		          		  SohupanBiz.getInstance().doRefreshUpload();
		          	  }
					  
			      }catch(Exception e){
			    	  Log.i(TAG, "removeUpload error: " + e.getMessage());
			    	  adapter.notifyDataSetChanged();
			      }
			      
			      
            }
	    }

	static class ViewHolder {
		
		public TextView title;
		public TextView icon;
		
		public TextView info;
		
		public RelativeLayout checkImage;
		
		/**
		 * Row position set by getView and read by the cancel listener to find the record.
		 */
		public Integer mySeat;
		
		public RelativeLayout downLoading;
		
		public RelativeLayout lifeLine;
		
	}
		

}
