/*
 * Handles a tap on an action inside a PopupWindow shown over a list item. The popup is dismissed
 * first, then the ActionType given at construction selects delete, star or share for the FBTree
 * that the PictureTargetAction points at. Each action first has to pass SohupanBiz.checkNet.
 * Delete asks for confirmation through a CustomDialog and then runs the removal through
 * AsyncTaskUtil. Star either stars directly or shows a collection dialog. Star, the collection-tab
 * delete and a successful delete each post a message with what 202 to Global.downLoadHandler.
 */
package com.sohu.pan.uiutil;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Message;
import android.view.View;
import android.widget.PopupWindow;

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
 * 首页listview item里面的点击事件
 */
public class OnClickListenerPop implements View.OnClickListener {
    /**
     * Selects the action in onClick. A null value, or any value other than DELETE, STAR and SHARE,
     * makes a click only close the popup.
     */
    private ActionType type;
    private Context context;
    private PopupWindow needClose;
    private PictureTargetAction target;
    private NowTab nowTab;
    public OnClickListenerPop(PopupWindow needClose, ActionType type, Context context, PictureTargetAction targetView, NowTab nowTab) {
        super();
        this.needClose = needClose;
        this.type = type;
        this.context = context;
        this.target = targetView;
        this.nowTab = nowTab;
    }

    /**
     * 分享
     */
    private void doshare() {

        if(SohupanBiz.checkNet(context)){
            SohupanBiz.getInstance().share(context,target.getTargetFBTree());
        }
    }

    /**
     * 删除
     */
    private void dodelete() {
        if(SohupanBiz.checkNet(context)){	
        	// In the collection tab, delete calls FileBiz star on the node instead of opening the
        	// confirmation dialog, then posts message 202 at once.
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

    /**
     * Builds the dialog but does not show it; the caller calls show. Confirm dismisses the dialog
     * before starting delete, while cancel only dismisses.
     */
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
                        // A starred node (isStar exactly 1; null counts as not starred) is first
                        // removed, by its file id, from the tree returned by
                        // Global.myLibrary.getTreeIdownload(). The node must be found there,
                        // because its parent is read without a null check.
                        if (node.getIsStar()!=null&&node.getIsStar()==1) {
                            FBTree sun=Global.myLibrary.getTreeIdownload().get(node.getFileId());
                            ((FBTree)sun.getParent()).removeSubtrees(sun.getFileId());
                        }
                        // Deletion is by file id plus the parent node. The returned false is
                        // ignored, because the success callback only posts message 202.
                        FileBiz.getInstance().deleteFile(
                                target.getTargetFBTree()
                                        .getFileId(),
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
                        // The shared handler receives the context cast to Activity, so this
                        // listener must be built with an Activity context.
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
        if(SohupanBiz.checkNet(context)){
            // The preferences file is per user, named collectioncheck followed by the user id, and
            // opened with mode 0 (private).
            SharedPreferences collectioncheck = context.getSharedPreferences("collectioncheck"+Global.panUser.getUserId(), 0);
            // && binds before ||, so this reads (prefs present and check true) or (node starred).
            // Example: with check false and isStar 1 the node is starred directly, while with
            // check false and isStar null the dialog is shown.
            if (collectioncheck!=null&&collectioncheck.getBoolean("check", false)||(target.getTargetFBTree().getIsStar()!=null&&target.getTargetFBTree().getIsStar()==1)) {
                FileBiz.getInstance().star(context, target.getTargetFBTree(),null);
                Message msg = new Message();
                msg.what = 202;
                Global.downLoadHandler.sendMessage(msg);
            } else {
                // The dialog is shown and message 202 is posted at once, without waiting for the
                // dialog's answer.
                FileBiz.getInstance().showCollectionDialog(context, target.getTargetFBTree(),null).show();
                Message msg = new Message();
                msg.what = 202;
                Global.downLoadHandler.sendMessage(msg);
            }
        }
    }



    @Override
    public void onClick(View v) {
        // The popup closes first, whatever the type, so it is gone even when the network check
        // fails.
        needClose.dismiss();
        if(type!=null){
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
        }
    }



}
