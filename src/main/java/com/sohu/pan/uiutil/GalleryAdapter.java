/*
 * Supplies full-screen gallery images for a list of FBTree entries and keeps decoded bitmaps in a
 * position-keyed cache. Each image is decoded on first view from a file named fileId.fileType.
 * Building position p above 2 recycles the cached bitmaps at p-2 and p+2, so only images near the
 * current one stay in memory.
 */
package com.sohu.pan.uiutil;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;

import com.sohu.pan.tree.FBTree;
import com.sohu.pan.util.LRULinkedHashMap;
import com.sohu.pan.util.SohupanUtil;

import java.util.ArrayList;
import java.util.List;

public class GalleryAdapter extends BaseAdapter {
	private Context context;
	private List<FBTree> sortResourceList = new ArrayList<FBTree>();
	/**
	 * Cache keyed by list position and built with a size of 30. It may also hold null for
	 * positions whose decode failed.
	 */
	public LRULinkedHashMap<Integer, Bitmap> resourcesBitmap = new LRULinkedHashMap<Integer, Bitmap>(30);
	
	public GalleryAdapter(Context context, List<FBTree> sortResourceList) {
		this.context = context;
		this.sortResourceList = sortResourceList;
	}
	@Override
	public int getCount() {
		return this.sortResourceList.size();
	}
	@Override
	public Object getItem(int position) {
		// Returns null here and 0 for ids, so callers can't find entries through item lookups or
		// ids.
		return null;
	}
	@Override
	public long getItemId(int position) {
		return 0;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Bitmap bm = resourcesBitmap.get(position);
		if (bm != null) {
			MyImageView imageView = new MyImageView(context,bm.getWidth(),bm.getHeight());
			// For example, building position 5 recycles positions 3 and 7 and keeps 4 to 6.
			// Positions 0 to 2 recycle nothing.
			if(position > 2){
				Bitmap deleteBm = resourcesBitmap.get(position-2);
				Bitmap deleteBmTow = resourcesBitmap.get(position+2);
				if(deleteBm != null){
					resourcesBitmap.remove((position-2));
					deleteBm.recycle();
				}
				if(deleteBmTow != null)
				{
					resourcesBitmap.remove((position+2));
					deleteBmTow.recycle();
				}
			}
			imageView.setLayoutParams(new Gallery.LayoutParams(
					Gallery.LayoutParams.FILL_PARENT, Gallery.LayoutParams.FILL_PARENT));
			imageView.setImageBitmap(bm);
			return imageView;
		} else { 
			// The file is requested at 480 by 800, and the result is cached before the null check.
			bm = SohupanUtil.decodeSampledBitmapFromFile(sortResourceList.get(
					position).getFileId()+"."+sortResourceList.get(
					position).getFileType(), 480, 800);
			// A null decode is cached too, and that position then returns an empty view.
			resourcesBitmap.put(position, bm);
			if(bm != null)
			{
				MyImageView imageView = new MyImageView(context,bm.getWidth(),bm.getHeight());
				if(position > 2){
					Bitmap deleteBm = resourcesBitmap.get(position-2);
					Bitmap deleteBmTow = resourcesBitmap.get(position+2);
					if(deleteBm != null){
						resourcesBitmap.remove((position-2));
						deleteBm.recycle();
					}
					if(deleteBmTow != null)
					{
						resourcesBitmap.remove((position+2));
						deleteBmTow.recycle();
					}
				}
				imageView.setLayoutParams(new Gallery.LayoutParams(
						Gallery.LayoutParams.FILL_PARENT, Gallery.LayoutParams.FILL_PARENT));
				imageView.setImageBitmap(bm);
				return imageView;
			}
		}
		// Shown when the decode produced no bitmap.
		return new View(context);
	}

}
