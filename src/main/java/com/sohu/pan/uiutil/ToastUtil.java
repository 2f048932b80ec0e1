/*
 * Four helpers show a short or long toast from a string or a resource id, and do nothing when the
 * context is null.
 */
package com.sohu.pan.uiutil;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

public class ToastUtil {
	public static void showToast(Context mContext, int res) {
		if (mContext != null) {
			Toast toast = Toast.makeText(mContext, res, Toast.LENGTH_SHORT);
			// Bottom gravity with a y offset of 100 places the toast 100 pixels above the bottom
			// edge; every helper here uses this placement.
			toast.setGravity(Gravity.BOTTOM, 0, 100);
			toast.show();
		}
	}

	public static void showToast(Context mContext, String res) {
		if (mContext != null) {
			Toast toast = Toast.makeText(mContext, res, Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.BOTTOM, 0, 100);
			toast.show();
		}
	}

	public static void showLongToast(Context context, String res) {
		if (context != null) {
			Toast toast = Toast.makeText(context, res, Toast.LENGTH_LONG);
			toast.setGravity(Gravity.BOTTOM, 0, 100);
			toast.show();
		}
	}

	public static void showLongToast(Context context, int res) {
		if (context != null) {
			Toast toast = Toast.makeText(context, res, Toast.LENGTH_LONG);
			toast.setGravity(Gravity.BOTTOM, 0, 100);
			toast.show();
		}
	}
}
