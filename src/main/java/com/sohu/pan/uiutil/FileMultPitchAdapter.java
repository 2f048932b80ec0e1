/*
 * Drives a multi-select file list over the children of an FBTree node, plus a move mode that lists
 * either a given chosen list or the node's children. Selection lives in pitchList: one 0/1 flag
 * per child position plus a trailing count. addPitched, removePitched, clearPitched and
 * setAllPitch update it, then call setTitle, which rewrites the title count. When the count has
 * changed, setTitle also calls changeControlButtonBg to enable or disable the action buttons.
 * getView draws each check icon from these flags and installs a HolderOnClickListener that toggles
 * them.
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
import com.sohu.pan.constants.NowTab;
import com.sohu.pan.constants.PanFileTpye;
import com.sohu.pan.tree.FBTree;

import java.util.List;

import org.apache.commons.lang.StringUtils;

public class FileMultPitchAdapter extends BaseAdapter {
	private static final String TAG = "FileAdapter";
	private int selectItem = -1;
	private FBTree data = null;
	private LayoutInflater mInflater = null;
	/**
	 * When true, getCount, getSun and getView list move targets instead of selectable files, and
	 * the check icons are hidden.
	 */
	private Boolean moveTab = false;
	private List<FBTree> choosedList;
	private String choosedFather;

	static class ViewHolder {
		public TextView title;
		public TextView info;
		public TextView packageImage;
		public TextView checkImage;
		public TextView moveTitle;
		public TextView file_icon_collection;
	}

	private Context context;
	/**
	 * Length is the child count at construction plus one. For 3 children, selecting positions 0
	 * and 2 gives [1, 0, 1, 2], the last slot being the count. Row positions index it directly,
	 * and setData does not resize it.
	 */
	public int[] pitchList;// 存储已经选择的文件的位置
	private TextView title;// TITLE 话已选择几个
	private TextView delete;// 删除
	private TextView move;// 移动文件到指定位置
	private TextView star;// 收藏指定文件
	/**
	 * The count from the last setTitle call; the buttons are redrawn only when the count differs
	 * from it.
	 */
	private int oldCheckNum;
	private NowTab nowTab;

	public FileMultPitchAdapter(Context context, final FBTree data, final TextView title, final NowTab nowTab) {
		this.mInflater = LayoutInflater.from(context);
		this.data = data;
		this.context = context;
		pitchList = new int[data.subTrees().size() + 1];
		this.title = title;
		this.nowTab = nowTab;
	}

	/**
	 * Must be called before changeControlButtonBg can act, because that method does nothing while
	 * delete or move is null.
	 */
	public void setControlButoon(TextView delete, TextView move) {
		this.delete = delete;
		this.move = move;
	}

	public void changeControlButtonBg() {
		// Does nothing unless delete and move are set and visible, and star, when set, is visible.
		if ((delete != null) && (delete.getVisibility() == View.VISIBLE) && ((star == null) || (star.getVisibility() == View.VISIBLE)) && (move != null) && (move.getVisibility() == View.VISIBLE)) {
			// A count of 0 shows the disabled drawables and makes the buttons unclickable; any
			// other count restores the normal drawables and clickability.
			if (pitchList[pitchList.length - 1] == 0) {
				delete.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bottom_ic_delete_disabled));
				if (star != null)
					star.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bottom_ic_myfavor_disabled));
				move.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bottom_ic_move_disabled));
				delete.setClickable(false);
				if (star != null)
					star.setClickable(false);
				move.setClickable(false);
			} else {
				delete.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bottom_delete_src));
				if (star != null)
					star.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.myfavor_src));
				move.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bottom_ic_move_src));
				delete.setClickable(true);
				if (star != null)
					star.setClickable(true);
				move.setClickable(true);
			}
		}
	}

	@Override
	public int getCount() {
		// In move mode, rows come from choosedList when the shown node is choosedFather, and
		// otherwise the count is data.getFolderNum(). choosedFather is dereferenced here, so
		// setChoosedList must run before move mode is used.
		if (moveTab)
			return choosedFather.equals(data.getFileId()) ? choosedList.size() : data.getFolderNum();
		else
			return data.subTrees().size();
	}

	public void setChoosedList(List<FBTree> choosedList, String choosedFather) {
		this.choosedList = choosedList;
		this.choosedFather = choosedFather;
	}

	public List<FBTree> getChoosedList() {
		return choosedList;
	}

	public void setMoveTab(Boolean moveTab) {
		this.moveTab = moveTab;
	}

	public FBTree getData() {
		return data;
	}

	/**
	 * Maps a row position to its node by the same rule getCount uses.
	 */
	public FBTree getSun(Integer selected) {
		if (moveTab)
			return choosedFather.equals(data.getFileId()) ? choosedList.get(selected) : (FBTree) data.subTrees().get(selected);
		else
			return (FBTree) data.subTrees().get(selected);
	}

	public void setTitle() {
		title.setText("已选中" + pitchList[pitchList.length - 1] + "个");
		// Comparing with oldCheckNum skips redrawing the buttons when the count is unchanged, for
		// example clearPitched with nothing selected.
		if (oldCheckNum != pitchList[pitchList.length - 1])
			changeControlButtonBg();
		oldCheckNum = pitchList[pitchList.length - 1];
	}

	public void setData(FBTree data) {
		this.data = data;
	}

	public int[] getPitchNodes() {
		if (pitchList == null)
			pitchList = new int[data.subTrees().size() + 1];
		return pitchList;
	}

	/**
	 * Returns an independent copy, so later toggles do not change it.
	 */
	public int[] getPitchListCopy() {
		if (pitchList == null)
			pitchList = new int[data.subTrees().size() + 1];
		int[] tempList = new int[pitchList.length];
		for (int i = 0; i < tempList.length; i++) {
			tempList[i] = pitchList[i];
		}
		return tempList;
	}

	/**
	 * Checking the flag first keeps the trailing count from being raised twice for the same
	 * position.
	 */
	public void changePitch(Integer node) {
		if (pitchList[node] == 1)
			this.removePitched(node);
		else
			this.addPitched(node);
	}

	public void addPitched(Integer node) {
		pitchList[node] = 1;
		pitchList[pitchList.length - 1] = pitchList[pitchList.length - 1] + 1;
		setTitle();
	}

	public void clearPitched() {
		if (pitchList.length > 1) {
			for (int i = 0; i < pitchList.length - 1; i++) {
				pitchList[i] = 0;
			}
		}
		pitchList[pitchList.length - 1] = 0;
		setTitle();
		notifyDataSetChanged();
	}

	public void setAllPitch() {
		if (pitchList.length > 1) {
			for (int i = 0; i < pitchList.length - 1; i++) {
				pitchList[i] = 1;
			}
		}
		// The count is taken from the current child count, not by summing the flags.
		pitchList[pitchList.length - 1] = data.subTrees().size();
		setTitle();
		notifyDataSetChanged();
	}

	public void removePitched(Integer node) {
		// A list with no children has only the count slot, so nothing is removed and only the
		// title is refreshed.
		if (pitchList.length > 1) {
			pitchList[node] = 0;
			pitchList[pitchList.length - 1] = pitchList[pitchList.length - 1] - 1;
		}
		setTitle();
	}

	/**
	 * The argument is ignored. This only triggers the base refresh, without the title update that
	 * clearPitched and setAllPitch perform.
	 */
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

	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A new row is inflated, with its ViewHolder stored as the tag, only when convertView is
		// null. Every row, new or recycled, is rebound below.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.list_mult_pitch_item, null);
			viewHolder.packageImage = (TextView) convertView.findViewById(R.id.file_icon);
			viewHolder.title = (TextView) convertView.findViewById(R.id.file_name);
			viewHolder.info = (TextView) convertView.findViewById(R.id.file_create_time);
			viewHolder.checkImage = (TextView) convertView.findViewById(R.id.action_pitch);
			viewHolder.file_icon_collection = (TextView) convertView.findViewById(R.id.file_icon_collection);
			convertView.setTag(viewHolder);
		}
		viewHolder = (ViewHolder) convertView.getTag();
		FBTree needShow;
		// Rows come from choosedList only when the shown node is the chosen father; choosedFather
		// is null-checked here before the comparison.
		if (moveTab && (choosedFather != null) && (data.getFileId().equals(choosedFather))) {
			needShow = choosedList.get(position);
		} else {
			needShow = (FBTree) data.subTrees().get(position);
		}
		// Fills in the file type, the icon and the trimmed time on the node before they are read
		// below.
		setFileTypeAndTime(needShow);
		if (moveTab) {
			if (viewHolder.moveTitle == null)
				viewHolder.moveTitle = (TextView) convertView.findViewById(R.id.move_name);
			viewHolder.moveTitle.setText(SohupanBiz.getInstance().getName(needShow.getName(), 20));
			viewHolder.moveTitle.setVisibility(View.VISIBLE);
			// A visibility of 0 is View.VISIBLE. In move mode the check icon is hidden, so rows
			// cannot be selected.
			if ((viewHolder.checkImage != null) && (viewHolder.checkImage.getVisibility() == 0))
				viewHolder.checkImage.setVisibility(View.GONE);
		} else {
			if (viewHolder.moveTitle != null)
				viewHolder.moveTitle.setVisibility(View.GONE);
			viewHolder.checkImage.setVisibility(View.VISIBLE);
			viewHolder.title.setText(SohupanBiz.getInstance().getName(needShow.getName(), 20));
			// Only a non-null type equal to DIRECTORY's name shows the time alone. Other files add
			// the formatted size, reading a missing size as "0".
			if (needShow.getFileType() != null && (needShow.getFileType() == null || needShow.getFileType().equals(PanFileTpye.DIRECTORY.toString())))
				viewHolder.info.setText(needShow.getModifyTime());
			else {
				viewHolder.info.setText(needShow.getModifyTime() + " , " + FileBiz.getInstance().getFileSize(needShow.getFileSize() == null ? "0" : needShow.getFileSize()));
			}
			// A fresh listener bound to this position replaces any left from the row's earlier
			// use.
			viewHolder.checkImage.setClickable(true);
			// 绑定点击事件
			viewHolder.checkImage.setOnClickListener(new HolderOnClickListener(position));
			// The check drawable is set from the flag on every bind, because a recycled row may
			// still show another position's state.
			if (getPitchNodes()[position] == 1)
				viewHolder.checkImage.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.ic_check_pressed));
			else
				viewHolder.checkImage.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.ic_check_normal));
		}
		// A node without an icon resource falls back to the folder icon.
		viewHolder.packageImage.setBackgroundResource((needShow.getTypePngAddress() == null) ? R.drawable.icon_folder : needShow.getTypePngAddress());
		// 收藏icon
		if ((needShow.getIsStar() != null) && (needShow.getIsStar() == 1)) {
			// A starred row looks up its icon in Global.iconMap. Outside the icollection tab the
			// key is the tab name plus "3"; inside it, the key is the tab name plus the node's
			// downloading value. An unstarred row gets the blank icon.
			if (nowTab != NowTab.icollection)
				viewHolder.file_icon_collection.setBackgroundDrawable(context.getResources().getDrawable(FileBiz.getIconAddress(nowTab.toString() + "3", Global.iconMap)));
			else
				viewHolder.file_icon_collection.setBackgroundDrawable(context.getResources().getDrawable(FileBiz.getIconAddress(nowTab.toString() + needShow.getDownloading(), Global.iconMap)));
		} else
			viewHolder.file_icon_collection.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.icon_blank));
		return convertView;
	}

	/**
	 * Normalizes the node in place. An empty type is filled from the text after the last dot of
	 * the name: "a.b.pdf" gives "pdf" and the matching icon from Global.iconMap. A name without a
	 * dot gets the type "" and the noname icon.
	 */
	private void setFileTypeAndTime(FBTree viewDate) {
		if (StringUtils.isEmpty(viewDate.getFileType())) {
			// 得到文件类型并转换为对应的图标
			if (viewDate.getName().contains(".")) {
				String temp[] = viewDate.getName().split("\\.");
				viewDate.setFileType(temp[temp.length - 1].toString());
				viewDate.setTypePngAddress(FileBiz.getIconAddress(temp[temp.length - 1], Global.iconMap));
			} else {
				viewDate.setFileType("");
				viewDate.setTypePngAddress(R.drawable.icon_noname);
			}
		}
		// A set time is cut to its first 16 characters, which a second pass leaves unchanged, so
		// running this on every bind is harmless. A non-empty time shorter than 16 characters
		// makes substring throw.
		if (!StringUtils.isEmpty(viewDate.getModifyTime())) {
			viewDate.setModifyTime(viewDate.getModifyTime().substring(0, 16));
		}
	}

	public class HolderOnClickListener implements View.OnClickListener {
		private Integer position;

		public HolderOnClickListener(Integer position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			// Updates only the clicked icon instead of refreshing the whole list; the title and
			// buttons change through addPitched or removePitched.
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
