package com.sohu.pan.activity;

import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.sohu.pan.R;
import com.sohu.pan.util.Log;
import com.sohu.pan.wuhan.HttpConstant;

/**
 * 在线播放视频: shows the player html the server returned for the file (extras "fileId" and
 * "html", from SohupanBiz.startVideo) in a WebView.
 */
public class ShowVideoActivity extends AbstractAC1 {

	private final String TAG = "ShowVideoActivity";

	private WebView webView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jswebview);
		String fileId = getIntent().getStringExtra("fileId");
		String html = getIntent().getStringExtra("html");
		Log.i(TAG, "play " + fileId);
		webView = (WebView) findViewById(R.id.webview);
		// The player in the html runs on JavaScript; relative addresses in it resolve against the
		// server.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebChromeClient(new WebChromeClient());
		webView.loadDataWithBaseURL(HttpConstant.DOMAIN, html, "text/html", "utf-8", null);
	}

	/**
	 * Playback stops while the screen is left and goes on when it comes back.
	 */
	@Override
	public void onResume() {
		super.onResume();
		webView.onResume();
	}

	@Override
	public void onPause() {
		webView.onPause();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		webView.destroy();
		super.onDestroy();
	}
}
