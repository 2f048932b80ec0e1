package com.sohu.pan.uiutil;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/**
 * The picture viewer's Gallery of MyImageView children; it remembers which picture is shown.
 */
public class MyGallery extends Gallery {

	private int currentImageIndex = 0;

	public MyGallery(Context context) {
		super(context);
	}

	public MyGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setCurrentImageIndex(int currentImageIndex) {
		this.currentImageIndex = currentImageIndex;
	}
}
