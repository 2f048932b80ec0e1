package com.sohu.pan.uiutil;

import android.content.Context;
import android.widget.ImageView;

/**
 * One picture of MyGallery, knowing the size of the bitmap it shows; the picture is fitted into
 * the view whole.
 */
public class MyImageView extends ImageView {

	private int imageWidth;
	private int imageHeight;

	public MyImageView(Context context, int imageWidth, int imageHeight) {
		super(context);
		this.imageWidth = imageWidth;
		this.imageHeight = imageHeight;
		setScaleType(ScaleType.FIT_CENTER);
	}
}
