/*
 * Shows the children of one SdFileTree node as upload_item rows, each with a shortened name and a
 * type icon, and a check box on entries that are not directories. Selection is held in pitchList,
 * which has one 0/1 slot per child plus a final slot with the count of selected children.
 * addPitched, removePitched, clearPitched and setAllPitch update that count and then call
 * setTitle, which shows it on the supplied TextView and turns that button on or off. Each row's
 * check box gets a HolderOnClickListener bound to its position, which toggles the slot and redraws
 * only that box. File type and icon are set on a tree node the first time its row is shown.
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
import com.sohu.pan.constants.PanFileTpye;
import com.sohu.pan.tree.SdFileTree;

import java.util.List;

import org.apache.commons.lang.StringUtils;

public class SdCardFileAdapter extends BaseAdapter {
    
    private static final String TAG = "FileAdapter";

    private int selectItem = -1;
    
    private SdFileTree data = null;

    private LayoutInflater mInflater = null;
    
    private HolderOnClickListener clickListener;
    
    /**
     * Starts at -1 and only setAllPitch overwrites it, with the number of entries it selected;
     * single toggles leave it unchanged.
     */
    private Integer fileNum = -1;
    
    private int oldCheckNum;
    
    private static class ViewHolder{
        public TextView checkImage;
        public TextView packageImage;
        public TextView title;
    }
    
    public Integer getFileNum() {
        return fileNum;
    }

    public void setFileNum(Integer fileNum) {
        this.fileNum = fileNum;
    }

    /**
     * When moveTab is true and the current node's file id equals choosedFather, getCount and
     * getSun read from choosedList instead of the node's children.
     */
    private Boolean moveTab = false;
    
    private String choosedFather;
    
    private List<SdFileTree> choosedList;
    
    /**
     * Length is child count + 1, so slot i matches subTrees().get(i); with 3 children and children
     * 0 and 2 checked it holds [1,0,1,2].
     */
    public  int[] pitchList;//0表示没选中，1表示选中，最后的位置表示一共选中了多少条

    private Context context;
    
    private TextView title;
    
    public SdCardFileAdapter(Context context, SdFileTree data, TextView tx) {
        super();
        mInflater = LayoutInflater.from(context);
        this.data = data;
        this.context = context;
        // Sized from the node given here; setData swaps the node but neither resizes nor clears
        // this array.
        pitchList = new int[data.subTrees().size()+1];
        title = tx;
    }

    @Override
    public int getCount() {
        int count = 0;
        // getCount and getSun make the same choice of source, so a position from this count
        // indexes the same list in getSun.
        if (moveTab) {
            if (choosedFather.equals(data.getFileId())) {
                count = choosedList.size();
            } else {
                count = data.getFolderNum();
            }
        } else {
            count = data.subTrees().size();
        }
        return count;
    }

    public SdFileTree getData() {
        return data;
    }

    public SdFileTree getSun(Integer selected) {
        SdFileTree retFileTree = null;
        if(moveTab && choosedFather.equals(data.getFileId())){
            retFileTree = choosedList.get(selected);
        } else {
            retFileTree = data.subTrees().get(selected);
        }
        return retFileTree;
    }

    /**
     * A count of 3 shows "上传(3)"; a count of 0 greys the button out and makes it unclickable, so
     * nothing can be uploaded with no selection.
     */
    public void setTitle() {
        title.setText("上传("+pitchList[pitchList.length-1]+")");
        oldCheckNum = pitchList[pitchList.length-1];
        if (pitchList[pitchList.length-1] == 0) {
            title.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.gray_src));
            title.setClickable(false);
        } else {
            title.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.submit_src));
            title.setClickable(true);
        }
    }
    
    public void setData(SdFileTree data) {
        this.data = data;
    }
    
    /**
     * Returns the live array, so writes by callers change the adapter's selection.
     */
    public int[] getPitchNodes(){
        if (pitchList == null) {
            pitchList = new int[data.subTrees().size() + 1];
        }
        return pitchList;
    }
    
    /**
     * Copies element by element, so the caller's snapshot is not changed by later toggles.
     */
    public int[] getPitchListCopy() {
        if(pitchList == null){
        	pitchList = new int[data.subTrees().size() + 1];
        }
        int[] retPitchList = new int[pitchList.length];
        for(int i =0; i < retPitchList.length; i++){
        	retPitchList[i] = pitchList[i];
        }
        return retPitchList;
    }

    public void changePitch(Integer i) {
        if (pitchList[i] == 1) {
            removePitched(i);
        } else {
            addPitched(i);
        }
    }
    
    /**
     * Does not check whether the slot is already 1, so a second call on the same index counts it
     * twice; changePitch and the row listener test the slot first.
     */
    public void addPitched(Integer i){
        pitchList[i] = 1;
        pitchList[pitchList.length-1]++;
        setTitle();
    }

    /**
     * The length > 1 guard skips the loop when the node has no children; the count slot is still
     * reset, and notifyDataSetChanged redraws every check box.
     */
    public void clearPitched(){
        if (pitchList.length>1) {
            for(int i = 0; i < pitchList.length-1; i++){
                pitchList[i] = 0;
            }
        }
        pitchList[pitchList.length-1] = 0;
        setTitle();
        notifyDataSetChanged();
    }
    
    /**
     * With children [dir, a.txt, b.jpg] the loop checks b.jpg, then a.txt, then stops at dir,
     * leaving [0,1,1,2]; entries with a null type count as files. The count is set to allFile, not
     * added to, and slots in front of the stopping directory keep their old values.
     */
    public void setAllPitch(){
        int allFile = 0;
        List<SdFileTree> sun = data.subTrees();
        if (pitchList.length > 1) {
        	// 从末尾向前选中文件，遇到文件夹即停止
        	for (int i = pitchList.length - 2; i >= 0; i--) {
                if (sun.get(i).getFileType() != null && sun.get(i).getFileType().equals(PanFileTpye.DIRECTORY.toString())){
                	break;
                }else{
                	pitchList[i] = 1;
                	allFile++;
                }
            }
		}
    	pitchList[pitchList.length-1] = allFile;
        fileNum = allFile;
        setTitle();
        notifyDataSetChanged();
        
    }
    /**
     * The guard leaves an adapter with no children untouched apart from the title refresh.
     */
    public void removePitched(Integer i) {
        if (pitchList.length>1) {
            pitchList[i] = 0;
            pitchList[pitchList.length-1]--;
        }
        setTitle();
    }
    
    /**
     * Returns the position itself; getSun gives the tree node for a position.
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
        return this.selectItem;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.upload_item, null);
            holder.packageImage = (TextView) convertView.findViewById(R.id.file_icon);
            holder.title = (TextView) convertView.findViewById(R.id.file_name);
            holder.checkImage = (TextView) convertView.findViewById(R.id.action_pitch);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // setFileType has to run before getFileType is read: it replaces a null or empty type, so
        // the equals call below never sees null.
        SdFileTree needShow = data.subTrees().get(position);
        setFileType(needShow);
        holder.title.setText(SohupanBiz.getInstance().getName(needShow.getName(), 20));
        if (!needShow.getFileType().equals(PanFileTpye.DIRECTORY.toString())) {
            holder.checkImage.setVisibility(View.VISIBLE);
            holder.checkImage.setClickable(true);
            // A new listener on each bind ties a recycled check box to this row's position and not
            // the one it was first made for.
            holder.checkImage.setOnClickListener(new HolderOnClickListener(position));
        } else {
            holder.checkImage.setVisibility(View.GONE);
        }
        
        if (getPitchNodes()[position] == 1) {
            holder.checkImage.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.ic_check_pressed));
        } else {
            holder.checkImage.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.ic_check_normal));
        }
        // Nodes with no type icon set fall back to the folder icon.
        holder.packageImage.setBackgroundResource(needShow.getTypePngAddress() != null ? needShow.getTypePngAddress() : R.drawable.icon_folder);
        return convertView;
    }
    
    /**
     * Runs only while the type is empty, so each node is worked out once. "a.b.jpg" splits to [a,
     * b, jpg], so "jpg" becomes the type and its icon is looked up in Global.iconMap; a name with
     * no dot gets an empty type and icon_noname.
     */
    private void setFileType(SdFileTree viewDate) {
        
        if(StringUtils.isEmpty(viewDate.getFileType())){
            if ((viewDate.getName().contains("."))) {
                String temp[] = viewDate.getName().split("\\.");
                viewDate.setFileType(temp[temp.length-1].toString());
                viewDate.setTypePngAddress(FileBiz.getIconAddress(temp[temp.length-1], Global.iconMap));
                return;
            }else{
                viewDate.setFileType("");
                viewDate.setTypePngAddress(R.drawable.icon_noname);
            }
        }
    }
    
    /**
     * Changes the tapped view's background itself instead of calling notifyDataSetChanged, so only
     * that box redraws; the title is refreshed inside addPitched or removePitched.
     */
    public class HolderOnClickListener implements View.OnClickListener {
        private Integer position;
        
        public HolderOnClickListener(Integer position) {
            super();
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            if (getPitchNodes()[position] == 1) {
                v.setBackgroundDrawable(v.getResources().getDrawable(R.drawable.ic_check_normal));
                removePitched(position);
            } else {
                addPitched(position);
                v.setBackgroundDrawable(v.getResources().getDrawable(R.drawable.ic_check_pressed));
            }
        }
        
    }
}
