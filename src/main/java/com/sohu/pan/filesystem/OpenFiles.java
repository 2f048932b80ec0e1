package com.sohu.pan.filesystem;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import java.io.File;

/**
 * Intents that open a local file with another app, one per kind of file. The one-argument form
 * builds the ACTION_VIEW intent for the file; the two-argument form tells whether any installed
 * app takes that kind, without looking at the file itself.
 */
public class OpenFiles {

	private static final String IMAGE = "image/*";
	private static final String HTML = "text/html";
	private static final String APK = "application/vnd.android.package-archive";
	private static final String AUDIO = "audio/*";
	private static final String VIDEO = "video/*";
	private static final String TEXT = "text/plain";
	private static final String PDF = "application/pdf";
	private static final String WORD = "application/msword";
	private static final String EXCEL = "application/vnd.ms-excel";
	private static final String PPT = "application/vnd.ms-powerpoint";

	/**
	 * Started from a plain Context too, so it runs in a new task.
	 */
	private static Intent getIntent(File file, String type) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.fromFile(file), type);
		return intent;
	}

	/**
	 * true when some installed app answers ACTION_VIEW for this MIME type, the way startActivity
	 * would resolve it.
	 */
	private static boolean canOpen(File file, String type, Context context) {
		return !context.getPackageManager()
				.queryIntentActivities(getIntent(file, type), PackageManager.MATCH_DEFAULT_ONLY).isEmpty();
	}

	public static Intent getImageFileIntent(File file) {
		return getIntent(file, IMAGE);
	}

	public static boolean getImageFileIntent(File file, Context context) {
		return canOpen(file, IMAGE, context);
	}

	public static Intent getHtmlFileIntent(File file) {
		return getIntent(file, HTML);
	}

	public static boolean getHtmlFileIntent(File file, Context context) {
		return canOpen(file, HTML, context);
	}

	public static Intent getApkFileIntent(File file) {
		return getIntent(file, APK);
	}

	public static boolean getApkFileIntent(File file, Context context) {
		return canOpen(file, APK, context);
	}

	public static Intent getAudioFileIntent(File file) {
		return getIntent(file, AUDIO);
	}

	public static boolean getAudioFileIntent(File file, Context context) {
		return canOpen(file, AUDIO, context);
	}

	public static Intent getVideoFileIntent(File file) {
		return getIntent(file, VIDEO);
	}

	public static boolean getVideoFileIntent(File file, Context context) {
		return canOpen(file, VIDEO, context);
	}

	public static Intent getTextFileIntent(File file) {
		return getIntent(file, TEXT);
	}

	public static boolean getTextFileIntent(File file, Context context) {
		return canOpen(file, TEXT, context);
	}

	public static Intent getPdfFileIntent(File file) {
		return getIntent(file, PDF);
	}

	public static boolean getPdfFileIntent(File file, Context context) {
		return canOpen(file, PDF, context);
	}

	public static Intent getWordFileIntent(File file) {
		return getIntent(file, WORD);
	}

	public static boolean getWordFileIntent(File file, Context context) {
		return canOpen(file, WORD, context);
	}

	public static Intent getExcelFileIntent(File file) {
		return getIntent(file, EXCEL);
	}

	public static boolean getExcelFileIntent(File file, Context context) {
		return canOpen(file, EXCEL, context);
	}

	public static Intent getPPTFileIntent(File file) {
		return getIntent(file, PPT);
	}

	public static boolean getPPTFileIntent(File file, Context context) {
		return canOpen(file, PPT, context);
	}
}
