/*
 * Lets the user tick several entries of one folder of a file tree and then delete them, drop them
 * from the collection, download them or move them to another folder. onCreate reads the folder id
 * and tab from the intent, takes that folder from the download tree (collection tab) or the full
 * tree in Global.myLibrary, builds the bottom bar for the tab, and then sets up
 * FileMultPitchAdapter, which holds the per-row tick flags. Pressing move saves the current ticks
 * and parent id and rebuilds the list over a move tree, where taps open folders instead of ticking
 * rows; confirming sends the saved ticks to the folder on screen. Each finished action ends by
 * finishing the activity, and a collection removal or a completed delete also returns an ok
 * result.
 */
package com.sohu.pan.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sohu.pan.R;
import com.sohu.pan.api.DataAdministrator;
import com.sohu.pan.api.DownLoadBiz;
import com.sohu.pan.api.FileBiz;
import com.sohu.pan.api.SohupanBiz;
import com.sohu.pan.constants.Global;
import com.sohu.pan.constants.MoveError;
import com.sohu.pan.constants.NowTab;
import com.sohu.pan.constants.SettingDialogType;
import com.sohu.pan.download.DeleteData;
import com.sohu.pan.download.DownloadListQueue;
import com.sohu.pan.download.SetIdownloadData;
import com.sohu.pan.exception.DefaultExceptionHandler;
import com.sohu.pan.tree.FBTree;
import com.sohu.pan.uiutil.AsyncTaskUtil;
import com.sohu.pan.uiutil.Callback;
import com.sohu.pan.uiutil.FileMultPitchAdapter;
import com.sohu.pan.uiutil.MyListView;
import com.sohu.pan.util.Log;

import java.util.List;
import java.util.concurrent.Callable;

import org.apache.commons.lang.StringUtils;

/**
 * The context field used throughout is inherited from AbstractAC1, and setListData, doDownload,
 * deleteMult and activityOnReceive override its hooks.
 */
public class SelectList extends AbstractAC1{
	private final String TAG="SelectList"; 
	/**自定义适配器*/
	private FileMultPitchAdapter fileSelectAdapter;
	/**listView*/
	private MyListView myListView;
	/**我的文件树*/
	private FBTree root;
	/**
	 * Used only in move mode, to load a folder's children before the list shows them.
	 */
	private DataAdministrator dba;
	/**子树的标题*/
	private TextView title;
	/**全选与取消全选的按钮*/
	private TextView mutlPithc;
	/**返回按钮*/
	private TextView ic_back;	
	/**整个选择框*/
	private RelativeLayout select_bottom;
	/**删除*/
	private TextView delete;
	/**移动*/
	private TextView move;
	/**收藏删除*/
	private TextView moveOut_icollection;
	/**收藏选择框*/
	private RelativeLayout select_bottom_icollection;
	/**移动bar*/
	private RelativeLayout moveBottom;
	/**移动取消键*/
	private TextView moveCancle;
	/**移动确定键*/
	private TextView moveSubmit;
	/**移动TAB切换*/
	private Boolean moveTab=false;
	/**移动TAB选择的目标文件夹*/
	private String newFolder;
	/**上级页面加载类型*/
	private NowTab nowTab;
	/**移动时记录list的数组，点击确定后修改*/
	private int[] selectedItem;
	/**选择的文件的上级节点文件id*/
	private String selectedFatherId;
	
	/**
	 * Written by moveSubmit's background Callable and read by its result callback, so it is shared
	 * across that call.
	 */
	private MoveError moveError;
	
	@Override
	protected void activityOnReceive(Context context, Intent intent) {		
		// Exceptions from the superclass receiver are logged instead of thrown; when there is no
		// message, the stack trace is printed, since Log.e is given the message text.
		try {
			super.activityOnReceive(context, intent);
		}catch(Exception e){
			if(e.getMessage()==null)
				e.printStackTrace();
			else {
				Log.e(TAG, e.getMessage());
			}
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {	
		super.onCreate(savedInstanceState);
		setContentView(R.layout.selectlist);
		//打开页面时隐藏软键盘
		this.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		myListView=(MyListView)this.findViewById(R.id.select_list_now);
		myListView.setScrollBarStyle(1);
		dba=new DataAdministrator(context);
		// Extras are required: getExtras returns null without them, and nowTab must name a NowTab
		// constant, otherwise valueOf throws.
		Bundle bundle=this.getIntent().getExtras();
		String treeRootId=bundle.getString("TreeRootId");
		nowTab=NowTab.valueOf(bundle.getString("nowTab"));
		// With a missing or empty id, root stays null, setListData's Callable returns false and no
		// adapter is ever set, so every later use of fileSelectAdapter would meet null.
		if(treeRootId!=null&&!StringUtils.isEmpty(treeRootId)){
			if(nowTab==NowTab.icollection){
				root=Global.myLibrary.getTreeIdownload().get(treeRootId);
			}else{
				root=Global.myLibrary.getTreeALL().get(treeRootId);
			}
		}
		// drawUi has to come first because it assigns title and the delete and move views that the
		// load callback passes to the adapter.
		drawUi();
		setListData();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public void setListData() {
		setListData(Global.panUser.getUserId());
	}
	
	@Override
	protected void onDestroy() {
		fileSelectAdapter=null;
		myListView=null;
		// clearRoot still sees moveTab here, so leaving from move mode as admin detaches the
		// shared tree roots.
		clearRoot();
		super.onDestroy();
	}
	
	private void setListData(final String owner) {
		// The Callable only tests root for null; all list setup happens in the success callback,
		// and failures go to DefaultExceptionHandler.
		AsyncTaskUtil.doAsync(context,"","",false,new Callable<Boolean>(){
			@Override
			public Boolean call() throws Exception {
				return root!=null;
			}
		},new Callback<Boolean>(){
			@Override
			public void onCallback(Boolean result) {
				if(result){
					if(root!=null){
						fileSelectAdapter=new FileMultPitchAdapter(context,root,title, nowTab);
			            //进入移动TAB时，如果删除和移动按钮处于显示状态，需要调用方法去切换button状态
						if(delete!=null&&delete.getVisibility()==View.VISIBLE&&move!=null&&move.getVisibility()==View.VISIBLE){
							fileSelectAdapter.setControlButoon(delete, move);
							fileSelectAdapter.changeControlButtonBg();
						}
						// moveTab is true only if this load happens after move mode was entered,
						// so the new adapter keeps folder-navigation behaviour.
						if(moveTab){
							fileSelectAdapter.setMoveTab(true);
						}
			            if(fileSelectAdapter!=null){
			            	myListView.setAdapter(fileSelectAdapter);
			            }
			        }else{
						Log.i("REFRESH", " fileSelectAdapter is null");
					}
				}
			}
		},new Callback<Throwable>(){
			@Override
			public void onCallback(Throwable pValue) {
				DefaultExceptionHandler.HANDLRER.handleException((Activity)context, pValue);
			}
		},true);
	}
	
	public void drawUi() {
		mutlPithc = (TextView) this.findViewById(R.id.all_pitch_on);
		mutlPithc.setOnClickListener(new FileListOnClickLisntener());
		title=(TextView) this.findViewById(R.id.select_num);
		ic_back=(TextView)this.findViewById(R.id.ic_back);
		ic_back.setOnClickListener(new FileListOnClickLisntener());
		//我的收藏 去掉删除和移动bar
		if(nowTab==NowTab.icollection){
			select_bottom_icollection=(RelativeLayout)this.findViewById(R.id.select_bottom_icollection);
			select_bottom_icollection.setVisibility(View.VISIBLE);
			moveOut_icollection=(TextView)this.findViewById(R.id.move_out_icollection);
			moveOut_icollection.setOnClickListener(new FileListOnClickLisntener());
		}else{
			//删除和移动
			select_bottom=(RelativeLayout)this.findViewById(R.id.select_bottom);
			select_bottom.setVisibility(View.VISIBLE);
			delete=(TextView)this.findViewById(R.id.check_to_delete);
			delete.setOnClickListener(new FileListOnClickLisntener());
			move=(TextView)this.findViewById(R.id.check_to_move);
			move.setOnClickListener(new FileListOnClickLisntener());
		}
		
		// Adapter indexes are list positions minus one, so list position 1 maps to adapter row 0.
		myListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// In select mode a tap toggles that row's tick; in move mode it opens the tapped
				// folder, expanding its next level without clearing what is loaded, then making it
				// the adapter's data.
				if(!moveTab){
					fileSelectAdapter.changePitch(position-1);					
					fileSelectAdapter.notifyDataSetChanged();
				}else{
					//构建下级节点，更新listview
					title.setText(SohupanBiz.getInstance().getName(fileSelectAdapter.getSun(Integer.valueOf(position-1)).getName(), 28));
					FBTree sun=fileSelectAdapter.getSun(position-1);
					dba.creatNextFloorNoClear(sun);
					fileSelectAdapter.setData(sun);		
					fileSelectAdapter.notifyDataSetChanged();
				}
			}
		});
	}
	
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
	}
	
	/**设置移动栏*/
	private void setMoveUi(){
		// Called once, when move mode is entered; it shows the move bar and wires cancel and
		// confirm to the shared click listener.
		moveBottom=(RelativeLayout)this.findViewById(R.id.move_bottom);
		moveBottom.setVisibility(View.VISIBLE);
		moveCancle=(TextView)this.findViewById(R.id.move_cancle);
		moveCancle.setOnClickListener(new FileListOnClickLisntener());;
		moveSubmit=(TextView)this.findViewById(R.id.move_submit);
		moveSubmit.setOnClickListener(new FileListOnClickLisntener());;
	}

	private void clearRoot() {
		// Acts only in move mode for a user whose admin flag is 1: it clears the parent dir and
		// father links on both the my-file tree and the company tree, each checked for null
		// separately.
		if (moveTab&& Global.panUser.getIsAdmin() == 1) {
			if (Global.myLibrary.getMyFileTree() != null){
				Global.myLibrary.getMyFileTree().setParentDir(null);
			}
			if (Global.myLibrary.getMyFileTree() != null){
				Global.myLibrary.getMyFileTree().setFather(null);
			}
			if (Global.myLibrary.getMyCompanyFileTree() != null){
				Global.myLibrary.getMyCompanyFileTree().setParentDir(null);
			}
			if (Global.myLibrary.getMyCompanyFileTree() != null){
				Global.myLibrary.getMyCompanyFileTree().setFather(null);
			}
		}
	}
	
	@Override
	public void doDownload() {
		// Order matters: the queue is built from the tick flags and the shown folder, stored in
		// the database, prepared for HTTP with the global handler, and only then started.
		DownloadListQueue downLoad=DownLoadBiz.getInstance().getStartDownLoadList(fileSelectAdapter.getPitchNodes(),fileSelectAdapter.getData(),context);
		DownLoadBiz.getInstance().doDownLoadDbInsert(downLoad,context);
		DownLoadBiz.getInstance().doPrepareHttpDownLoad(downLoad,context,Global.downLoadHandler);
		DownLoadBiz.getInstance().startDownloadNeedFinish(context, this);
	}
	
	/**检查选中的文件数是否超过100*/
	public Boolean checkTooBigCheckNum(){
		// The last element of getPitchNodes holds the tick count, after one flag per row; with 5
		// rows the array has 6 entries, and a count of 101 shows the toast and returns true so the
		// action is blocked.
		if(fileSelectAdapter!=null&&fileSelectAdapter.getPitchNodes().length>1&&fileSelectAdapter.getPitchNodes()[fileSelectAdapter.getPitchNodes().length-1]>100){
			Toast.makeText(context,"选中文件不得超过100个",Toast.LENGTH_SHORT).show();
			return true;
		}else return false;
	}
	
	/**简单的点击按钮监听*/
	class FileListOnClickLisntener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			// One listener class serves every button; the view id picks the action.
			int ItemId = v.getId();
			switch(ItemId){
			//返回
			case R.id.ic_back:
				SelectList.this.finish();
				break;				
			//全选与取消全选
			case R.id.all_pitch_on:
				// All rows are ticked when the count equals the number of row flags (5 of 5 with
				// an array of 6); then this clears all ticks, otherwise it ticks all.
				if(fileSelectAdapter!=null&&fileSelectAdapter.getPitchNodes().length>1
						&&fileSelectAdapter.getPitchNodes()[fileSelectAdapter.getPitchNodes().length-1]==fileSelectAdapter.getPitchNodes().length-1){
					fileSelectAdapter.clearPitched();
					mutlPithc.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.ic_check_all_normal));
				}else{
					if(fileSelectAdapter!=null){
						fileSelectAdapter.setAllPitch();
						mutlPithc.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.ic_check_all_pressed));
					}
				}
				
				break;
			//删除按钮
			case R.id.check_to_delete:
				// Delete needs a count within 100, a network, and checkNum's approval of the count
				// before the delete dialog opens.
				if(!checkTooBigCheckNum()){
					if(SohupanBiz.checkNet(context)){
						if(SohupanBiz.checkNum(context, fileSelectAdapter.getPitchNodes()[fileSelectAdapter.getPitchNodes().length-1]))
							SelectList.this.onCreateDialog(SettingDialogType.DELETE).show();
					}
				}	
				break;
			//移动按钮
			case R.id.check_to_move:
				if(!checkTooBigCheckNum()){
					if(SohupanBiz.checkNet(context)){
						if(SohupanBiz.checkNum(context, fileSelectAdapter.getPitchNodes()[fileSelectAdapter.getPitchNodes().length-1]))
							if(SohupanBiz.getInstance().checkCanMove(context,fileSelectAdapter.getData().subTrees(),fileSelectAdapter.getPitchNodes())){
								// The parent id and a copy of the tick flags are saved here
								// because the adapter is replaced below and the new one no longer
								// holds them.
								selectedFatherId=fileSelectAdapter.getData().getFileId();
								selectedItem=fileSelectAdapter.getPitchListCopy();
								//我的文件进入移动模式
								moveTab=true;	
								//设置下面的移动任务栏
								setMoveUi();
								//隐藏选择按钮
								mutlPithc.setVisibility(View.GONE);
								// The move tree is chosen by the admin flag and the tab; it
								// becomes root, so onDestroy's clearRoot works on the shared
								// roots.
								root=FileBiz.getInstance().getMoveTree(Global.panUser.getIsAdmin()==1?true:false,nowTab);
								// The original folder's children are looked up in the full tree,
								// and getChooseList pairs them with the saved flags so the new
								// adapter knows which entries are being moved.
								List<FBTree> checked=Global.myLibrary.getTreeALL().get(selectedFatherId).getMySubTrees();
								//重新设置适配器
								fileSelectAdapter=new FileMultPitchAdapter(context,root,title, nowTab);	
								//设置为移动模式
								fileSelectAdapter.setMoveTab(true);
								fileSelectAdapter.setChoosedList(FileBiz.getInstance().getChooseList(selectedItem, checked),selectedFatherId);
								myListView.setAdapter(fileSelectAdapter);
								title.setText(SohupanBiz.getInstance().getName(fileSelectAdapter.getData().getName(), 28));
							}
					}
				}
				break;
			//收藏删除按钮
			case R.id.move_out_icollection:
				// Unlike delete and move, this path does no count limit or network check; the
				// button is disabled before removeStar so a second tap cannot repeat it.
				if(SohupanBiz.checkNum(context, fileSelectAdapter.getPitchNodes()[fileSelectAdapter.getPitchNodes().length-1])){
					//点击后按钮失效,防止按钮连续点击多次出现数据错乱
					moveOut_icollection.setClickable(false);
					SelectList.this.removeStar();
				}
				break;
			//移动取消键
			case R.id.move_cancle:
				SelectList.this.moveCancel();
				
				break;
			//移动确定键
			case R.id.move_submit:
				//点击后按钮失效，防止重复提交
				moveSubmit.setClickable(false);
				// The target is whatever folder the move list shows when confirm is pressed.
				newFolder=fileSelectAdapter.getData().getFileId();
				SelectList.this.moveSubmit(selectedItem,selectedFatherId);
				break;
			}
		}	
	}
	
	/**
	 * Cancel only finishes; moveTab is still true, so onDestroy's clearRoot runs.
	 */
	private void moveCancel(){
		finish();
	}
	
	/**
	 * Detaches drawable callbacks through the whole view tree; AdapterView children are not
	 * removed because AdapterView does not support removeAllViews.
	 */
	private void unbindDrawables(View view) {
        if (view.getBackground() != null) {
            view.getBackground().setCallback(null);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                unbindDrawables(((ViewGroup) view).getChildAt(i));
            }       
            if(!(view instanceof AdapterView<?>)){
            	((ViewGroup) view).removeAllViews();
            }
        }
    } 
	
	/**移动文件
	 * @param pitchList 选中的list的选中数组
	 * @param fatherId 选中文件的上级节点id*/
	private void moveSubmit(final int[] pitchList,final String fatherId){
		AsyncTaskUtil.doSohuProgressAsync(context,"","正在移动",true,new Callable<Boolean>(){
			@Override
			public Boolean call() throws Exception {
				Boolean changed=false;
				//目标文件夹是我的文件根节点时，以用户id作为目标
				if(newFolder.equals(Global.myLibrary.getMyFileTree().getFileId())){
						newFolder=Global.myLibrary.getMyFileTree().getFileId();	
						moveError=FileBiz.getInstance().moveMultHttp(pitchList,fatherId,Global.panUser.getUserId(),context);
						changed=true;
				}else{
					moveError=FileBiz.getInstance().moveMultHttp(pitchList,fatherId,newFolder,context);
				}
				if(changed){
					FileBiz.getInstance().moveMult(pitchList,fatherId,newFolder,Global.panUser.getUserId());
				}else{
					FileBiz.getInstance().moveMult(pitchList,fatherId,newFolder,newFolder);
				}
				// Only TARGETMISS and NETERROR count as failure; FILEMISS, FOLDERMISS, UNKNOWERROR
				// and ALLSUCCESS all return true.
				if(moveError==MoveError.TARGETMISS||moveError==MoveError.NETERROR){
					return false;
				}else{
				return true;
				}
				
			}			
		},new Callback<Boolean>(){
			@Override
			public void onCallback(Boolean result) {
				// The success toast needs both a true result and ALLSUCCESS; the other three error
				// kinds show their own names.
				if(result&&moveError==MoveError.ALLSUCCESS){
					Toast.makeText(context,"移动成功", Toast.LENGTH_SHORT).show();
				}else if(moveError==MoveError.TARGETMISS){
					Toast.makeText(context,moveError.getName().toString(), Toast.LENGTH_SHORT).show();
				}else if(moveError==MoveError.NETERROR){
					Toast.makeText(context,moveError.getName().toString(), Toast.LENGTH_SHORT).show();
				}else if(moveError==MoveError.UNKNOWERROR){
					Toast.makeText(context,moveError.getName().toString(), Toast.LENGTH_SHORT).show();
				}
				//通知handler刷新
				Message meg=new Message();
				meg.what=202;
				Global.downLoadHandler.sendMessage(meg);
				Thread syncData=new Thread(new SetIdownloadData(context,null,null));
				syncData.start();
				
				// File or folder misses are toasted after the refresh, and the activity then
				// finishes in all cases.
				if(moveError==MoveError.FILEMISS||moveError==MoveError.FOLDERMISS)
					Toast.makeText(context,moveError.getName().toString(), Toast.LENGTH_SHORT).show();
				SelectList.this.finish();
			}
		},new Callback<Throwable>(){
			@Override
			public void onCallback(Throwable pValue) {
				DefaultExceptionHandler.HANDLRER.handleException((Activity)context, pValue);
			}
		},false);
	}
	
	/**我的收藏移除我的收藏*/
	public void removeStar() {
		if(fileSelectAdapter!=null){
			// Unlike deleteMult, this database delete runs on the calling thread; the sync thread
			// is given the download handler.
			DeleteData delteData = FileBiz.getInstance().prepareDeleteData(fileSelectAdapter.pitchList, fileSelectAdapter.getData(), nowTab);
			//删除数据库数据
			FileBiz.getInstance().doDeleteDb(delteData);
			Thread syncData=new Thread(new SetIdownloadData(context,null,Global.downLoadHandler));
			syncData.start();
		}
		stopStar();
	}
	
	public void stopStar() {
		// The adapter is dropped and drawables unbound before finishing; -1 is Activity.RESULT_OK,
		// sent with backType set to icollection.
		fileSelectAdapter = null;
		unbindDrawables(this.findViewById(R.id.select_list_now));
		//返回结果，通知FileList重新加载数据
		Intent intent = new Intent(this,FileList.class);  
	    Bundle bundle = new Bundle(); 
	    bundle.putString("backType", "icollection");
	    intent.putExtras(bundle);
		setResult(-1, intent);
		this.finish();
	}
	
	/**删除多选中的文件，数据库操作在异步中执行*/
	@Override
	public void deleteMult() {
		AsyncTaskUtil.doSohuProgressAsync(context,"","正在移除",true,new Callable<Boolean>(){
			@Override
			public Boolean call() throws Exception {
				// Server deletion runs only outside the collection tab; the collection tab deletes
				// from the database alone.
				if(nowTab!=NowTab.icollection){
					FileBiz.getInstance().doDeleteHttp(fileSelectAdapter.getData().subTrees(),fileSelectAdapter.pitchList);
				}
				int num=0;
				// Counts row flags equal to 2, stopping before the trailing count; with none,
				// false is returned and the failure toast is shown without touching the database.
				for(int i=0;i<fileSelectAdapter.pitchList.length-1;i++){
					if(fileSelectAdapter.pitchList[i]==2)
						num++;
				}
				if(num==0){
					return false;
				}else{
					DeleteData delteData=FileBiz.getInstance().prepareDeleteData(fileSelectAdapter.pitchList,fileSelectAdapter.getData(),nowTab);
					// The result of the database delete decides whether the activity closes or the
					// failure toast appears.
					return FileBiz.getInstance().doDeleteDb(delteData);
				}	
			}
		},new Callback<Boolean>(){
			@Override
			public void onCallback(Boolean result) {
				if(result){
					if(nowTab!=NowTab.icollection){
						Thread syncData=new Thread(new SetIdownloadData(context,null,null));
						syncData.start();
					}
					stopStar();
				}else{
					Toast.makeText(context,"服务器删除失败", Toast.LENGTH_SHORT).show();
				}
			}
		},new Callback<Throwable>(){
			@Override
			public void onCallback(Throwable pValue) {
				DefaultExceptionHandler.HANDLRER.handleException((Activity)context, pValue);
			}
		},false);
	}
	/**检查是否可以移动*/
	private void move(){
		AsyncTaskUtil.doAsync(context,"","",false,new Callable<Boolean>(){
			@Override
			public Boolean call() throws Exception {
				return root!=null;
			}
		},new Callback<Boolean>(){
			@Override
			public void onCallback(Boolean result) {
				
			}
		},new Callback<Throwable>(){
			@Override
			public void onCallback(Throwable pValue) {
				DefaultExceptionHandler.HANDLRER.handleException((Activity)context, pValue);
			}
		},true);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A first back press in move mode climbs to the parent folder, and at the top (no parent)
		// it does nothing but is still consumed; outside move mode it finishes.
		if (keyCode == KeyEvent.KEYCODE_BACK&& event.getRepeatCount() == 0) {
			if(moveTab){
				FBTree node=fileSelectAdapter.getData().getParent();
				if(node!=null){
					title.setText(SohupanBiz.getInstance().getName(node.getName(), 28));
					fileSelectAdapter.setData(node);
					fileSelectAdapter.notifyDataSetChanged();
				}
			}else SelectList.this.finish();
		}else if(keyCode == KeyEvent.KEYCODE_BACK&& event.getRepeatCount() >= 1){
			SelectList.this.finish();
		} else {
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}
}
