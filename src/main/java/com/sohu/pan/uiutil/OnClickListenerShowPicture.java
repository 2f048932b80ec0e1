/*
 * Handles taps on the handle panels shown while previewing a file or browsing pictures. The
 * ActionType fixed at construction selects delete, star or share for the FBTree behind the
 * PictureTargetAction, and a null type just hides the panel. The panel is a RelativeLayout hidden
 * by a confirmed delete, by starring from the collection tab, or by a null-type tap, and otherwise
 * left visible. Delete confirms through a CustomDialog and runs the removal through AsyncTaskUtil.
 * Star goes straight to FileBiz or through a first-time collection dialog, then redraws starView
 * to match the node's star flag. Share and delete both need SohupanBiz.checkNet to pass.
 */
package com.sohu.pan.uiutil;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sohu.pan.R;
import com.sohu.pan.api.FileBiz;
import com.sohu.pan.api.SohupanBiz;
import com.sohu.pan.constants.ActionType;
import com.sohu.pan.constants.Global;
import com.sohu.pan.constants.NowTab;
import com.sohu.pan.constants.PictureTargetAction;
import com.sohu.pan.constants.SettingDialogType;
import com.sohu.pan.exception.DefaultExceptionHandler;
import com.sohu.pan.tree.FBTree;

import java.util.concurrent.Callable;

/**
 * 文件预览或者浏览图片的 上下小把柄的点击事件
 */
public class OnClickListenerShowPicture implements View.OnClickListener {
    private ActionType type;
    private Context context;
    private RelativeLayout needClose;
    private PictureTargetAction target;
    /**
     * dostar switches this view's background between the ic_myfavor and ic_cancelfavor drawables.
     */
    private TextView starView;
    private NowTab nowTab;
    public OnClickListenerShowPicture(RelativeLayout needClose, ActionType type, Context context, PictureTargetAction targetView2, NowTab nowTab, TextView starView) {
        super();
        this.needClose = needClose;
        this.type = type;
        this.context = context;
        this.target = targetView2;
        this.nowTab = nowTab;
        this.starView=starView;
    }

    /**
     * 分享
     */
    private void doshare() {
        if(SohupanBiz.checkNet(context)){
            // Calls sharePanel with the node first and the context second.
            SohupanBiz.getInstance().sharePanel(target.getTargetFBTree(),context);
        }
    }

    /**
     * 删除
     */
    private void dodelete() {
        if(SohupanBiz.checkNet(context)){
        	// In the collection tab, delete calls FileBiz star on the node instead of asking for
        	// confirmation, then posts message 202.
        	if(nowTab==NowTab.icollection){
        		FileBiz.getInstance().star(context, target.getTargetFBTree(),null);
        		Message msg = new Message();
        		msg.what = 202;
        		Global.downLoadHandler.sendMessage(msg);
        	}else {
        		deleteFile().show();
        	}
        }
    }

    private Dialog deleteFile() {
        CustomDialog.Builder builderDELETE = new CustomDialog.Builder(context,
                SettingDialogType.DELETE);
        builderDELETE
                .setTitle(R.string.dialog_delete_title)
                .setPositiveButton(R.string.dialog_delete_submit,
                        new android.content.DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.dismiss();
                                delete();
                                // Runs right after delete() returns, and delete() only starts the
                                // background work, so the panel disappears before the deletion
                                // finishes.
                                needClose.setVisibility(View.GONE);
                            }


                        })
                .setNegativeButton(R.string.dialog_delete_cancel,
                        new android.content.DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.dismiss();
                            }
                        });
        Dialog delete = builderDELETE.create();
        return delete;
    }

    private void delete() {
        AsyncTaskUtil.doAsync(context, "",
                "", false, new Callable<Boolean>() {
                    @Override
                    public Boolean call() throws Exception {
                    	FBTree node=target.getTargetFBTree();
                        // A starred node (isStar exactly 1) is also removed by file id from the
                        // getTreeIdownload tree. It must be present there, because its parent is
                        // read without a null check.
                        if (node.getIsStar()!=null&&node.getIsStar()==1) {
                            FBTree sun=Global.myLibrary.getTreeIdownload().get(node.getFileId());
                            ((FBTree)sun.getParent()).removeSubtrees(sun.getFileId());
                        }
                        // Passes the whole node rather than its file id, together with its parent.
                        FileBiz.getInstance().deleteFile(
                                target.getTargetFBTree(),
                                target.getTargetFBTree()
                                        .getParent(), null);
                        return false;
                    }
                }, new Callback<Boolean>() {
                    @Override
                    public void onCallback(Boolean isLogin) {

                        Message msg = new Message();
                        msg.what = 202;
                        Global.downLoadHandler.sendMessage(msg);
                    }
                }, new Callback<Throwable>() {

                    @Override
                    public void onCallback(Throwable pValue) {
                        // The cast requires this listener to have been built with an Activity
                        // context.
                        DefaultExceptionHandler.HANDLRER
                                .handleException(
                                        (Activity) context,
                                        pValue);

                    }
                },
                true);
    }

    /**
     * 收藏
     */
    private void dostar() {
    	
    	// Per-user preferences file named collectioncheck plus the user id, opened with mode 0
    	// (private).
    	SharedPreferences collectioncheck = context.getSharedPreferences("collectioncheck"+Global.panUser.getUserId(), 0);
        // && binds before ||: (prefs present and check true) or (node starred). Example: check
        // false and isStar 1 stars directly, while check false and isStar 0 opens the first-time
        // dialog.
        if (collectioncheck!=null&&collectioncheck.getBoolean("check", false)||(target.getTargetFBTree().getIsStar()!=null&&target.getTargetFBTree().getIsStar()==1)) {
            FileBiz.getInstance().star(context, target.getTargetFBTree(),null);
            Message msg = new Message();
            msg.what = 202;
            Global.downLoadHandler.sendMessage(msg);
        } else {
            // firstCollectionDialog also receives starView. As in the direct branch, message 202
            // is posted without waiting for the dialog's answer.
            FileBiz.getInstance().firstCollectionDialog(context, target.getTargetFBTree(),null,starView).show();
            Message msg = new Message();
            msg.what = 202;
            Global.downLoadHandler.sendMessage(msg);
        }
       
       // In the collection tab the panel is hidden after starring.
       if (nowTab==NowTab.icollection) {
    	   needClose.setVisibility(View.GONE);
       }
       // Reads the star flag after the star call or the dialog, so the icon shows whatever flag
       // the node holds at that moment: 1 gives ic_myfavor, and null or any other value gives
       // ic_cancelfavor.
       if (target.getTargetFBTree().getIsStar()!=null&&target.getTargetFBTree().getIsStar()==1) {
    	   starView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.ic_myfavor));
       }else {
    	   starView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.ic_cancelfavor));
       }
    }



    @Override
    public void onClick(View v) {
        // Actions leave the panel visible unless their own branch hides it; only a null type hides
        // it here directly.
        if (type!=null) {
            switch (type) {
                case DELETE:
                    dodelete();
                    break;
                case STAR:
                    dostar();
                    break;
                case SHARE:
                    doshare();
                    break;

                default:
                    break;
            }
		}else {//隐藏起下角面板
			needClose.setVisibility(View.GONE);
		}
    }



}
