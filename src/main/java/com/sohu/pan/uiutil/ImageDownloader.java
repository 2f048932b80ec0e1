package com.sohu.pan.uiutil;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.util.LruCache;
import android.widget.ImageView;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Shows square thumbnails of local image files. Decoding runs off the UI thread; a finished
 * thumbnail is put into its ImageView only if that view still asks for the same file, so views
 * recycled by a list or grid never show another row's picture. Thumbnails already made are kept
 * in a small memory cache.
 */
public class ImageDownloader {

	private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(4 * 1024 * 1024) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getByteCount();
		}
	};

	/**
	 * The file each view should show now; touched only on the UI thread.
	 */
	private final Map<ImageView, String> requests = new WeakHashMap<ImageView, String>();

	/**
	 * @param path local image file
	 * @param size width and height of the thumbnail in pixels
	 */
	public void download(final String path, final ImageView imageView, final int size) {
		final String key = size + ":" + path;
		requests.put(imageView, key);
		Bitmap cached = cache.get(key);
		if (cached != null) {
			imageView.setImageBitmap(cached);
			return;
		}
		imageView.setImageDrawable(null);
		new AsyncTask<Void, Void, Bitmap>() {
			@Override
			protected Bitmap doInBackground(Void... params) {
				return decode(path, size);
			}

			@Override
			protected void onPostExecute(Bitmap bitmap) {
				if (bitmap != null) {
					cache.put(key, bitmap);
				}
				if (key.equals(requests.get(imageView))) {
					imageView.setImageBitmap(bitmap);
				}
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * Decodes at the largest power-of-two reduction that still covers size x size, then crops the
	 * centre square. null when the file is no readable image.
	 */
	private static Bitmap decode(String path, int size) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		if (options.outWidth <= 0 || options.outHeight <= 0) {
			return null;
		}
		int sample = 1;
		while (options.outWidth / (sample * 2) >= size && options.outHeight / (sample * 2) >= size) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		if (bitmap == null) {
			return null;
		}
		return ThumbnailUtils.extractThumbnail(bitmap, size, size, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
	}
}
