/*
 * Handles clicks on a popup operations panel for the file tree item that the adapter currently has
 * selected. Each action first closes the panel, then reads the target node from the adapter's data
 * subtrees at the adapter's selected index, so a selection must exist before the panel is clicked.
 * Delete and share only proceed when the network check passes. Delete asks for confirmation, then
 * either calls star on the node in the collection tab or removes the file on a background task and
 * refreshes the list. Star either toggles at once or shows a collection dialog first.
 */
package com.sohu.pan.uiutil;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.PopupWindow;

import com.sohu.pan.R;
import com.sohu.pan.api.FileBiz;
import com.sohu.pan.api.SohupanBiz;
import com.sohu.pan.constants.Global;
import com.sohu.pan.constants.NowTab;
import com.sohu.pan.constants.SettingDialogType;
import com.sohu.pan.exception.DefaultExceptionHandler;
import com.sohu.pan.tree.FBTree;
import com.sohu.pan.util.Log;

import java.util.concurrent.Callable;

/**
 * 注释 : 操作面板点击事件监听
 */
public class FileOptionPanelListener implements View.OnClickListener{

    public Context context; // 上下文
    public FileTreeAdapter adapter; // 适配器
    /**
     * Can be swapped later through getPopupwindow; onClick dismisses whichever panel is held at
     * click time.
     */
    private PopupWindow popupWindow; // 操作面板
    private NowTab nowTab;

    public FileOptionPanelListener(Context context, PopupWindow popupWindow, FileTreeAdapter adapter,NowTab nowTab) {
        this.context = context;
        this.popupWindow = popupWindow;
        this.adapter = adapter;
        this.nowTab = nowTab;
    }

    /**
     * Despite its name this is a setter: it replaces the panel passed to the constructor.
     */
    public void getPopupwindow(PopupWindow popupWindow) {
        this.popupWindow = popupWindow;
    }

    @Override
    public void onClick(View v) {
        // Runs before the switch, so the panel closes for every clicked view, including ids that
        // no case handles.
        popupWindow.dismiss();
        switch (v.getId()) {
        case R.id.delete:
            // 删除
            if(SohupanBiz.checkNet(context)){
                deleteFile().show();
            }
            break;
        case R.id.share:
            // 分享
            if(SohupanBiz.checkNet(context)){
                SohupanBiz.getInstance().sharePanel((FBTree) adapter.getData().subTrees().get(adapter.getSelectItem()), context);
            }
            break;
        case R.id.star:
            // 收藏
            final FBTree node = (FBTree) adapter.getData().subTrees().get(adapter.getSelectItem());
            // The preference file name includes the user id, so each user keeps a separate "check"
            // flag.
            SharedPreferences sharedPreferencesForWifi = context.getSharedPreferences("collectioncheck" + Global.panUser.getUserId(), Context.MODE_PRIVATE);
            // && binds tighter than ||, so this stars directly when the stored flag is true or the
            // node is already starred (isStar == 1). Example: flag false and isStar null leads to
            // the else branch and the dialog.
            if(sharedPreferencesForWifi != null && sharedPreferencesForWifi.getBoolean("check",false)||node.getIsStar() != null && node.getIsStar() == 1){
                FileBiz.getInstance().star(context, node,adapter.getSelectItem());
                // Redraws the rows so the changed star state shows.
                adapter.notifyDataSetChanged();
            }else{
                FileBiz.getInstance().showCollectionDialog(context, (FBTree) adapter.getData().subTrees().get(adapter.getSelectItem()), adapter.getSelectItem()).show();;
            }

            break;
        }
    }

    /*******************************************************************************
     * 删除操作
     */
    // 删除确认对话框
    private Dialog deleteFile() {
        CustomDialog.Builder builderDELETE = new CustomDialog.Builder(
                context, SettingDialogType.DELETE);
        builderDELETE
                .setTitle(R.string.dialog_delete_title)
                .setPositiveButton(R.string.dialog_delete_submit,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                    int which) {
                                dialog.dismiss();
                                // In the collection tab, confirming calls star on the selected
                                // node instead of deleting the file.
                                if(nowTab == NowTab.icollection){
                                    FileBiz.getInstance().star(context, (FBTree) adapter.getData().subTrees().get(adapter.getSelectItem()),adapter.getSelectItem());
                                }else{
                                    delete();
                                }
                            }
                        })
                .setNegativeButton(R.string.dialog_delete_cancel,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                    int which) {
                                dialog.dismiss();
                            }
                        });
        Dialog delete = builderDELETE.create();
        return delete;
    }

    // 删除操作
    private void delete() {
        // Runs the call below in the background, then hands its result to the first callback or a
        // thrown error to the second.
        AsyncTaskUtil.doAsync(context, "", "",
                        false, new Callable<Boolean>() {
                            @Override
                            public Boolean call() throws Exception {
                                // The node is read when call() runs, so it uses the selection at
                                // that moment rather than at click time.
                                FBTree node = (FBTree) adapter.getData().subTrees().get(adapter.getSelectItem());
                                // A starred node also has a copy in the library's download tree,
                                // found by its file id and removed from that copy's parent.
                                if(node.getIsStar()!=null
                                        && node.getIsStar()== 1){//取消表示
                                    FBTree sun = (FBTree) Global.myLibrary.getTreeIdownload().get(node.getFileId());
                                    ((FBTree) sun.getParent()).removeSubtrees(sun.getFileId());
                                }
                                FileBiz.getInstance().deleteFile(node,adapter.getData(),  adapter.getSelectItem());
                                return false;
                            }
                        }, new Callback<Boolean>() {
                            @Override
                            public void onCallback(Boolean isLogin) {
                                // The Boolean result is ignored; the callback only refreshes the
                                // list after the deletion.
                                adapter.notifyDataSetChanged();
                            }
                        }, new Callback<Throwable>() {
                            @Override
                            public void onCallback(Throwable pValue) {
                                // The cast requires context to be an Activity for errors to reach
                                // the handler.
                                DefaultExceptionHandler.HANDLRER.handleException((Activity) context, pValue);
                            }
                        }, true);
    }
    // 打开
    private Boolean open(){
        Boolean result = false;
        Log.i("FileOptionPanelListener", "open");
        return result;
    }
}
