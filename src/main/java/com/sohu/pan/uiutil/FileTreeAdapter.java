/*
 * Binds the direct children of one FBTree node to list rows, each showing a type icon, name, info
 * text, action icon, collect icon, sharer nickname and download progress bar. getView inflates or
 * reuses a row and fills its ViewHolder. It normalises the node with setFileTypeAndTime, then
 * picks a branch by whether the node has a modify time, is starred, and which tab is active. In
 * the icollection tab, rows whose download state is not 3 go into the static refreshViewMap by
 * file id, so the do*Download callbacks can repaint those rows in place from Global.refreshTree
 * and Global.myLibrary. Tapping a file's action icon opens a FileOperatePanel through
 * HolderOnClickListener, and nowCheckedView keeps the open panel so it can be dismissed later.
 */
package com.sohu.pan.uiutil;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sohu.pan.R;
import com.sohu.pan.api.FileBiz;
import com.sohu.pan.api.SohupanBiz;
import com.sohu.pan.constants.Constant;
import com.sohu.pan.constants.Global;
import com.sohu.pan.constants.NowTab;
import com.sohu.pan.constants.PanFileTpye;
import com.sohu.pan.tree.FBTree;
import com.sohu.pan.tree.RefreshTaskTree;
import com.sohu.pan.util.Log;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

public class FileTreeAdapter extends BaseAdapter {
	private static final String TAG = "FileAdapter";
	/* 已经刷新过真的view */
	private static Map<String, View> refreshViewMap = new HashMap<String, View>();

	public static Map<String, View> getRefreshViewMap() {
		return refreshViewMap;
	}

	public static void setRefreshViewMap(Map<String, View> refreshViewMap) {
		FileTreeAdapter.refreshViewMap = refreshViewMap;
	}

	/**
	 * -1 means no row chosen; HolderOnClickListener sets it to the tapped row's mySeat.
	 */
	private int selectItem = -1;
	private FBTree data = null;
	private LayoutInflater mInflater = null;
	private Context context;
	/**
	 * Holds the panel opened by the last tap, so the next tap or an icollection refresh can
	 * dismiss it before anything else is shown.
	 */
	private List<FileOperatePanel> nowCheckedView = new LinkedList<FileOperatePanel>();
	private HolderOnClickListener clickListener;
	private NowTab nowTab;

	public FileTreeAdapter(Context context, FBTree data, NowTab nowTab) {
		mInflater = LayoutInflater.from(context);
		this.data = data;
		this.context = context;
		clickListener = new HolderOnClickListener(this);
		this.nowTab = nowTab;
	}

	public NowTab getNowTab() {
		return nowTab;
	}

	public void setNowTab(NowTab nowTab) {
		this.nowTab = nowTab;
	}

	@Override
	public int getCount() {
		// Counts only the direct children of data; no tree means an empty list.
		return data == null ? 0 : (data.subTrees().size());
	}

	public FBTree getData() {
		return data;
	}

	/**
	 * When Global.downLoadHandler exists, this posts message 203 to that handler and does not
	 * refresh the list itself. Only without a handler does it dismiss the icollection panel and
	 * call the base refresh.
	 */
	public void notifyDataSetChanged() {
		if (Global.downLoadHandler != null) {
			Message msg = new Message();
			msg.what = 203;
			Global.downLoadHandler.sendMessage(msg);
		} else {
			if (nowCheckedView != null && nowCheckedView.size() > 0
					&& nowTab == NowTab.icollection) {
				// remove(0) drops the panel from the list even when it is no longer showing, so a
				// stale entry cannot block later dismissals.
				FileOperatePanel nowOnShowing = nowCheckedView.remove(0);
				if (nowOnShowing != null) {
					if (nowOnShowing.isShowing())
						nowOnShowing.dismiss();
				}
			}
			super.notifyDataSetChanged();
		}
	}

	/**
	 * The argument is not read; this overload always does the direct refresh and never posts to
	 * downLoadHandler.
	 */
	public void notifyDataSetChanged(Boolean target) {
		if (nowCheckedView != null && nowCheckedView.size() > 0
				&& nowTab == NowTab.icollection) {
			FileOperatePanel nowOnShowing = nowCheckedView.remove(0);
			if (nowOnShowing != null) {
				if (nowOnShowing.isShowing())
					nowOnShowing.dismiss();
			}
		}
		super.notifyDataSetChanged();
	}

	public void setData(FBTree data) {
		this.data = data;
	}

	public Object getItem(int position) {
		// Returns the position, not the node; callers must index data.subTrees() themselves.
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

	/**
	 * 判断是否隐藏右侧图片,并作相应处理
	 * 
	 * @param hv
	 *            对应holder
	 * @param viewDate
	 *            数据
	 * @param nowTab
	 *            当前页签
	 */
	public void checkImageGone(ViewHolder hv, FBTree viewDate, NowTab nowTab) {
		// The animated frame shows only for starred folders in the icollection tab whose download
		// state is below 3; every other case hides the icon. The background is reset only when the
		// icon was GONE, so an already visible icon keeps its current frame.
		if (viewDate.getIsStar() != null && viewDate.getIsStar() == 1
				&& nowTab == NowTab.icollection
				&& viewDate.getDownloading() != null
				&& viewDate.getDownloading() < 3) {
			if (hv.checkImage != null && hv.checkImage.getVisibility() == View.GONE) {
				hv.checkImage.setVisibility(View.VISIBLE);
				hv.checkImage.setBackgroundDrawable(context.getResources()
						.getDrawable(R.drawable.gif_download3));
				hv.checkImage.setClickable(false);
			}
		} else {
			if (hv.checkImage != null && hv.checkImage.getVisibility() == View.VISIBLE) {
				hv.checkImage.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 设置小图标.例如下载图标
	 * 
	 * @param hv
	 * @param convertView
	 *            ListView项
	 */
	public void setCheckImage(ViewHolder hv, View convertView) {
		// Files always get the clickable down arrow, which overrides any download frame an earlier
		// step set on the same view.
		if (hv.checkImage == null)
			hv.checkImage = (TextView) convertView.findViewById(R.id.action_icon);
		hv.checkImage.setBackgroundDrawable(context.getResources().getDrawable(
				R.drawable.ic_down_arrow));
		if (hv.checkImage.getVisibility() != View.VISIBLE)
			hv.checkImage.setVisibility(View.VISIBLE);
		hv.checkImage.setClickable(true);
		hv.checkImage.setOnClickListener(clickListener);
	}

	/**
	 * 显示nickname
	 * 
	 * @param hv
	 * @param convertView
	 *            listview子项
	 */
	public void createNickName(ViewHolder hv, View convertView, FBTree viewDate) {
		if (hv.nickName == null)
			hv.nickName = (TextView) convertView
					.findViewById(R.id.shareNickName);
		// The nickname row shows the node's own name, passed through SohupanBiz.getName with 20.
		hv.nickName.setText(SohupanBiz.getInstance().getName(viewDate.getName(), 20));
		hv.nickName.setVisibility(View.VISIBLE);
	}

	/**
	 * 隐藏nickName
	 */
	public void nickNameGone(ViewHolder hv) {
		if (hv.nickName != null && hv.nickName.getVisibility() == View.VISIBLE)
			hv.nickName.setVisibility(View.GONE);
	}

	/**
	 * 设置进度条
	 */
	public void setSeekBar(ViewHolder hv, View convertView, FBTree viewDate) {
		// Non-folders get the progress bar; folders fall through to the frame-picking branch
		// below.
		if (!viewDate.getFileType().equals(PanFileTpye.DIRECTORY.toString())) {
			// 初始化进度条
			if (hv.downLoading == null) {
				hv.downLoading = (RelativeLayout) convertView
						.findViewById(R.id.seekbar);
				// On first lookup the filled part is given the width SohupanBiz.px2dip(context,
				// 195) on its current params object.
				RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) hv.lifeLine
						.getLayoutParams();
				linearParams.width = SohupanBiz.px2dip(context, 195);
			}
			// Only an INVISIBLE bar is restored here. A bar that clearSeekBar set to GONE comes
			// back only through the unconditional VISIBLE below, when progress exists.
			if (hv.downLoading.getVisibility() == View.INVISIBLE) {
				hv.downLoading.setVisibility(View.VISIBLE);
			}
			if (hv.lifeLine.getVisibility() == View.INVISIBLE) {
				hv.lifeLine.setVisibility(View.VISIBLE);
			}
			// 设置进度条长度
			RefreshTaskTree refreshtree = Global.refreshTree.get(viewDate
					.getFileId());
			if (refreshtree != null && refreshtree.getDownloadLine() != null) {
				hv.downLoading.setVisibility(View.VISIBLE);
				int nowWidth = hv.lifeLine.getWidth();
				// For example, if px2dip gives 390 and getDownloadLine gives 0.5, the width is
				// 195. The bar is widened only when the new width exceeds the drawn one, so it
				// never shrinks.
				int width = (int) (SohupanBiz.px2dip(context, 195) * refreshtree
						.getDownloadLine());
				if (width > nowWidth) {// 如果不大于则无需刷新
					RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) hv.lifeLine
							.getLayoutParams();
					linearParams.width = width;
					hv.lifeLine.setLayoutParams(linearParams);
					Log.i("refresh file line", "width" + width);
				}
			} else {
				// 下载完成并将进度条隐藏
				clearSeekBar(hv);
				setSizeInfo(hv, viewDate);
			}
		} else {
			// 文件夹下载状态
			double randomValue = Math.random() * 3;
			int randomIndex = (int) randomValue;
			switch (randomIndex) {
			case 1:
				hv.checkImage.setBackgroundDrawable(context.getResources()
						.getDrawable(R.drawable.gif_download2));
				hv.checkImage.setClickable(false);
				break;
			case 2:
				hv.checkImage.setBackgroundDrawable(context.getResources()
						.getDrawable(R.drawable.gif_download3));
				hv.checkImage.setClickable(false);
				break;
			}
		}
	}

	/**
	 * 继续显示进度条
	 * 
	 * @param hv
	 * @param convertView
	 * @param refreshtree
	 */
	public void setSeekBar(ViewHolder hv, View convertView,
			RefreshTaskTree refreshtree) {
		// A null tree, a null type or a folder all take this branch; a null tree changes nothing.
		if (refreshtree == null || refreshtree.getFileType() == null
				|| refreshtree.getFileType()
						.equals(PanFileTpye.DIRECTORY.toString())) {
			if (refreshtree != null) {
				int temp;
				// A state of 3 or more hides the action icon and picks the collect icon from
				// Global.iconMap with the key tab name plus state, e.g. "icollection3".
				if (refreshtree.getDownloading() >= 3) {
					if (hv.checkImage != null)
						hv.checkImage.setVisibility(View.GONE);
					if (hv.collectIcon != null)
						hv.collectIcon.setBackgroundDrawable(context.getResources().getDrawable(
								FileBiz.getIconAddress(nowTab.toString()
										+ refreshtree.getDownloading(),
										Global.iconMap)));
				} else {
					// Cycles the three frames by download count; for example, hasDown 7 gives 7 %
					// 3 = 1, which is gif_download2.
					temp = refreshtree.getHasDown() % 3;
					switch (temp) {
					case 0:
						hv.checkImage.setBackgroundDrawable(context
								.getResources().getDrawable(
										R.drawable.gif_download1));
						break;
					case 1:
						hv.checkImage.setBackgroundDrawable(context
								.getResources().getDrawable(
										R.drawable.gif_download2));
						break;
					case 2:
						hv.checkImage.setBackgroundDrawable(context
								.getResources().getDrawable(
										R.drawable.gif_download3));
						break;
					}
				}
			}
		} else {
			// 初始化进度条
			if (hv.downLoading == null) {
				// Unlike the FBTree overload, no initial width is set here, so the bar keeps
				// whatever width it already had.
				hv.downLoading = (RelativeLayout) convertView
						.findViewById(R.id.seekbar);
			}
			// 设置进度条长度
			if (refreshtree != null && refreshtree.getDownloadLine() != null) {
				// 下载未完成并将进度条显示出来
				if (hv.downLoading.getVisibility() != View.VISIBLE) {
					hv.downLoading.setVisibility(View.VISIBLE);
				}
				if (hv.lifeLine.getVisibility() == View.INVISIBLE) {
					hv.lifeLine.setVisibility(View.VISIBLE);
				}
				int nowWidth = hv.lifeLine.getWidth();
				int width = (int) (SohupanBiz.px2dip(context, 195) * refreshtree
						.getDownloadLine());
				if (width > nowWidth) {// 如果不大于则无需刷新
					RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) hv.lifeLine
							.getLayoutParams();
					linearParams.width = width;
					hv.lifeLine.setLayoutParams(linearParams);
					Log.i("refresh file line", "width" + width);
				}
			}
		}
	}

	/**
	 * 隐藏进度条
	 */
	public void clearSeekBar(ViewHolder hv) {
		// Uses GONE, unlike the INVISIBLE checks in setSeekBar, so the restore logic there treats
		// the two states differently.
		if (hv.downLoading != null && hv.downLoading.getVisibility() == View.VISIBLE)
			hv.downLoading.setVisibility(View.GONE);
	}

	/**
	 * 设置文件信息(lab_info)
	 * 
	 * @param hv
	 * @param viewDate
	 */
	public void setSizeInfo(ViewHolder hv, FBTree viewDate) {
		/* 文件夹显示修改时间，文件显示修改时间与文件大小 */
		if (viewDate.getFileType().equals(PanFileTpye.DIRECTORY.toString())) {
			if (viewDate.getModifyTime() != null)
				hv.info.setText(viewDate.getModifyTime());
		} else {
			// A missing file size is formatted as "0".
			hv.info.setText(viewDate.getModifyTime()
					+ " , "
					+ FileBiz.getInstance().getFileSize(
							viewDate.getFileSize() == null ? "0" : viewDate
									.getFileSize()));
		}
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View nowView = null;
		try {
			ViewHolder holder = null;
			// In the icollection tab every call inflates a new row and ignores convertView. A view
			// stored in refreshViewMap is therefore never rebound here to a different position.
			if (convertView == null||nowTab ==NowTab.icollection) { // 从xml中得到view
				convertView = mInflater.inflate(R.layout.list_item, null);
				holder = new ViewHolder();// 得到个控件
				holder.icon = (TextView) convertView.findViewById(R.id.file_icon);
				holder.title = (TextView) convertView.findViewById(R.id.file_name);
				holder.info = (TextView) convertView.findViewById(R.id.file_create_time);
				holder.checkImage = (TextView) convertView.findViewById(R.id.action_icon);
				holder.collectIcon = (TextView) convertView.findViewById(R.id.file_icon_collection);
				holder.nickName = (TextView) convertView.findViewById(R.id.shareNickName);
				holder.downLoading = (RelativeLayout) convertView.findViewById(R.id.seekbar);
				holder.lifeLine = (RelativeLayout) convertView.findViewById(R.id.has_download);
				convertView.setTag(holder);// 将holder于view绑定
			} 
			// 获取结果集中数据
			if (data != null && data.subTrees() != null
					&& data.subTrees().size() > position) {
				FBTree viewDate = (FBTree) data.subTrees().get(position);
				setFileTypeAndTime(viewDate);
				holder = (ViewHolder) convertView.getTag();// 将view与holder对应
				// 将对应的数据依次绑定到holder对应的各个控件上
				holder.mySeat = position;
				// An empty modify time marks a shared entry: the nickname is shown and the collect
				// icon is left blank.
				if (StringUtils.isEmpty(viewDate.getModifyTime())) {
					// 共享
					createNickName(holder, convertView, viewDate);
					holder.collectIcon.setBackgroundDrawable(context.getResources()
							.getDrawable(R.drawable.icon_blank));
				} else if (viewDate.getIsStar() != null
						&& viewDate.getIsStar() > 0) {
					nickNameGone(holder);// 隐藏nickname
					if (nowTab == NowTab.icollection) {
						if (viewDate.getDownloading() != null
								&& viewDate.getDownloading() == 1) {// 正在下载
							setSeekBar(holder, convertView, viewDate);
						} else {
							clearSeekBar(holder);// 隐藏进度条
							setSizeInfo(holder, viewDate);
						}
						if (viewDate != null
								&& viewDate.getFileType().equals(
										PanFileTpye.DIRECTORY.toString())) {
							if (viewDate.getDownloading() != null
									&& viewDate.getDownloading() < 3) {
								holder.checkImage.setBackgroundDrawable(context
										.getResources().getDrawable(
												R.drawable.gif_download3));
								holder.checkImage.setClickable(false);
							}
						}
						// The icon key joins the tab name and the download state, e.g.
						// "icollection1" while downloading.
						holder.collectIcon.setBackgroundDrawable(context
								.getResources().getDrawable(
										FileBiz.getIconAddress(nowTab.toString()
												+ viewDate.getDownloading(),
												Global.iconMap)));
					} else {
						clearSeekBar(holder);// 隐藏进度条
						setSizeInfo(holder, viewDate);
						// Outside icollection, starred rows always use the finished icon key, tab
						// name plus "3".
						holder.collectIcon.setBackgroundDrawable(context
								.getResources().getDrawable(
										FileBiz.getIconAddress(nowTab.toString()
												+ "3",
												Global.iconMap)));
					}
				} else {
					nickNameGone(holder);// 隐藏nickname
					clearSeekBar(holder);// 隐藏进度条
					// 设置collectIcon
					holder.collectIcon.setBackgroundDrawable(context
							.getResources()
							.getDrawable(R.drawable.icon_blank));
					holder.title.setText(SohupanBiz.getInstance().getName(
							viewDate.getName(), 20));
					setSizeInfo(holder, viewDate);
				}
				// The title is set here for every branch, which repeats the set in the unstarred
				// branch.
				holder.title.setText(SohupanBiz.getInstance().getName(
						viewDate.getName(), 20));
				// Folders only toggle visibility through checkImageGone, so a frame chosen earlier
				// by setSeekBar survives.
				if (viewDate.getFileType().equals(
						PanFileTpye.DIRECTORY.toString())) {// 文件夹的显示与否
					checkImageGone(holder, viewDate, nowTab);
				} else {// 如果是文件，则设置张小加号
					setCheckImage(holder, convertView);
				}
				holder.icon.setBackgroundResource(viewDate
						.getTypePngAddress());
				// Registers unfinished icollection rows so the download callbacks can find their
				// view by file id.
				if (nowTab == NowTab.icollection
						&& viewDate.getDownloading() != null
						&& 3 != viewDate.getDownloading()) {
					holder.nowRefresh = viewDate.getFileId(); // 代表将要刷新的未下载完成文件
					refreshViewMap.put(viewDate.getFileId(), convertView);
				}
				nowView = convertView;

			}
		} catch (Exception e) {
			// Any exception is reported and the method returns null instead of a row.
			SohupanBiz.showError(e, "getView");
		}
		return nowView;
	}

	/**
	 * 最新的runnable改变进度条
	 * 
	 * @param convertView 当前项
	 * @param fileId 要刷新的文件
	 */
	public void doChangeSeekBar(View convertView, String fileId) {
		if (convertView != null) {
			// A missing progress entry yields null, which the RefreshTaskTree overload of
			// setSeekBar ignores.
			RefreshTaskTree refreshtree = Global.refreshTree.get(fileId);// 要刷新的文件
			ViewHolder holder = (ViewHolder) convertView.getTag();
			setSeekBar(holder, convertView, refreshtree);
		}
	}

	/**
	 * 文件夹下载完毕
	 * 
	 * @param convertView
	 * @param fileId
	 */
	public void doEndFolder(View convertView, String fileId) {
		if (convertView != null) {
			// Only nodes found in the download tree are repainted; unknown ids leave the row
			// untouched.
			FBTree needChange = (FBTree) Global.myLibrary.getTreeIdownload().get(fileId);
			if (needChange != null) {
				ViewHolder holder = (ViewHolder) convertView.getTag();
				clearSeekBar(holder);
				if (holder.checkImage != null)
					holder.checkImage.setVisibility(View.GONE);
				setSizeInfo(holder, needChange);
				holder.collectIcon.setBackgroundDrawable(context.getResources()
						.getDrawable(FileBiz.getIconAddress(nowTab.toString()
								+ "3", Global.iconMap)));
			}
		}
	}

	/**
	 * 下载完毕
	 * 
	 * @param convertView
	 *            当前项
	 * @param fileId
	 *            需要改变的fileId
	 */
	public void doEndDownload(View convertView, String fileId) {
		if (convertView != null) {
			ViewHolder holder = (ViewHolder) convertView.getTag();
			// Acts only if the row is still bound to this file id, so a view reused for another
			// file is not repainted.
			if (holder.nowRefresh.equals(fileId)) {
				clearSeekBar(holder);// 隐藏进度条
				FBTree node = (FBTree) Global.myLibrary.getTreeIdownload().get(fileId);
				if (node != null) {
					setSizeInfo(holder, node);
					holder.collectIcon
							.setBackgroundDrawable(context
									.getResources()
									.getDrawable(
											FileBiz.getIconAddress(
													"icollection3",
													Global.iconMap)));
					if (node.getFileType().equals(
							PanFileTpye.DIRECTORY.toString())) {
						if (holder.checkImage != null)
							holder.checkImage.setVisibility(View.GONE);
					}
				}
			}
		}
	}

	/**
	 * 开始下载
	 * 
	 * @param convertView
	 *            下载的具体项
	 * @param fileId
	 *            下载文件的id
	 */
	public void doStartDownload(View convertView, String fileId) {
		if (convertView != null) {
			RefreshTaskTree refreshtree = Global.refreshTree.get(fileId);
			ViewHolder holder = (ViewHolder) convertView.getTag();
			// The progress entry is dereferenced without a check, so Global.refreshTree must
			// already hold fileId. Folders skip the bar.
			if (!refreshtree.getFileType().equals(
					PanFileTpye.DIRECTORY.toString())) {
				setSeekBar(holder, convertView, refreshtree);
			}
			// This goes through the overridden refresh, so with a download handler present it only
			// posts message 203.
			this.notifyDataSetChanged();
		}
	}

	/**
	 * 下载时取消
	 * 
	 * @param convertView
	 *            取消的具体项
	 * @param fileId
	 *            取消的文件id
	 */
	public void doCancelDownload(View convertView, String fileId) {
		if (convertView != null) {
			ViewHolder holder = (ViewHolder) convertView.getTag();
			clearSeekBar(holder);
			// The node comes from the full tree rather than the download tree, and setSizeInfo
			// needs it to be non-null.
			setSizeInfo(holder, (FBTree) Global.myLibrary.getTreeALL().get(fileId));
			holder.collectIcon.setBackgroundDrawable(context.getResources()
					.getDrawable(
							FileBiz.getIconAddress("icollection3",
									Global.iconMap)));
		}
	}

	/**
	 * 设置类型与修改时间
	 * 
	 * @param viewDate
	 */
	private void setFileTypeAndTime(FBTree viewDate) {
		// Runs when either the type or the icon is missing, so a node with a type but no icon gets
		// both replaced from its name.
		if (StringUtils.isEmpty(viewDate.getFileType())
				|| viewDate.getTypePngAddress() == null) {
			if (viewDate.getName().contains(".")) {
				// The type is the last dot-separated segment; for example, "report.final.pdf"
				// gives "pdf". Java's split drops trailing empty parts, so "archive." gives
				// "archive".
				String temp[] = viewDate.getName().split("\\.");
				viewDate.setFileType(temp[temp.length - 1].toString());
				viewDate.setTypePngAddress(FileBiz.getIconAddress(
						temp[temp.length - 1], Global.iconMap));// 用于取得对应图标
			} else {
				viewDate.setFileType("");
				viewDate.setTypePngAddress(R.drawable.icon_noname);
			}
		}
		if (!StringUtils.isEmpty(viewDate.getModifyTime())) {
			// Keeps the first 16 characters and stores them back on the node, so later calls leave
			// the value unchanged. A shorter time would throw, and getView catches that.
			viewDate.setModifyTime(viewDate.getModifyTime().substring(0, 16));
		}
	}

	/**
	 * 文件项的点击事件
	 */
	public class HolderOnClickListener implements View.OnClickListener {

		private FileTreeAdapter adapter;

		public HolderOnClickListener(FileTreeAdapter adapter) {
			this.adapter = adapter;
		}

		public void onClick(View v) {// 实现了点击+号出现下拉菜单的功能
			// Relies on the row layout: the action icon's grandparent is the row view that carries
			// the ViewHolder tag.
			ViewHolder holder = (ViewHolder) ((View) v.getParent().getParent()).getTag();// 相关项的holder
			adapter.setSelectItem(holder.mySeat);// 将当前adapter的选中项设置成相关holder
			v.setBackgroundDrawable(v.getResources().getDrawable(
					R.drawable.ic_up_arrow));// 修改箭头图标
			Boolean b = Constant.DOWN;// 默认向下

			Integer towOrThree = 3;// 默认3个按钮
			/* 以下用于获取当前位置 */
			int[] location = new int[2]; // 记录屏幕位置
			v.getLocationOnScreen(location);
			// If the distance from the icon's top to the screen bottom exceeds px2dip(133), the
			// panel direction is UP; otherwise it is DOWN.
			if ((Global.screenHeight - location[1]) > SohupanBiz.px2dip(context,
					133)) {
				b = Constant.UP;
			} else {
				b = Constant.DOWN;
			}

			// The received and collection tabs, and the company tab for non-admin users, get two
			// buttons instead of three.
			if (nowTab == NowTab.ireceive
					|| (nowTab == NowTab.icompany && Global.panUser
							.getIsAdmin() != 1)
					|| (nowTab == NowTab.icollection)) {// 当前页面是我接收的、收藏的或者是团队库的非管理员,则只有两个选项
				towOrThree = 2;
			}
			FileOperatePanel popwindow = null;
			// 定义popupwindow的事件响应
			FileOptionPanelListener clickListener = new FileOptionPanelListener(
					context, popwindow, adapter, nowTab);
			// 创建当时的item
			if (adapter.getData().subTrees().size() > holder.mySeat) {
				// 代表该item存在
				FileOperatePanel.Builder builder = new FileOperatePanel.Builder(
						context, clickListener, (FBTree) adapter.getData().subTrees()
								.get(holder.mySeat), b, towOrThree);
				popwindow = builder.create();
				if (b == Constant.UP)// 向上
				{
					// The vertical offset is px2dip(17) upward for UP and px2dip(120) upward for
					// DOWN.
					popwindow.showAsDropDown(v, 0,
							-SohupanBiz.px2dip(context, 17));

				} else {
					popwindow.showAsDropDown(v, 0,
							-SohupanBiz.px2dip(context, 120));
				}

				clickListener.getPopupwindow(popwindow);
				popwindow.setOutsideTouchable(true);
				popwindow.setFocusable(true);
				popwindow.setBackgroundDrawable(new BitmapDrawable());
				popwindow
						.setOnDismissListener(new PopWindowDismissListener(v,
								context));
				try {
					// The previous panel is dismissed before the new one is recorded; a failure is
					// only reported, and the new panel is still added.
					if (nowCheckedView != null && nowCheckedView.size() > 0) {
						nowCheckedView.remove(0).dismiss();
					}
				} catch (Exception e) {
					SohupanBiz.showError(e, "nowCheckedView");
				}
				nowCheckedView.add(popwindow);
			}
		}
	}

	/**
	 * Cached child views of one row, stored as the row's tag; mySeat is the bound position and
	 * nowRefresh is the file id registered for download updates.
	 */
	static class ViewHolder {

		public TextView icon;
		public TextView title; // 文件名
		public TextView info;// 文件创建时间
		public TextView checkImage;// 加号
		public TextView collectIcon;// 收藏图标
		public TextView nickName;// 共享者名称
		// 下载进度条
		public RelativeLayout downLoading;
		public RelativeLayout lifeLine;// 已下载部分
		public String nowRefresh;
		public Integer mySeat;

	}

}
