/*
 * Lists the children of an FBTree as rows with an icon, a shortened name and a check box, and
 * tracks which children are chosen for upload. Selection is kept in pitchList with the count in
 * its last slot. addPitched, removePitched, clearPitched and setAllPitch update it and call
 * setTitle, which writes the count onto the title button and disables it at zero. Row taps repaint
 * their own check box, while bulk changes redraw the whole list. Each child's type and icon are
 * derived from its name the first time it is bound and stored back on the FBTree.
 */
package com.sohu.pan.uiutil;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sohu.pan.R;
import com.sohu.pan.api.FileBiz;
import com.sohu.pan.api.SohupanBiz;
import com.sohu.pan.constants.Global;
import com.sohu.pan.tree.FBTree;

import java.util.List;

import org.apache.commons.lang.StringUtils;

public class MediaMultAdapter extends BaseAdapter {

	private static final String TAG = "FileAdapter";

	private int selectItem = -1;

	private FBTree data = null;

	private LayoutInflater mInflater = null;

	private TextView title;
	
	private Context context;
	 
	private HolderOnClickListener clickListener;
	
	private int oldCheckNum;
	/**
	 * Has one flag per subtree (1 means selected) plus a final slot for the selected count. For
	 * example, four items with only the second chosen give {0,1,0,0,1}. The length is fixed when
	 * the array is allocated, and setData allocates a new one.
	 */
	public int[] pitchList;
	
	private List<FBTree> choosedList;
	private String choosedFather;
	
	public MediaMultAdapter(Context context, FBTree data,TextView title) {
		mInflater = LayoutInflater.from(context);
		this.data = data;
		this.context = context;
		// data must be non-null. The array gets one slot per subtree plus the count slot, all
		// starting at 0.
		pitchList = new int[data.subTrees().size()+1];
		this.title = title;
	}
	
	public int getCount() {
		return data.subTrees().size();
	}
	
	public void setChoosedList(List<FBTree> choosedList,String choosedFather){
		this.choosedList =  choosedList;
		this.choosedFather = choosedFather;
	}
	
	public List<FBTree> getChoosedList(){
		return choosedList;
	}

	
	public FBTree getData() {
		return data;
	}

	/**
	 * Replacing the tree discards every selection.
	 */
	public void setData(FBTree data) {
		this.data = data;
		pitchList = new int[data.subTrees().size()+1];
	}
	/**
	 * For example, with a count of 2 the text reads 上传(2) and the button is clickable; at 0 it is
	 * grayed and not clickable. oldCheckNum records the count shown.
	 */
	public void setTitle(){
		title.setText("上传("+pitchList[pitchList.length-1]+")");
		oldCheckNum = pitchList[pitchList.length-1];
		if(pitchList[pitchList.length-1] == 0){
			title.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.gray_src));
			title.setClickable(false);
		}
		else {
			title.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.submit_src));
			title.setClickable(true);
		}
	}
	
	public int[] getPitchNodes(){
		if(pitchList == null){
			pitchList = new int[data.subTrees().size()+1];
			
		}
		return pitchList;
		
	}
	
	/**
	 * Returns an independent copy, so later selection changes leave it as it was.
	 */
	public int[] getPitchListCopy(){
		if(pitchList == null){
			pitchList = new int[data.subTrees().size()+1];
			
		}
		int[] copy = new int[pitchList.length];
		for(int i=0;i < copy.length;i++){
			copy[i] = pitchList[i];
		}
		return copy;
		
	}
	
	/**
	 * Toggles one child: a flag of 1 goes through removePitched, anything else through addPitched.
	 */
	public void changePitch(Integer node){
		if(pitchList[node] == 1){
			removePitched(node);
		}
		else {
			addPitched(node);
		}

	}
	
	/**
	 * Sets the flag and raises the count without checking the old flag, so a repeated call counts
	 * a child twice.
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
		notifyDataSetChanged();
	}
	
	/**
	 * With three children the array becomes {1,1,1,3}. The list is then redrawn so every check box
	 * shows the new state.
	 */
	public void setAllPitch(){
		if(pitchList.length > 1){
			for(int i = 0 ; i < pitchList.length-1 ; i++){
				pitchList[i] = 1;
			}
		}
		pitchList[pitchList.length-1] = data.subTrees().size();
		setTitle();
		notifyDataSetChanged();
	}
	
	
	/**
	 * Lowers the count even if the flag was already 0, so callers test the flag first. An array
	 * with only the count slot is left alone.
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
		// A recycled row keeps its holder. Everything below is set on every bind, so no state from
		// the row's earlier position remains.
		if(convertView == null){
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.upload_item, null);
			holder.packageImage = (TextView) convertView.findViewById(R.id.file_icon);
			holder.title = (TextView) convertView.findViewById(R.id.file_name);
			holder.checkImage = (TextView) convertView.findViewById(R.id.action_pitch);
			convertView.setTag(holder);
		}
		holder = (ViewHolder) convertView.getTag();
		final FBTree needShow = data.subTrees().get(position);
		
		// Must run before the icon is set, because it fills in the icon address that the last line
		// reads.
		setFileType(needShow);
		
		holder.title.setText(SohupanBiz.getInstance().getName(needShow.getName(), 20));
		
		holder.checkImage.setClickable(true);
		// Each bind gets a listener holding its own position, so a reused row acts on the child it
		// now shows.
		holder.checkImage.setOnClickListener(new HolderOnClickListener(position));
		
		if(getPitchNodes()[position] == 1){
			holder.checkImage.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.ic_check_pressed));
		}
		else {
			holder.checkImage.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.ic_check_normal));
		}
		// A null icon address falls back to the folder icon.
		holder.packageImage.setBackgroundResource(needShow.getTypePngAddress() == null ? R.drawable.icon_folder : needShow.getTypePngAddress());
		return convertView;
	}
	
	// 绑定事件
	public class HolderOnClickListener implements View.OnClickListener {
			private Integer position;
			
	    	public HolderOnClickListener(Integer position) {
	    		this.position = position;
	    	}
	    	
            public void  onClick(View v) {
            	// The check box is repainted here directly; the list is not redrawn for a single
            	// toggle.
            	if(getPitchNodes()[position] == 1){
            		v.setBackgroundDrawable(v.getResources().getDrawable(R.drawable.ic_check_normal));
            		removePitched(position);
            	}
            	else {
            		addPitched(position);
            		v.setBackgroundDrawable(v.getResources().getDrawable(R.drawable.ic_check_pressed));
            	}
            }
	    }

	static class ViewHolder {
		
		public TextView title;
		
		public TextView packageImage;
		
		public TextView checkImage;
	}
	
	/**
	 * 
	 * 绑定 图标
	 * 
	 * @param viewDate
	 */
	private void setFileType(FBTree viewDate) {
		// Runs only when the stored type is empty, so a child keeps any type set elsewhere.
		// "movie.mp4" gives type "mp4" and its mapped icon. A name without a dot gets an empty
		// type and the noname icon, and is examined again on each bind because its type stays
		// empty.
		if (StringUtils.isEmpty(viewDate.getFileType())){
			if (viewDate.getName().contains(".")) {
				String[] temp = viewDate.getName().split("\\.");
				viewDate.setFileType(temp[temp.length - 1].toString());
				viewDate.setTypePngAddress(FileBiz.getIconAddress(temp[temp.length - 1],
						Global.iconMap));
			} else {
				viewDate.setFileType("");
				viewDate.setTypePngAddress(R.drawable.icon_noname);
			}
		}
	}

}
