/*
 * Shows the signed-in user's cloud file tree in a pull-to-refresh list with four tabs (own,
 * received, company and collection files) and handles browsing, opening, previewing and creating
 * folders. The selected tab in nowTab picks a root from Global.myLibrary, which setListData binds
 * to a FileTreeAdapter; dba then moves the adapter one folder down on item clicks and one folder
 * up on the back key. Global sync flags (myFileDown, myReceiveDown, percent) decide whether the
 * list, a sync-progress overlay or an empty-folder view is shown. Background download, sync and
 * login work reports back through the inner DownLoadHandler, stored in Global.downLoadHandler,
 * whose msg.what code picks a UI update, a reload or a logout.
 */
package com.sohu.pan.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sohu.pan.R;
import com.sohu.pan.api.DataAdministrator;
import com.sohu.pan.api.DownLoadBiz;
import com.sohu.pan.api.FileBiz;
import com.sohu.pan.api.SohupanBiz;
import com.sohu.pan.api.SyncBiz;
import com.sohu.pan.constants.Constant;
import com.sohu.pan.constants.CreateCategoryType;
import com.sohu.pan.constants.DownloadNet;
import com.sohu.pan.constants.Global;
import com.sohu.pan.constants.NetworkState;
import com.sohu.pan.constants.NowTab;
import com.sohu.pan.constants.PanFileTpye;
import com.sohu.pan.constants.SettingDialogType;
import com.sohu.pan.download.SetIdownloadData;
import com.sohu.pan.download.SyncData;
import com.sohu.pan.exception.DefaultExceptionHandler;
import com.sohu.pan.savedata.SaveData;
import com.sohu.pan.service.BackgroundService;
import com.sohu.pan.tree.FBTree;
import com.sohu.pan.tree.RefreshTaskTree;
import com.sohu.pan.uiutil.AsyncTaskUtil;
import com.sohu.pan.uiutil.CircularSeekBar;
import com.sohu.pan.uiutil.CustomDialog;
import com.sohu.pan.uiutil.FileTreeAdapter;
import com.sohu.pan.uiutil.MyGallery;
import com.sohu.pan.uiutil.MyListView;
import com.sohu.pan.uiutil.SohuProgressDialog;
import com.sohu.pan.uiutil.ToastUtil;
import com.sohu.pan.uiutil.addpanel.AddOnClickListener;
import com.sohu.pan.uiutil.morepanel.MoreOnClickListener;
import com.sohu.pan.util.Log;
import com.sohu.pan.util.SohupanUtil;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.apache.commons.lang.StringUtils;

/**
 * Activity behind the file list; most of its state is shared with background work through Global
 * and with the inner handler and click listener through its fields.
 */
public class FileList extends AbstractAC1 {

	private final String TAG = "FileList";

	private RelativeLayout add;
	private RelativeLayout more;

	// 编辑
	private RelativeLayout edit;

	private TextView ifile;
	private TextView ireceive;
	private TextView icompany;
	private TextView icollection;

	private CircularSeekBar circularSeekBar;
	private TextView percentage;
	private RelativeLayout scyning;

	private MyListView myListView;

	/**
	 * Null until the first successful setListData callback and again after onDestroy; its
	 * getData() node is the folder the list currently shows.
	 */
	private FileTreeAdapter fileAdapter;

	/**
	 * Written by the background callable in addFolder and read by that task's result callback,
	 * which is how the exact failure reason reaches the toast.
	 */
	private CreateCategoryType newFolderAction;

	private RelativeLayout new_folder;
	private EditText createInput;
	private TextView createCancel;
	private TextView createSubmit;
	private RelativeLayout empty_view;
	private RelativeLayout sharerefresh;
	private DataAdministrator dba;
	/**
	 * Tab on screen; onCreate starts on ifile and only the tab click listener changes it.
	 * setRootTree, canDelete, headerChange and the handler all branch on it.
	 */
	private NowTab nowTab;

	/**
	 * Top node of the current tab, set by setRootTree; it can differ from fileAdapter.getData()
	 * after moving into subfolders, and onKeyDown treats a null or childless root as having
	 * nowhere to go back to.
	 */
	private FBTree root;

	/**
	 * Only the most recently created refresh dialog is kept here, so endRefrshing can dismiss just
	 * that one.
	 */
	private SohuProgressDialog buslogDoing;

	public RelativeLayout ice_layout;
	private TextView favorite_num;
	private TextView pasue_id;

	private RelativeLayout file_download_preview;
	private TextView file_type_icon;
	private RelativeLayout has_down_load_preview;
	private TextView preview_file_name;
	private TextView seekbar_down_load;

	private Map<String, View> refreshView = new HashMap<String, View>();
	/**
	 * File id whose preview-download overlay is open; doPreviewRefresh drops progress messages for
	 * any other id.
	 */
	private String nowPreviewId = "";
	/**
	 * List position recorded when a preview download starts, used again in handler case 90 once
	 * that download finishes.
	 */
	private int nowPreviewPostion = 0;

	// 预览界面
	private RelativeLayout showPicture;

	private RelativeLayout pictureTitle;
	private TextView pictureBack;
	private TextView pictureName;
	private MyGallery gallery;

	private LinearLayout pictureBottomadmin;
	private TextView pictureShare;
	private TextView pictureStar;
	private TextView pictureDelete;

	private LinearLayout pictureBottomunadmin;
	private TextView pictureShareunadmin;
	private TextView pictureStarunadmin;

	private PopupWindow mPopupWindow;

	/**
	 * Handles the end of the shared-file load itself and passes every other action to the
	 * superclass.
	 */
	@Override
	protected void activityOnReceive(Context context, Intent intent) {
		try {
			if (intent.getAction().equals("ACTION_LOAD_SHARE_END")) {
				// The exact class comparison means a subclass of FileList skips this reload.
				if (getClass() == FileList.class) {
					// Only the received and company tabs show shared data, so only they rebuild
					// their tree; the other tabs just redraw the rows they already have.
					if (nowTab == NowTab.icompany || nowTab == NowTab.ireceive) {
						setListData();
						Log.i("收到共享同步", "收到共享同步完成");
					} else if (fileAdapter != null) {
						fileAdapter.notifyDataSetChanged();
					}
				}
			} else {
				super.activityOnReceive(context, intent);
			}
		} catch (Exception e) {
			// A null action makes the equals call above throw, and that ends up here too; without
			// a message there is nothing to log as text, so the stack trace is printed.
			if (e.getMessage() == null) {
				e.printStackTrace();
			} else {
				Log.e(TAG, e.getMessage());
			}
		}

	}

	/**
	 * Static, so one client is shared by all instances; each onCreate replaces it through regToWx.
	 */
	public static IWXAPI api;

	/**
	 * Creates the client bound to this activity and registers the app id with it; onCreate calls
	 * this after the UI is built.
	 */
	private void regToWx() {
		api = WXAPIFactory.createWXAPI(FileList.this, "YOUR_WECHAT_APP_ID", true);

		api.registerApp("YOUR_WECHAT_APP_ID");
	}

	/**
	 * Shows the preview-download overlay for one file and sets the progress fill to the given
	 * pixel width (0 when the download has just started). Views are looked up on first use only,
	 * so later calls reuse them.
	 */
	public void openFilePreview(FBTree node, Integer width) {

		nowPreviewId = node.getFileId();

		if (file_download_preview == null) {
			file_download_preview = (RelativeLayout) findViewById(R.id.file_download_preview);
		}
		if (file_type_icon == null) {
			file_type_icon = (TextView) findViewById(R.id.file_type_icon);
		}
		if (has_down_load_preview == null) {
			has_down_load_preview = (RelativeLayout) findViewById(R.id.has_down_load_preview);
		}
		if (preview_file_name == null) {
			preview_file_name = (TextView) findViewById(R.id.preview_file_name);
		}

		if (seekbar_down_load == null) {
			seekbar_down_load = (TextView) findViewById(R.id.seekbar_down_load);
		}

		if (file_download_preview.getVisibility() != View.VISIBLE) {
			file_download_preview.setVisibility(View.VISIBLE);
		}

		// The width goes straight into the layout params, so callers must pass pixels; openFile
		// and doPreviewRefresh both scale px2dip(context, 188) by the task's download line.
		RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) has_down_load_preview
				.getLayoutParams();
		linearParams.width = width;
		has_down_load_preview.setLayoutParams(linearParams);

		file_type_icon.setBackgroundDrawable(getResources().getDrawable(
				FileBiz.getIconAddress(node.getFileType(),
						Global.previewIconMap)));
		preview_file_name.setText(node.getName());
	}

	/**
	 * Returns true only when it actually hid a visible empty view, which lets the back-key path
	 * know the press was used.
	 */
	public Boolean closeEmptySubtree() {

		if (empty_view != null && empty_view.getVisibility() == View.VISIBLE) {
			empty_view.setVisibility(View.GONE);
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Always hides the share spinner, then hides at most one overlay: the empty view first, else
	 * the preview overlay. Returns whether one was hidden.
	 */
	public boolean onkeyBackCloseEmpty() {
		endShareRefreshing();
		if (!closeEmptySubtree()) {
			if (file_download_preview != null
					&& file_download_preview.getVisibility() == View.VISIBLE) {
				file_download_preview.setVisibility(View.GONE);
				return true;
			}
			return false;
		}
		return true;
	}

	/**
	 * Builds a new non-cancelable dialog on every call, so calling it twice leaves the first
	 * dialog out of reach of endRefrshing.
	 */
	public void showRefrshing() {
		buslogDoing = SohuProgressDialog.createDialog(context);
		buslogDoing.setCancelable(false);
		buslogDoing.setTitile("正在刷新");
		buslogDoing.show();
	}

	public void endRefrshing() {
		if (buslogDoing != null && buslogDoing.isShowing()) {
			buslogDoing.dismiss();
		}
	}

	/**
	 * Shows the empty-folder view in place of the sync overlay and the refresh dialog, then
	 * chooses the share spinner per tab.
	 */
	public void openEmptyFolder() {
		closeScyn();
		// The first lookup also makes the view clickable; later calls only switch it from GONE
		// back to VISIBLE.
		if (empty_view == null) {
			empty_view = (RelativeLayout) findViewById(R.id.empty_view);
			empty_view.setVisibility(View.VISIBLE);
			empty_view.setClickable(true);
		} else {
			if (empty_view.getVisibility() == View.GONE) {
				empty_view.setVisibility(View.VISIBLE);
			}
		}
		Log.i("nowTab", nowTab.getName());
		endShareRefreshing();
		switch (nowTab) {
		// Received and company tabs show the spinner only while own files are synced (myFileDown)
		// but shared files are not (myReceiveDown false), meaning their content may still be on
		// its way.
		case ireceive:
			if ((!Global.myReceiveDown) && (Global.myFileDown)) {
				shareRefreshing();
			}
			break;
		case icompany:
			if (!Global.myReceiveDown && Global.myFileDown) {
				Log.i("icompany", Global.myReceiveDown + "");
				shareRefreshing();
			}
			break;
		case icollection:
			endShareRefreshing();
			break;
		case ifile:
			endShareRefreshing();
			break;
		}
	}

	/**
	 * Shows the sharing spinner and starts its frame animation. The loadingImageView background
	 * must be an AnimationDrawable or the cast throws.
	 */
	public void shareRefreshing() {
		if (sharerefresh == null) {
			sharerefresh = (RelativeLayout) findViewById(R.id.sharerefresh);
			sharerefresh.setVisibility(View.VISIBLE);
			sharerefresh.setClickable(true);
		} else {
			if (sharerefresh.getVisibility() == View.GONE) {
				sharerefresh.setVisibility(View.VISIBLE);
			}
		}

		// 逐帧动画
		ImageView imageView = (ImageView) sharerefresh
				.findViewById(R.id.loadingImageView);
		// 通过ImageView控件获得 帧动画的背景
		AnimationDrawable animationDrawable = (AnimationDrawable) imageView
				.getBackground();

		// 开启帧动画
		animationDrawable.start();
	}

	/**
	 * Only hides the view; the frame animation started by shareRefreshing is not stopped here.
	 */
	public void endShareRefreshing() {
		if (sharerefresh != null && sharerefresh.getVisibility() == View.VISIBLE) {
			sharerefresh.setVisibility(View.GONE);
		}

	}

	/**
	 * Used when saved sync data exists but the in-memory file tree is not ready yet: shows the
	 * refresh dialog over the empty view instead of the sync overlay.
	 */
	public void refreshingBuslog() {
		closeScyn();
		showRefrshing();
		if (empty_view == null) {
			empty_view = (RelativeLayout) findViewById(R.id.empty_view);
			empty_view.setVisibility(View.VISIBLE);
			empty_view.setClickable(true);
		} else {
			if (empty_view.getVisibility() == View.GONE) {
				empty_view.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Shows the first-sync overlay (empty view, sync panel and circular progress) and fills it
	 * from Global.percent.
	 */
	public void openScyn() {
		if (empty_view == null) {
			empty_view = (RelativeLayout) findViewById(R.id.empty_view);
			empty_view.setVisibility(View.VISIBLE);
			empty_view.setClickable(true);
		} else {
			if (empty_view.getVisibility() == View.GONE) {
				empty_view.setVisibility(View.VISIBLE);
			}
		}

		// Looked up again whenever it is not visible, so a panel hidden by closeScyn is shown
		// again here.
		if (scyning == null || scyning.getVisibility() != View.VISIBLE) {
			scyning = (RelativeLayout) findViewById(R.id.scyning);
			scyning.setVisibility(View.VISIBLE);
			scyning.setClickable(false);
		}

		if (circularSeekBar == null
				|| (circularSeekBar != null && percentage.getVisibility() != View.VISIBLE)) {
			circularSeekBar = (CircularSeekBar) findViewById(R.id.circularSeekBar);
			circularSeekBar.setMaxProgress(100);

			// The seek bar takes degrees, and multiplying before dividing keeps integer precision:
			// 25 percent gives 25*360/100 = 90, 33 percent gives 11880/100 = 118, while 33/100*360
			// would give 0.
			if (Global.percent >= 0) {
				circularSeekBar.setPercent(Global.percent * 360 / 100);
			}

			circularSeekBar.invalidate();
		}

		if (percentage == null
				|| (percentage != null && percentage.getVisibility() != View.VISIBLE)) {
			percentage = (TextView) findViewById(R.id.percentage);
			// The "0%" text is only a starting value; setPercent below overwrites it with
			// Global.percent because the view is visible by then.
			percentage.setText("0%");
		}

		setPercent();

	}

	/**
	 * Hides the sync overlay and dismisses the refresh dialog; the panel is looked up every time
	 * rather than trusting the cached field.
	 */
	public void closeScyn() {
		endRefrshing();
		scyning = (RelativeLayout) findViewById(R.id.scyning);
		if (scyning != null) {
			scyning.setVisibility(View.GONE);
		}
	}

	/**
	 * Order matters: nowTab must be set before setListData reads it, and Global.downLoadHandler
	 * must exist before the list callback resumes downloads with it.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.filelist);// 载入主界面
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		myListView = (MyListView) findViewById(R.id.list);
		myListView.setScrollBarStyle(1);
		nowTab = NowTab.ifile;

		Intent intent = getIntent();
		// The cipher check dialog is shown only when the launching intent asks for it and a cipher
		// is stored.
		if (intent != null && intent.getBooleanExtra("checkCipher", false)
				&& SaveData.getInstance().getHasCipher(context)) {
			setChickCliperDialog();
		}

		Global.downLoadHandler = new DownLoadHandler(context);

		FileBiz.getInstance().createSavePath();

		// 同步信息
		if (SaveData.getInstance().getSyncOwnerDown(context)
				|| Global.myFileDown) {
			if (!Global.myFileDown) {
				refreshingBuslog();
			} else {
				setListData(Global.panUser.getUserId(), nowTab);
			}
		} else {
			openScyn();
		}

		dba = new DataAdministrator(context);

		// initHeader inside drawUi assigns add and more, which the setListData result callback
		// rebinds.
		drawUi();
		regToWx();
		// The background service is started only when the saved messages setting is on.
		if (SaveData.getInstance().getOpenedMessage(context)) {
			Intent i = new Intent(context, BackgroundService.class);
			startService(i);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	/**
	 * Screen size is copied into Global on each resume, so rotation or display changes are picked
	 * up by code that reads it.
	 */
	@Override
	public void onResume() {
		super.onResume();
		Display d = getWindowManager().getDefaultDisplay();
		Global.screenWidth = d.getWidth();
		Global.screenHeight = d.getHeight();

		// The flag is cleared after saving so the token is written once per request.
		if (Global.needSaveToken) {
			SaveData.getInstance().saveNewToken(context);
			Global.needSaveToken = false;
		}
		SohupanBiz.getInstance().uploadChange();
		SohupanBiz.getInstance().getGlobalInfo(context);
	}

	@Override
	public void setListData() {
		setListData(Global.panUser.getUserId(), nowTab);
	}

	/**
	 * Clears drawable callbacks in the whole list tree so the drawables stop holding references to
	 * these views, then drops the adapter and list.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unbindDrawables(findViewById(R.id.list));
		fileAdapter = null;
		myListView = null;

	}

	/**
	 * The root tree is chosen here on the calling thread; the async callable only hands back that
	 * precomputed result, so the real work is in the result callback.
	 */
	private void setListData(String owner, NowTab nowTab) {
		// 当前树转换
		Log.i("setListData", nowTab.getName().toString());
		endRefrshing();
		final Boolean setRootResult = setRootTree(nowTab);
		AsyncTaskUtil.doAsync(context, "", "", false,
				new Callable<Boolean>() {
					@Override
					public Boolean call() throws Exception {
						return setRootResult;
					}
				}, new com.sohu.pan.uiutil.Callback<Boolean>() {
					@Override
					public void onCallback(Boolean result) {
						if (result) {
							Log.i("root", String.valueOf(root));
							fileAdapter = new FileTreeAdapter(context, root,
									nowTab);
							myListView.setAdapter(fileAdapter);
							// A root with children hides any open overlay; an empty or null root
							// closes the preview and shows the empty-folder view.
							if (root != null && root.subTrees().size() > 0) {
								onkeyBackCloseEmpty();
							} else {
								closePreview();
								openEmptyFolder();
							}

							// 关闭同步小图标
							closeScyn();
							// Both header listeners are rebound with the new adapter on every
							// load; this replaces the plain click listener that initHeader put on
							// add.
							more.setOnClickListener(new MoreOnClickListener(
									context, fileAdapter, dba));
							add.setOnClickListener(new AddOnClickListener(
									context, fileAdapter));
							Log.i("Global.firstRedownload", ""
									+ Global.firstRedownload);
							// Runs once per process run: the flag is cleared first, then uploads
							// are created and paused downloads and uploads resume. With
							// DownloadNet.ALL any network but NONE allows it; otherwise only WIFI
							// does.
							if (Global.firstRedownload) {
								// 初始事件
								Global.firstRedownload = false;
								DownLoadBiz.getInstance().createUpload(context);
								if ((Global.downloadNet == DownloadNet.ALL)
										&& Global.networkState != NetworkState.NONE) {
									DownLoadBiz.getInstance().doReloadPause(
											context, Global.downLoadHandler);
									DownLoadBiz.getInstance().doReloadUpload(
											context);
									Log.i("doReloadUpload", "doReloadUpload");
								} else if (Global.networkState == NetworkState.WIFI) {
									DownLoadBiz.getInstance().doReloadPause(
											context, Global.downLoadHandler);
									DownLoadBiz.getInstance().doReloadUpload(
											context);
									Log.i("doReloadUpload", "doReloadUpload");
								}
							}
						} else {
							// A false result only happens when Global.myLibrary is null: the sync
							// overlay is shown if owner sync never finished, otherwise the
							// empty-folder view.
							if (!SaveData.getInstance()
									.getSyncOwnerDown(context)) {
								// 同步
								openScyn();
								endShareRefreshing();
							} else {
								openEmptyFolder();
							}

						}
					}
				}, new com.sohu.pan.uiutil.Callback<Throwable>() {
					@Override
					public void onCallback(Throwable pValue) {
						DefaultExceptionHandler.HANDLRER.handleException(
								(Activity) context, pValue);
					}
				}, true);
	}

	/**
	 * Recursively clears each background's callback and empties ViewGroups; AdapterView is skipped
	 * for removeAllViews because it throws UnsupportedOperationException there.
	 */
	private void unbindDrawables(View view) {
		if (view.getBackground() != null) {
			view.getBackground().setCallback(null);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				unbindDrawables(((ViewGroup) view).getChildAt(i));
			}
			if (!(view instanceof AdapterView<?>))
				((ViewGroup) view).removeAllViews();
		}
	}

	/**
	 * Admins (getIsAdmin() == 1) may delete on every tab except received and collection; other
	 * users only on their own files tab.
	 */
	private Boolean canDelete() {

		Boolean candelete = false;
		if (Global.panUser.getIsAdmin() == 1) {
			if (nowTab == NowTab.ireceive || nowTab == NowTab.icollection) {
				candelete = false;
			} else {
				candelete = true;
			}
		} else {
			if (nowTab == NowTab.ifile) {
				candelete = true;
			}
		}

		return candelete;
	}

	/**
	 * Binds the header and the picture-viewer views that FileBiz.showFile later fills, then wires
	 * pull-to-refresh and item clicks on the list.
	 */
	public void drawUi() {
		initHeader();

		showPicture = (RelativeLayout) findViewById(R.id.show_picture);
		gallery = (MyGallery) findViewById(R.id.preview_gallery);
		pictureTitle = (RelativeLayout) findViewById(R.id.preview_back);
		pictureBack = (TextView) findViewById(R.id.ic_back_preview);
		pictureName = (TextView) findViewById(R.id.preview_name);

		pictureBottomadmin = (LinearLayout) findViewById(R.id.preview_bottom);
		pictureShare = (TextView) findViewById(R.id.preview_to_mail);
		pictureStar = (TextView) findViewById(R.id.preview_to_star);
		pictureDelete = (TextView) findViewById(R.id.preview_to_delete);

		pictureBottomunadmin = (LinearLayout) findViewById(R.id.preview_bottom_unadmin);
		pictureShareunadmin = (TextView) findViewById(R.id.preview_to_mail_unadmin);
		pictureStarunadmin = (TextView) findViewById(R.id.preview_to_star_unadmin);

		myListView
				.setOnRefreshListener(new MyListView.OnRefreshListener() {
					@Override
					public void onRefresh() {
						refreshing();
					}
				});

		// Clicked positions run one ahead of the subTrees index, so position 1 maps to the first
		// child of the shown folder.
		myListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			// 如果选择项是文件夹则跳出下一层，反之打开或激活文件
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position为选择项在listview中的位置
				FBTree sun = (FBTree) fileAdapter.getData().subTrees()
						.get(position - 1);
				// Folders are opened in place: dba loads the next level into the node, the adapter
				// switches to it, and an empty child list brings up the empty view.
				if (sun.getFileType().endsWith(PanFileTpye.DIRECTORY.toString())) {
					dba.creatNextFloor(sun);
					fileAdapter.setData(sun);
					// In the collection tab the row views registered for the previous folder are
					// dropped before the new folder is drawn.
					if (nowTab == NowTab.icollection) {
						fileAdapter.getRefreshViewMap().clear();
					}
					listViewGoToTop();
					fileAdapter.notifyDataSetChanged();
					if (sun.subTrees().size() == 0) {
						openEmptyFolder();
					}
				} else if (Long.parseLong(sun.getFileSize()) == 0) {
					Toast.makeText(context, "文件为空，无法预览", Toast.LENGTH_LONG)
							.show();
				} else {
					openFile(sun, view, position - 1);

				}
			}

		});

	}

	/**
	 * Decides how a tapped file opens: rejected types get a toast, videos can stream or play the
	 * local copy, finished downloads open locally, and anything else starts or shows a preview
	 * download.
	 */
	public void openFile(FBTree sun, View view, Integer position) {
		try {
			Integer checkOpen = FileBiz.getInstance().checkCanOpen(context,
					sun.getFileType().toLowerCase(), new File(sun.getFileId()));
			// Codes 4 and 5 stop with a toast; every other code from checkCanOpen continues to the
			// download-state checks.
			switch (checkOpen) {
			case 4:// do download
				Toast.makeText(context, "请下载安装可以打开此文件的应用",
						Toast.LENGTH_LONG).show();
				break;
			case 5:// cant open
				Toast.makeText(context, "无法预览", Toast.LENGTH_LONG).show();
				break;
			default:
				Integer downloadTarget = sun.getDownloading();
				// The local copy lives at storePath + fileId + "." + fileType; a downloading state
				// of 3 or more together with an existing file counts as fully downloaded.
				File node = new File(Constant.storePath + sun.getFileId() + "."
						+ sun.getFileType());

				// 启动视频播放
				if (Global.video_on_off
						&& FileBiz.getInstance().checkEndsWithInStringArray(
								sun.getFileType().toLowerCase(), context
										.getResources().getStringArray(
												R.array.fileEndingVideo))) {
					// Not yet downloaded videos always stream; downloaded ones let the user choose
					// between streaming and the local file.
					if (downloadTarget == null || downloadTarget < 3
							|| !node.exists()) {
						SohupanBiz.getInstance().startVideo(context,
								sun.getFileId());
					} else {
						howToShowVideo(SettingDialogType.HOWTOSHOWVIEDO, sun,
								view, position).show();
					}
				} else {
					// download finished
					if (downloadTarget != null && downloadTarget >= 3
							&& node.exists()) {
						try {
							FileBiz.getInstance().showFile(mPopupWindow, view,
									context, canDelete(),
									fileAdapter.getData(), position, sun,
									nowTab, showPicture, gallery,
									pictureTitle, pictureBack, pictureName,
									pictureBottomadmin, pictureShare,
									pictureStar, pictureDelete,
									pictureBottomunadmin, pictureShareunadmin,
									pictureStarunadmin);
						} catch (Exception e) {
							Toast.makeText(context, "打开失败", Toast.LENGTH_SHORT)
									.show();
						}
					} else {
						// 没有下载文件，提示是否预览
						if (sun.getIsStar() == 1) {
							Toast.makeText(context, "等待下载", Toast.LENGTH_SHORT)
									.show();
						} else {
							RefreshTaskTree onDownload = null;
							// A running task is looked up only while the download pool holds
							// something; with no task a new preview download starts at zero width,
							// otherwise the overlay starts at the task's current progress.
							if (Global.nowDownloadTaskPool != null
									&& Global.nowDownloadTaskPool.size() > 0) {
								onDownload = Global.refreshTree.get(sun
										.getFileId());
							}
							nowPreviewPostion = position;
							if (onDownload == null) {
								DownLoadBiz.getInstance().setOnePreview(
										context, sun, Global.downLoadHandler);
								openFilePreview(sun, 0);
							} else {
								openFilePreview(
										sun,
										(int) (SohupanBiz.px2dip(context, 188) * onDownload
												.getDownloadLine()));
							}
						}

					}
				}

				break;
			}
		} catch (Exception e) {
			Toast.makeText(context, "打开失败", Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * Each header view gets its own listener instance; more gets no listener here and stays inert
	 * until setListData succeeds.
	 */
	public void initHeader() {
		add = (RelativeLayout) findViewById(R.id.add);
		add.setOnClickListener(new FileListOnClickLisntener());

		more = (RelativeLayout) findViewById(R.id.more);

		edit = (RelativeLayout) findViewById(R.id.edit);
		edit.setOnClickListener(new FileListOnClickLisntener());

		ireceive = (TextView) findViewById(R.id.tab_receive_file);
		ireceive.setOnClickListener(new FileListOnClickLisntener());

		icompany = (TextView) findViewById(R.id.tab_company_file);
		icompany.setOnClickListener(new FileListOnClickLisntener());

		icollection = (TextView) findViewById(R.id.tab_my_collect_file);
		icollection.setOnClickListener(new FileListOnClickLisntener());

		ifile = (TextView) findViewById(R.id.tab_my_file);
		ifile.setOnClickListener(new FileListOnClickLisntener());

		pasue_id = (TextView) findViewById(R.id.pasue_id);
		pasue_id.setOnClickListener(new FileListOnClickLisntener());
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
	}

	/**
	 * Opens the new-folder panel with an empty, focused input and the soft keyboard; the handler
	 * calls it for message 7.
	 */
	private void newFolder() {
		// new folder
		if (new_folder == null) {
			new_folder = (RelativeLayout) findViewById(R.id.new_folder);
		}
		new_folder.setVisibility(View.VISIBLE);
		new_folder.setOnClickListener(new FileListOnClickLisntener());
		// input name
		if (createSubmit == null || createCancel == null || createInput == null) {
			createSubmit = (TextView) findViewById(R.id.create_foler_submit);
			createCancel = (TextView) findViewById(R.id.create__cancel);
			createInput = (EditText) findViewById(R.id.create_input);
		}
		// Listeners are rebound on every opening, so the submit and cancel views always route to
		// addFolder and the cancel branch.
		createSubmit.setOnClickListener(new FileListOnClickLisntener());
		createInput.setText("");
		createCancel.setOnClickListener(new FileListOnClickLisntener());

		createInput.setFocusableInTouchMode(true);
		createInput.requestFocus();
		// 获取InputMethodManager，并显示软键盘
		InputMethodManager inputManager = (InputMethodManager) createInput
				.getContext().getSystemService(
						Context.INPUT_METHOD_SERVICE);
		inputManager.showSoftInput(createInput, 0); // 显示软键盘
	}

	/**
	 * Resets every tab's style, highlights the selected one, and loads data only when the sync
	 * flags allow. Own files need myFileDown, received and company need either flag, collection
	 * always loads.
	 */
	private void refreshTabUi() {
		clearUi();
		switch (nowTab) {
		case ifile:
			refreshTabText(R.id.tab_my_file, R.color.tab_checked,
					R.drawable.tab_focused);
			headerChange();
			if (Global.myFileDown) {
				setListData();
			} else {
				openScyn();
			}
			break;
		case ireceive:
			refreshTabText(R.id.tab_receive_file, R.color.tab_checked,
					R.drawable.tab_focused);
			headerChange();
			if (Global.myReceiveDown || Global.myFileDown) {
				setListData();
			} else {
				openScyn();
			}

			break;
		case icollection:
			refreshTabText(R.id.tab_my_collect_file, R.color.tab_checked,
					R.drawable.tab_focused);
			headerChange();
			setListData();
			break;
		case icompany:
			refreshTabText(R.id.tab_company_file, R.color.tab_checked,
					R.drawable.tab_focused);
			headerChange();

			if (Global.myReceiveDown || Global.myFileDown) {
				setListData();
			} else {
				openScyn();
			}

			break;
		default:
			root = Global.myLibrary.getMyFileTree();
			break;
		}
	}

	/**
	 * Own files show add and edit, received shows neither, collection shows only edit, and the
	 * company tab shows both only for admins.
	 */
	private void headerChange() {
		switch (nowTab) {
		case ifile:
			addVisible(true);
			editVisible(true);
			break;
		case ireceive:
			addVisible(false);
			editVisible(false);
			break;
		// Case order does not affect matching, so icollection still reaches its own case below
		// even though default is written first.
		default:
			if (Global.panUser.getIsAdmin() == 1) {
				addVisible(true);
				editVisible(true);
			} else {
				addVisible(false);
				editVisible(false);
			}
			break;
		case icollection:
			addVisible(false);
			editVisible(true);
		}
	}

	private void addVisible(Boolean visible) {
		if (visible) {
			if (add != null && add.getVisibility() == View.GONE) {
				add.setVisibility(View.VISIBLE);
			}
		} else {
			if (add != null && add.getVisibility() == View.VISIBLE) {
				add.setVisibility(View.GONE);
			}
		}
	}

	private void editVisible(Boolean visible) {
		if (visible) {
			if (edit != null && edit.getVisibility() == View.GONE) {
				edit.setVisibility(View.VISIBLE);
			}
		} else {
			if (edit != null && edit.getVisibility() == View.VISIBLE) {
				edit.setVisibility(View.GONE);
			}
		}

	}

	/**
	 * Looks the same id up twice, as a View for the background and as a TextView for the color, so
	 * the id must name a TextView.
	 */
	private void refreshTabText(int sourceId, int color, int background) {
		((View) findViewById(sourceId)).setBackgroundDrawable(context
				.getResources().getDrawable(background));

		((TextView) findViewById(sourceId)).setTextColor(context.getResources()
				.getColor(color));

	}

	private void clearUi() {
		refreshTabText(R.id.tab_company_file, R.color.tab_uncheck,
				R.drawable.tab_normal);
		refreshTabText(R.id.tab_my_collect_file, R.color.tab_uncheck,
				R.drawable.tab_normal);
		refreshTabText(R.id.tab_my_file, R.color.tab_uncheck,
				R.drawable.tab_normal);
		refreshTabText(R.id.tab_receive_file, R.color.tab_uncheck,
				R.drawable.tab_normal);
	}

	/**
	 * Returns false only when Global.myLibrary is null; otherwise root is set for the tab (ifile
	 * for unknown tabs) and the result is true even if the getter returned null.
	 */
	private Boolean setRootTree(NowTab nowTab) {
		if (Global.myLibrary == null) {
			return false;
		} else {
			switch (nowTab) {
			case ifile:
				root = Global.myLibrary.getMyFileTree();
				break;
			case ireceive:
				root = Global.myLibrary.getMyRecevieFileTree();
				break;
			case icompany:
				root = Global.myLibrary.getMyCompanyFileTree();
				break;
			case icollection:
				root = Global.myLibrary.getMyCollectionFileTree();
				break;
			default:
				root = Global.myLibrary.getMyFileTree();
				break;
			}
			return true;
		}
	}

	/**
	 * Opens SelectList with request code 11001 for the given folder, passing its id and the tab
	 * name; whether it is empty is judged on root.
	 */
	private void editFiles(FBTree nowRoot) {
		if (root != null && (root == null || root.subTrees().size() != 0)) {
			Intent intent = new Intent(this, SelectList.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			Bundle bundle = new Bundle();

			bundle.putString("TreeRootId", nowRoot.getFileId());
			bundle.putString("nowTab", nowTab.toString());

			intent.putExtras(bundle);

			startActivityForResult(intent, 11001);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		} else {
			Toast.makeText(context, "当前目录为空,无法编辑", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Clears the cipher and logs out on a background task, then opens Login with CLEAR_TOP and
	 * finishes this activity; a failure only shows a toast.
	 */
	public void logOut() {
		AsyncTaskUtil.doSohuProgressAsync(context, "", "正在注销", true,
				new Callable<Boolean>() {
					@Override
					public Boolean call() throws Exception {
						SohupanBiz.getInstance().forgetCipherLogout(context);
						return true;
					}
				}, new com.sohu.pan.uiutil.Callback<Boolean>() {
					@Override
					public void onCallback(Boolean isLogin) {
						Intent intent = new Intent(context, Login.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
						finish();
					}
				}, new com.sohu.pan.uiutil.Callback<Throwable>() {
					@Override
					public void onCallback(Throwable pValue) {
						ToastUtil.showToast(context, "注销失败");
					}
				}, false);
	}

	/**
	 * Applies Global.percent to the visible progress views only, using the same degree conversion
	 * as openScyn; the handler calls it for message 100202.
	 */
	private void setPercent() {
		if (circularSeekBar != null
				&& circularSeekBar.getVisibility() == View.VISIBLE) {
			circularSeekBar.setPercent(Global.percent * 360 / 100);
		}

		if (percentage != null && percentage.getVisibility() == View.VISIBLE) {
			percentage.setText(Global.percent + "%");
		}
	}

	/**
	 * Request and result codes are ignored; only a "backType" of "icollection" triggers a redraw,
	 * and data without that extra makes equals throw into the catch.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		try {
			if (data != null && data.getStringExtra("backType").equals("icollection")) {
                if (fileAdapter != null) {
                    fileAdapter.notifyDataSetChanged();
                }
            }
		} catch (Exception e) {
			if (e.getMessage() == null) {
				e.printStackTrace();
			} else {
				Log.e(TAG, e.getMessage());
			}
		}

	}

	/**
	 * Returns true only when it actually hid the preview overlay.
	 */
	private Boolean closePreview() {
		if (file_download_preview != null
				&& file_download_preview.getVisibility() == View.VISIBLE) {
			file_download_preview.setVisibility(View.GONE);
			return true;
		}
		return false;
	}

	// 监听返回键事件
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (showPicture != null && showPicture.getVisibility() == View.VISIBLE) {
			showPicture.setVisibility(View.GONE);
		} else if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {

			if(KeyEvent.KEYCODE_HOME==keyCode){
				Global.homeOnClick = true;
			}
			if (file_download_preview != null
					&& file_download_preview.getVisibility() == View.VISIBLE) {
				file_download_preview.setVisibility(View.GONE);
			} else if (new_folder != null
					&& new_folder.getVisibility() == View.VISIBLE) {
				new_folder.setVisibility(View.GONE);
			} else if (fileAdapter != null && fileAdapter.getData() != null
					&& dba != null) {
				FBTree node = fileAdapter.getData();
				// creatFrontFloor gives the parent of the shown folder for this tab; a null parent
				// or an empty tab root means there is nowhere to go back to, so the exit dialog
				// opens.
				FBTree parent = dba.creatFrontFloor(node, nowTab);
				// choose tree
				if (parent == null || root == null
						|| root.subTrees().size() <= 0) {
					onCreateDialog(SettingDialogType.EXIT).show();
				} else {
					if (nowTab == NowTab.icollection) {
						fileAdapter.getRefreshViewMap().clear();
					}
					onkeyBackCloseEmpty();
					fileAdapter.setData(parent);

					listViewGoToTop();

					fileAdapter.notifyDataSetChanged();

				}
			} else {
				onCreateDialog(SettingDialogType.EXIT).show();
			}
		} else if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() >= 1) {
			finish();
		} else {
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}

	/**
	 * Creates a folder with the typed name under the shown folder; nothing happens without a
	 * network connection.
	 */
	private void addFolder() {
		if (SohupanBiz.checkNet(context)) {
			AsyncTaskUtil.doSohuProgressAsync(context, "", "正在创建", true,
					new Callable<Boolean>() {
						@Override
						public Boolean call() throws Exception {
							String newFolderName = createInput.getText()
									.toString().trim();

							String fatherId = "";
							// That fixed id marks the tab's top node, whose server-side parent is
							// the user id rather than the node id.
							if (fileAdapter.getData().getFileId()
									.equals("ifile100110110")) {
								fatherId = Global.panUser.getUserId();
							} else {
								fatherId = fileAdapter.getData().getFileId();
							}
							newFolderAction = FileBiz.getInstance()
									.createFlolder(newFolderName, context,
											fileAdapter.getData(), fatherId);
							return newFolderAction == CreateCategoryType.SUCCEED ? true
									: false;
						}
					},

					new com.sohu.pan.uiutil.Callback<Boolean>() {
						@Override
						public void onCallback(Boolean isLogin) {
							// An ILLEGAL name keeps the panel and text open so the user can edit
							// it; any other outcome clears and closes the panel.
							if (newFolderAction != CreateCategoryType.ILLEGAL) {
								createInput.setText("");
								new_folder.setVisibility(View.GONE);
							}

							if (isLogin) {
								if (fileAdapter == null) {
									setListData();
								} else {
									fileAdapter.notifyDataSetChanged();
								}
							} else {
								Toast.makeText(context,
										newFolderAction.getName(),
										Toast.LENGTH_SHORT).show();
							}
							SohupanUtil.hiddenSoftInput(context, createSubmit);
						}
					},

					new com.sohu.pan.uiutil.Callback<Throwable>() {
						@Override
						public void onCallback(Throwable pValue) {
							DefaultExceptionHandler.HANDLRER
									.handleException((Activity) context, pValue);
						}
					}, true);
		}
	}

	/**
	 * Pull-to-refresh handler. With no network it only stops the spinner; otherwise it restarts
	 * any sync not finished yet and then pulls the change log.
	 */
	private void refreshing() {
		if (!SohupanBiz.checkNet(context)) {
			if (myListView != null) {
				myListView.onRefreshComplete();
			}
		} else {
			// An unfinished owner sync resets both flags and the percent and runs a full SyncData;
			// an unfinished share sync resets only myReceiveDown and syncs shares.
			if (!SaveData.getInstance().getSyncOwnerDown(context)) {
				Global.myFileDown = false;
				Global.myReceiveDown = false;
				Global.percent = 0;
				Thread syncData = new Thread(new SyncData(context, true, true));
				syncData.start();
			} else if (!SaveData.getInstance().getSyncShareDown(context)) {
				Global.myReceiveDown = false;
				Thread syncData = new Thread(new SyncData(context, false, true));
				syncData.start();
			}

			if (SaveData.getInstance().getSyncOwnerDown(context)
					|| Global.myFileDown) {
				if (!Global.myFileDown) {
					refreshingBuslog();
				} else {
					AsyncTaskUtil.doSohuProgressAsync(context, null, null,
							true, new Callable<String>() {
								@Override
								public String call() throws Exception {
									// The background step saves the current folder path, fetches
									// the change log (loading the last log time first if needed),
									// rebuilds the library when it reports changes, then redraws
									// the current tree.
									if (fileAdapter != null) {
										FBTree nowNode = fileAdapter.getData();
										dba.saveFreshRoad(nowNode);
									}
									if (Global.buslogTime == null) {
										Global.buslogTime = SaveData
												.getInstance().getBuslogTime(
														context);
									}
									// 获取同步信息
									if (SyncBiz.getInstance()
											.getBuslog(context)) {
										// 修改本地记录的同步时间
										SaveData.getInstance().saveBusLogTime(
												context);
										// 新建库
										dba.createMyLibraryData(true);
									}

									dba.doShowNowTree();
									return null;
								}
							}, new com.sohu.pan.uiutil.Callback<String>() {
								@Override
								public void onCallback(String isLogin) {
									// Success passes the handler to SetIdownloadData so it can
									// post updates; the error path starts it without one and stops
									// the spinner first.
									Thread syncData = new Thread(
											new SetIdownloadData(context, null,
													Global.downLoadHandler));
									syncData.start();
									myListView.onRefreshComplete();
								}
							}, new com.sohu.pan.uiutil.Callback<Throwable>() {
								@Override
								public void onCallback(Throwable pValue) {
									myListView.onRefreshComplete();
									Thread syncData = new Thread(
											new SetIdownloadData(context, null,
													null));
									syncData.start();
									DefaultExceptionHandler.HANDLRER
											.handleException(
													(Activity) context, pValue);
								}
							}, false);
				}
			} else {
				openScyn();
			}
		}
	}

	/**
	 * Flipping stackFromBottom on and back off makes the list lay out again from its first item,
	 * which brings the view back to the top.
	 */
	private void listViewGoToTop() {
		if (!myListView.isStackFromBottom()) {
			myListView.setStackFromBottom(true);
		}
		myListView.setStackFromBottom(false);
	}

	// 选择视频播放方式的dialog
	public Dialog howToShowVideo(SettingDialogType settingDialogType,
			final FBTree sun, final View view, final Integer position) {
		Dialog dialog = null;
		CustomDialog.Builder show;
		switch (settingDialogType) {
		case HOWTOSHOWVIEDO:
			show = new CustomDialog.Builder(context, settingDialogType);
			show.setTitle(R.string.how_to_show_video)
					.setPositiveButton(R.string.show_video_online,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									SohupanBiz.getInstance().startVideo(
											context, sun.getFileId());
									dialog.dismiss();
								}
							})
					.setNegativeButton(R.string.show_video_download,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									try {
										FileBiz.getInstance().showFile(
												mPopupWindow, view, context,
												canDelete(),
												fileAdapter.getData(),
												position, sun, nowTab,
												showPicture, gallery,
												pictureTitle, pictureBack,
												pictureName,
												pictureBottomadmin,
												pictureShare, pictureStar,
												pictureDelete,
												pictureBottomunadmin,
												pictureShareunadmin,
												pictureStarunadmin);
									} catch (Exception e) {
										Toast.makeText(context, "打开失败",
												Toast.LENGTH_SHORT).show();
									}
									dialog.dismiss();
								}
							});
			dialog = show.create();
			break;

		}
		return dialog;
	}

	/**
	 * Created in onCreate and shared through Global.downLoadHandler, so background work posts its
	 * messages here and they run on the main thread, where UI changes are allowed.
	 */
	public class DownLoadHandler extends Handler {

		/**
		 * Shadows the activity's context; handleMessage uses this one.
		 */
		private Context context;

		public DownLoadHandler(Context context) {
			this.setContext(context);
		}

		@Override
		public void handleMessage(Message msg) {
			// 此处可以更新UI
			switch (msg.what) {
			// For download messages obj is the file id and arg1 the state: 1 start, 100 end, 110
			// error (log only), 111 cancel, 100001 full redraw, any other value a progress update.
			case 1:// 下载状态变化
				String fileId = (String) msg.obj;
				int downloadState = msg.arg1;
				switch (downloadState) {
				case 1:
					doStart(fileId);
					break;
				case 100:
					doEnd(fileId);
					break;
				case 110:
					doError(fileId);
					break;
				case 111:
					doCancle(fileId);
					break;
				case 100001:
					if (fileAdapter != null) {
						fileAdapter.notifyDataSetChanged();
					}
					break;
				default:
					doRefresh(fileId);
					break;
				}

				break;
			// Only in the collection tab: reloads the shown folder from the download tree by its
			// id, then scrolls to the top and redraws.
			case 3:
				if (nowTab == NowTab.icollection
						&& Global.myLibrary.getTreeIdownload() != null
						&& fileAdapter != null && fileAdapter.getData() != null) {

					FBTree icollectionRoot = (FBTree) Global.myLibrary
							.getTreeIdownload().get(
									fileAdapter.getData().getFileId());
					if (icollectionRoot != null) {
						fileAdapter.setData(icollectionRoot);
					}
					listViewGoToTop();
					fileAdapter.notifyDataSetChanged();

				}
				break;
			case 7:
				newFolder();
				break;
			case 90:// 预览下载
				String id = (String) msg.obj;
				int state = msg.arg1;
				switch (state) {
				// When the preview finishes and its overlay is still open, the overlay closes and
				// the file opens with the saved list position; if the user has already closed it,
				// nothing opens.
				case 100:
					if (file_download_preview != null
							&& file_download_preview.getVisibility() == View.VISIBLE) {
						closePreview();
						try {
							FileBiz.getInstance().showFile(mPopupWindow,
									has_down_load_preview, context,
									canDelete(), fileAdapter.getData(),
									nowPreviewPostion,
									(FBTree) Global.myLibrary.getTreeALL()
											.get(id), nowTab, showPicture,
									gallery, pictureTitle, pictureBack,
									pictureName, pictureBottomadmin,
									pictureShare, pictureStar,
									pictureDelete, pictureBottomunadmin,
									pictureShareunadmin, pictureStarunadmin);
						} catch (Exception e) {
							Toast.makeText(context, "打开失败", Toast.LENGTH_SHORT)
									.show();
						}
					}
					break;
				default:
					doPreviewRefresh(id);
					break;
				}
				break;
			// The file was deleted on the server: the toast is shown, the preview closes and the
			// local entry is cleared through deleteFileEmpty before redrawing.
			case 101:
				String deleteFileId = (String) msg.obj;
				Toast.makeText(context, "该文件已在云端被删除，无法查看", Toast.LENGTH_SHORT).show();
				closePreview();
				FileBiz.getInstance().deleteFileEmpty(deleteFileId);
				fileAdapter.notifyDataSetChanged();
				break;
			case 110:
				doRefreadFolder(msg.obj.toString(), msg.arg1);
				break;
			// Returns to a folder by id: an empty id reloads the tab; in the collection tab the id
			// is looked up in the download tree; other tabs with content look in the full tree and
			// show the empty view if it is missing, and an empty root reloads.
			case 120:
				String refreshDataId = (String) msg.obj;
				Log.i("refreshDataId", refreshDataId + "");
				if (!StringUtils.isEmpty(refreshDataId)) {
					if (nowTab == NowTab.icollection) {
						FBTree nowRoot = (FBTree) Global.myLibrary
								.getTreeIdownload().get(refreshDataId);
						if (nowRoot != null) {
							fileAdapter.setData(nowRoot);
							fileAdapter.notifyDataSetChanged();
						}
					} else {
						if (root != null && root.subTrees().size() > 0) {
							FBTree nowRoot = (FBTree) Global.myLibrary
									.getTreeALL().get(refreshDataId);
							if (nowRoot != null) {
								fileAdapter.setData(nowRoot);
								fileAdapter.notifyDataSetChanged();
							} else {
								openEmptyFolder();
							}
						}else{
							setListData();
						}

					}
				}else{
					setListData();
				}
				break;
			case 202:
				if (fileAdapter != null) {
					fileAdapter.notifyDataSetChanged();
				}
				break;
			// Redraws with the true flag, then shows the empty view when there is no adapter, no
			// folder or no children, otherwise hides it.
			case 203:
				if (fileAdapter != null) {
					fileAdapter.notifyDataSetChanged(true);
				}
				if (fileAdapter == null || fileAdapter.getData() == null
						|| fileAdapter.getData().subTrees().size() <= 0) {
					openEmptyFolder();
				} else {
					closeEmptySubtree();
				}
				break;
			// Codes 400, 10455 and 10456 show a toast and log out; 420 and 10467 log out without
			// one.
			case 400:
				Toast.makeText(context, "设备被禁用,请重新登录",
						Toast.LENGTH_SHORT).show();
				if (context != null) {
					logOut();
				}
				break;
			case 401:
				Toast.makeText(context, "参数错误", Toast.LENGTH_SHORT).show();
				break;
			case 420:
				if (context != null) {
					logOut();
				}
				break;
			case 606:
				SaveData.getInstance().saveNewToken(context);
				break;
			case 1101:
				Toast.makeText(context, "下载文件超过sd卡剩余空间",
						Toast.LENGTH_SHORT).show();
				break;
			case 1202:
				Toast.makeText(context, "系统繁忙，请稍后再试",
						Toast.LENGTH_SHORT).show();
				break;
			case 1203:
				Toast.makeText(context, "系统繁忙，请稍后再试",
						Toast.LENGTH_SHORT).show();
				break;
			case 1910:
				Toast.makeText(context, "SD卡存储空间已满", Toast.LENGTH_SHORT)
						.show();
				break;
			case 10455:
				Toast.makeText(context, "密码已失效，请重新登录",
						Toast.LENGTH_SHORT).show();
				if (context != null) {
					logOut();
				}
				break;
			case 10456:
				Toast.makeText(context, "帐号已禁用，请重新登录",
						Toast.LENGTH_SHORT).show();
				if (context != null) {
					logOut();
				}
				break;
			case 10467:
				if (context != null) {
					logOut();
				}
				break;
			case 30105:
				if (fileAdapter != null) {
					fileAdapter.notifyDataSetChanged();
				}
				break;
			// The add button gets a reminder icon while Global.uploadList holds files and the
			// plain icon otherwise.
			case 30106:// 有待上传文件时切换添加按钮图标
				if (Global.uploadList != null && Global.uploadList.size() > 0) {
					add.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.ic_add_remind));
				} else {
					add.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.ic_add));
				}
				break;
			case 30108:
				Toast.makeText(context, "网盘空间不足", Toast.LENGTH_SHORT).show();
				break;
			case 30109:
				Toast.makeText(context, "当前没有网络链接", Toast.LENGTH_LONG).show();
				break;
			case 30110:
				Toast.makeText(context, "目标文件夹已被删除",
						Toast.LENGTH_SHORT).show();
				break;
			case 30111:
				refreshing();
				break;
			case 100202:
				setPercent();
				break;
			case 10101010:
				if (fileAdapter != null) {
					fileAdapter.notifyDataSetChanged();
				}
				break;
			default:
				break;
			}
		}

		public Context getContext() {
			return context;
		}

		public void setContext(Context context) {
			this.context = context;
		}

		/**
		 * Each row action first maps the file id to the row view on screen; files whose row is not
		 * shown are skipped.
		 */
		private void doCancle(String fileId) {
			View target = getTargetView(fileId);
			if (target != null) {
				fileAdapter.doCancelDownload(target, fileId);
			}
			Log.i("DownLoadHandler", "cacel " + fileId);
		}

		private void doError(String fileId) {
			Log.i("DownLoadHandler", "doError  " + fileId);
		}

		/**
		 * Redraws the whole list before looking up the row, so the row views registered in the
		 * adapter's map are current.
		 */
		private void doStart(String fileId) {
			if (fileAdapter != null) {
				fileAdapter.notifyDataSetChanged();
			}
			View target = getTargetView(fileId);
			if (target != null) {
				fileAdapter.doStartDownload(target, fileId);
			}
		}

		private void doEnd(String fileId) {
			View target = getTargetView(fileId);
			if (target != null && fileAdapter != null) {
				fileAdapter.doEndDownload(target, fileId);
			}

			Log.i("DownLoadHandler", "doEnd  " + fileId);
		}

		/**
		 * Updates the preview overlay only for the file it shows: makes the bar visible and sets
		 * its width from the task's download line, as openFilePreview does on start.
		 */
		private void doPreviewRefresh(String fileId) {
			if (fileId.equals(nowPreviewId) && seekbar_down_load != null) {
				if (seekbar_down_load.getVisibility() == View.INVISIBLE) {
					seekbar_down_load.setVisibility(View.VISIBLE);
				}
				if (has_down_load_preview != null
						&& has_down_load_preview.getVisibility() == View.INVISIBLE) {
					has_down_load_preview.setVisibility(View.VISIBLE);
				}
				RefreshTaskTree nowRefresh = Global.refreshTree.get(fileId);
				if (nowRefresh != null
						&& nowRefresh.getDownloadLine() != null) {
					int width = (int) (SohupanBiz.px2dip(context, 188) * Global.refreshTree
							.get(fileId).getDownloadLine());
					RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) has_down_load_preview
							.getLayoutParams();
					linearParams.width = width;
					has_down_load_preview.setLayoutParams(linearParams);
				}
			}
		}

		/** 刷新进度条 */
		private void doRefresh(String fileId) {
			View target = getTargetView(fileId);

			if (target != null && fileAdapter != null) {
				fileAdapter.doChangeSeekBar(target, fileId);
			}
		}

		/**
		 * State 0 updates a folder row's progress, 100 marks the folder done; other states and
		 * folders without a registered row are ignored.
		 */
		private void doRefreadFolder(String fileId, Integer state) {
			// 进度
			RefreshTaskTree tree = Global.refreshTree.get(fileId);
			View convertView = null;
			if (fileAdapter.getRefreshViewMap().size() > 0) {
				convertView = (View) fileAdapter.getRefreshViewMap().get(fileId);
			}
			if (convertView != null) {
				if (state.intValue() == 0) {
					fileAdapter.doChangeSeekBar(convertView, fileId);
				} else if (state.intValue() == 100) {
					fileAdapter.doEndFolder(convertView, fileId);
				}
			}
		}

		/**
		 * Maps a file id to the row view that should show its progress. Each task holds a list of
		 * entries from getRoadTree and a target index into it; the target entry's row is tried
		 * first, then the others. On a hit the index is saved, so with entries A, B, C, target 2,
		 * and only A on screen, A's row comes back and the target becomes 0.
		 */
		private synchronized View getTargetView(String fileId) {
			// 判断当前fileId 对应的RefreshTaskTree
			RefreshTaskTree refershTree = Global.refreshTree.get(fileId);
			if (refershTree == null) {
				return null;
			}
			int target = refershTree.getTarget();
			// 当前的任务集合
			List<RefreshTaskTree> needrefreshTask = refershTree.getRoadTree();

			// 判断viewMap
			View convertView = null;
			if (needrefreshTask == null
					|| fileAdapter.getRefreshViewMap().size() <= 0
					|| needrefreshTask.size() <= 0) {
				return null;
			}
			// 判断当前的正在刷新的文件夹是哪一个
			convertView = (View) fileAdapter.getRefreshViewMap().get(
					needrefreshTask.get(target).getFileId());
			if (convertView == null) {
				for (int i = 0; i < needrefreshTask.size(); i++) {
					if (i != target) {
						convertView = (View) fileAdapter.getRefreshViewMap().get(
								needrefreshTask.get(i).getFileId());
						if (convertView != null) {
							Global.refreshTree.get(fileId).setTarget(i);
							break;
						}
					}
				}
			}
			return convertView;

		}

	}

	/**
	 * One listener class serves tabs, new-folder buttons and edit. Each tab case sets nowTab
	 * before refreshTabUi, which reads it.
	 */
	class FileListOnClickLisntener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			int ItemId = v.getId();
			switch (ItemId) {
			case R.id.tab_my_file:
				nowTab = NowTab.ifile;
				refreshTabUi();
				break;
			case R.id.tab_receive_file:
				nowTab = NowTab.ireceive;
				refreshTabUi();
				break;
			case R.id.tab_my_collect_file:
				nowTab = NowTab.icollection;
				refreshTabUi();
				break;
			case R.id.tab_company_file:
				nowTab = NowTab.icompany;
				refreshTabUi();
				break;
			// Closes the panel and the keyboard without creating anything; the panel itself also
			// uses this listener, and its clicks fall to default and do nothing.
			case R.id.create__cancel:// 点触输入后关闭按钮
				createInput.clearComposingText();
				new_folder.setVisibility(View.GONE);
				SohupanUtil.hiddenSoftInput(context, createCancel);
				break;
			case R.id.create_foler_submit:// 点触确定提交按钮
				addFolder();
				break;
			case R.id.edit:
				if (fileAdapter != null) {
					editFiles(fileAdapter.getData());
				}
				break;
			default:
				break;
			}

		}
	}

}
