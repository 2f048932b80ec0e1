/*
 * Shows the images of an ImagePackage as a grid of thumbnails, each with a tap target that toggles
 * its selection. Selection lives in pitchList, whose last slot holds the running count. Every
 * change goes through addPitched, removePitched, clearPitched or setAllPitch, which then call
 * setTitle to show the count on the submit button and enable it only above zero. Single taps
 * repaint the tapped overlay themselves, while the bulk changes call notifyDataSetChanged so every
 * visible cell rebinds.
 */
package com.sohu.pan.uiutil;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sohu.pan.R;
import com.sohu.pan.tree.FBTree;
import com.sohu.pan.tree.ImageFile;
import com.sohu.pan.tree.ImagePackage;

import java.util.List;

public class ImageGridViewAdapter extends BaseAdapter {

	private static final String TAG = "FileAdapter";

	/**
	 * One downloader serves all cells and loads each thumbnail by the image's path.
	 */
	private final ImageDownloader imageDownloader = new ImageDownloader();

	private int selectItem = -1;

	private ImagePackage data = null;

	private LayoutInflater mInflater = null;

	private TextView submit;
	
	private Context context;
	
	private HolderOnClickListener clickListener;
	
	private int oldCheckNum;
	/**
	 * Holds one flag per image (1 means selected, 0 means not) plus a final slot for the selected
	 * count. For example, three images with the first and third chosen give {1,0,1,2}. The length
	 * is fixed when the array is allocated, and setData allocates a new, cleared array.
	 */
	public int[] pitchList;
	
	private List<FBTree> choosedList;
	private String choosedFather;
	
	public ImageGridViewAdapter(Context context, ImagePackage data,TextView title) {
		mInflater = LayoutInflater.from(context);
		this.data = data;
		this.context = context;
		// data must be non-null here. The array gets one slot per image plus the count slot.
		pitchList = new int[data.getImageFileList().size()+1];
		this.submit = title;
	}
	
	public ImagePackage getData() {
		return data;
	}

	public void setData(ImagePackage data) {
		this.data = data;
		pitchList = new int[data.getImageFileList().size()+1];
	}
	public int getCount() {
		return data.getImageFileList().size();
	}
	
	public void setChoosedList(List<FBTree> choosedList,String choosedFather){
		this.choosedList =  choosedList;
		this.choosedFather = choosedFather;
	}
	
	public List<FBTree> getChoosedList(){
		return choosedList;
	}
	
	/**
	 * A count of 0 grays the button and makes it unclickable; any other count uses the submit
	 * drawable. oldCheckNum keeps the count last shown.
	 */
	public void setTitle(){
		submit.setText("上传("+pitchList[pitchList.length-1]+")");
		oldCheckNum = pitchList[pitchList.length-1];
		if(pitchList[pitchList.length-1] == 0){
			submit.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.gray_src));
			submit.setClickable(false);
		}
		else {
			submit.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.submit_src));
			submit.setClickable(true);
		}
	}
	
	/**
	 * Rebuilds a cleared array if pitchList, which is public, was set to null.
	 */
	public int[] getPitchNodes(){
		if(pitchList == null){
			pitchList = new int[data.getImageFileList().size()+1];
			
		}
		return pitchList;
		
	}
	
	/**
	 * Element-by-element copy, so later toggles don't change a snapshot the caller keeps.
	 */
	public int[] getPitchListCopy(){
		if(pitchList == null){
			pitchList = new int[data.getImageFileList().size()+1];
			
		}
		int[] copy = new int[pitchList.length];
		for(int i=0;i < copy.length;i++){
			copy[i] = pitchList[i];
		}
		return copy;
		
	}
	
	public void changePitch(Integer node){
		if(pitchList[node] == 1){
			removePitched(node);
		}
		else {
			addPitched(node);
		}

	}
	
	/**
	 * Doesn't check the current flag, so calling it on a selected image counts that image twice.
	 * changePitch and the tap listener check the flag first.
	 */
	public void addPitched(Integer node){
		pitchList[node] = 1;
		pitchList[pitchList.length-1] = pitchList[pitchList.length-1] + 1;
		setTitle();
		
	}
	
	public void clearPitched(){
		if(pitchList.length > 1){
			for(int i = 0 ; i < pitchList.length-1 ; i++){
				pitchList[i] = 0;
			}
		}
		pitchList[pitchList.length-1] = 0; 
		setTitle();
		// Bulk changes redraw every cell, since no single view was updated.
		notifyDataSetChanged();
	}
	
	public void setAllPitch(){
		if(pitchList.length > 1){
			for(int i = 0 ; i < pitchList.length-1 ; i++){
				pitchList[i] = 1;
			}
		}
		// For three images the array becomes {1,1,1,3}.
		pitchList[pitchList.length-1] = data.getImageFileList().size();
		setTitle();
		notifyDataSetChanged();
	}
	
	
	/**
	 * With only the count slot (no images), nothing is cleared or decremented. Otherwise the count
	 * drops by one whether or not the flag was set, so callers check the flag first.
	 */
	public void removePitched(Integer node){
		if(pitchList.length > 1){
			pitchList[node] = 0;
			pitchList[pitchList.length-1] = pitchList[pitchList.length-1] - 1;
		}
		setTitle();
	}
	
	public void notifyDataSetChanged(Boolean target) {
		super.notifyDataSetChanged();
	}

	public Object getItem(int position) {

		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public void setSelectItem(int selectItem) {
		this.selectItem = selectItem;
	}

	public int getSelectItem() {
		return selectItem;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;
		// Cells are recycled: a new view and holder are built only when convertView is null. Every
		// bind below resets the image, overlay and listener, so a reused cell keeps nothing from
		// its old position.
		if(convertView == null){
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.grid_item, null);
			holder.imageView = (ImageView) convertView.findViewById(R.id.image_view);
			holder.pich_image = (TextView) convertView.findViewById(R.id.pich_image);
			convertView.setTag(holder);
		}
		holder = (ViewHolder) convertView.getTag();
		final ImageFile needShow = data.getImageFileList().get(position);
		imageDownloader.download(needShow.getPath(),
				holder.imageView, 94);
		
		if(getPitchNodes()[position] == 1){
			holder.pich_image.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pic_selected));
		}
		else {
			holder.pich_image.setBackgroundColor(context.getResources().getColor(R.color.transparent));
		}
		// A new listener per bind fixes the position, so a recycled cell toggles the image it now
		// shows.
		holder.pich_image.setOnClickListener(new HolderOnClickListener(position));
		
		return convertView;
	}
	
	// 绑定事件
	public class HolderOnClickListener implements View.OnClickListener {
			private Integer position;
			
	    	public HolderOnClickListener(Integer position) {
	    		this.position = position;
	    	}
	    	
            public void  onClick(View v) {
            	// Updates the model through removePitched or addPitched, which also refresh the
            	// button, and repaints only the tapped overlay.
            	if(getPitchNodes()[position] == 1){
            		v.setBackgroundColor(v.getResources().getColor(R.color.transparent));
            		removePitched(position);
            	}
            	else {
            		addPitched(position);
            		v.setBackgroundDrawable(v.getResources().getDrawable(R.drawable.pic_selected));
            	}
            }
	    }

	static class ViewHolder {
		public ImageView imageView;

		public TextView pich_image;

		public RelativeLayout packageImage;
	}

}
