/*
 * Binds a list of PanAdapterFile entries to rows of list_item, one row per entry. Each row shows
 * the name, a type icon from getTypePngAddress and an info line. The selection index is only
 * stored and returned; getView does not read it.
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
import com.sohu.pan.constants.PanFileTpye;
import com.sohu.pan.db.model.PanAdapterFile;

import java.util.List;

public class FileAdapter extends BaseAdapter {
	private static final String TAG = "FileAdapter";
	private int selectItem = -1;
	private List<PanAdapterFile> data = null;
	private LayoutInflater mInflater = null;

	static class ViewHolder {
		public TextView title;
		public TextView info;
		public TextView packageImage;
		public TextView checkImage;
	}

	public FileAdapter(Context context, List<PanAdapterFile> data) {

		this.mInflater = LayoutInflater.from(context);
		this.data = data;
	}

	public int getCount() {
		return data.size();
	}

	public Object getItem(int position) {
		// Returns the position as an Integer, not the PanAdapterFile at that position.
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
		ViewHolder holder = new ViewHolder();
		// A new row is inflated on every call and convertView is not used, so views are not
		// recycled.
		View convertView1 = mInflater.inflate(R.layout.list_item, null);
		holder.packageImage = (TextView) convertView1.findViewById(R.id.file_icon);
		holder.title = (TextView) convertView1.findViewById(R.id.file_name);
		holder.info = (TextView) convertView1.findViewById(R.id.file_create_time);
		holder.checkImage = (TextView) convertView1.findViewById(R.id.action_icon);
		holder.title.setText(data.get(position).getName());
		// A file shows its formatted size and then its modify time, joined by " ,". An entry whose
		// type equals DIRECTORY's name shows only the modify time.
		if (!data.get(position).getFileType().equals(PanFileTpye.DIRECTORY.toString())) {
			holder.info.setText(FileBiz.getInstance().getFileSize(data.get(position).getFileSize()) + " ," + data.get(position).getModifyTime());
		} else {
			holder.info.setText(data.get(position).getModifyTime());
		}
		holder.packageImage.setBackgroundResource(data.get(position).getTypePngAddress());
		return convertView1;
	}
}
