/*
 * Feeds the album list. Each row is inflated once and reused through a ViewHolder, and its text
 * and thumbnail are refilled on every getView. Thumbnails come from one shared ImageDownloader,
 * which decodes off the UI thread, so a fast scroll never shows a stale picture in a reused row.
 */
package com.sohu.pan.uiutil;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sohu.pan.R;
import com.sohu.pan.tree.ImagePackage;

import java.util.List;

/**
 * 相册列表Adapter: one row per album, with its first picture, its name and how many pictures it
 * holds.
 */
public class FileImagePackageAdapter extends BaseAdapter {

	/**
	 * Thumbnail edge in pixels, the same as the picture grid's.
	 */
	private static final int ICON_SIZE = 94;

	private List<ImagePackage> data;

	private LayoutInflater mInflater;

	/**
	 * One downloader per adapter, so all rows share its memory cache, and a recycled row's new
	 * request replaces its old one.
	 */
	private final ImageDownloader imageDownloader = new ImageDownloader();

	public FileImagePackageAdapter(Context context, List<ImagePackage> data) {
		mInflater = LayoutInflater.from(context);
		this.data = data;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so getItem and getView are never reached for it.
		return data == null ? 0 : data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// With no parent given, the root's layout parameters from the XML are ignored, and the
			// list supplies its own.
			convertView = mInflater.inflate(R.layout.list_imagelist_item, null);
			holder = new ViewHolder();
			holder.icon = (ImageView) convertView.findViewById(R.id.file_icon);
			holder.name = (TextView) convertView.findViewById(R.id.file_name);
			// The picture count goes into the view whose id is file_create_time.
			holder.count = (TextView) convertView.findViewById(R.id.file_create_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ImagePackage imagePackage = data.get(position);
		holder.name.setText(imagePackage.getPathName());
		// For example, an album of 12 pictures shows "12张".
		holder.count.setText(imagePackage.getImageFileList().size() + "张");
		// Albums are made with at least one picture.
		imageDownloader.download(imagePackage.getImageFileList().get(0).getPath(), holder.icon, ICON_SIZE);
		return convertView;
	}

	static class ViewHolder {
		ImageView icon;
		TextView name;
		TextView count;
	}
}
