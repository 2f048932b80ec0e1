/*
 * Lists the device's videos for multiple selection and starts uploading the chosen ones into the
 * folder whose id arrives as the "TreeRootId" extra. onCreate wires the views in drawUi, then
 * calls setListData. setListData loads the video tree on a worker and, on success, attaches a
 * MediaMultAdapter and shows or hides the empty view. Row taps toggle selection through the
 * adapter, and the select-all button switches between selecting and clearing everything. The
 * upload button checks Global network state and settings, then uploadMult hands the adapter's
 * selection to FileBiz in the background and finishes the activity.
 */
package com.sohu.pan.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sohu.pan.R;
import com.sohu.pan.api.FileBiz;
import com.sohu.pan.api.SohupanBiz;
import com.sohu.pan.api.SystemFileBiz;
import com.sohu.pan.constants.DownloadNet;
import com.sohu.pan.constants.Global;
import com.sohu.pan.constants.NetworkState;
import com.sohu.pan.constants.SettingDialogType;
import com.sohu.pan.db.dao.UploadDao;
import com.sohu.pan.exception.DefaultExceptionHandler;
import com.sohu.pan.tree.FBTree;
import com.sohu.pan.uiutil.AsyncTaskUtil;
import com.sohu.pan.uiutil.CustomDialog;
import com.sohu.pan.uiutil.MediaMultAdapter;
import com.sohu.pan.uiutil.MyListView;
import com.sohu.pan.util.Log;

import java.util.concurrent.Callable;

public class MediaUploadList extends AbstractAC1 {

    /**
     * Created only after the background video load succeeds, so it is null until then; the
     * select-all handler checks for null, while the row and upload handlers use it directly.
     */
    private MediaMultAdapter fileSelectAdapter;
    private MyListView myListView;
    private RelativeLayout empty_view;
    private TextView mutlPithc;
    private TextView title;
    /**
     * Video tree written by SystemFileBiz.getVideoData on the worker thread and read afterwards on
     * the main thread in the load callback and checkEmpty; the current value is passed back in on
     * each load.
     */
    private FBTree root;
    private TextView ic_back;
    private TextView upload;
    private final String TAG = "MediaUploadList";
    private Boolean moveTab = false;
    /**
     * Destination folder id read from the "TreeRootId" extra in onCreate and passed to
     * FileBiz.uploadVedio.
     */
    private String targetFolderId;

    @Override
    protected void activityOnReceive(Context thisActivity, Intent intent) {
        // Any exception from the base receiver handling is logged and swallowed; when it has no
        // message the stack trace is printed instead of passing a null message to Log.e.
        try {
            super.activityOnReceive(thisActivity, intent);
        } catch (Exception e) {
            if (e.getMessage() == null) {
                e.printStackTrace();
            } else {
                Log.e(TAG, e.getMessage());
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vediofilelist);
        //始终隐藏软键盘
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        myListView = (MyListView) findViewById(R.id.select_list_now);
        myListView.setScrollBarStyle(1);
        // The activity must be started with extras containing "TreeRootId"; getExtras() returns
        // null when there are none.
        targetFolderId = getIntent().getExtras().getString("TreeRootId");
        // drawUi must run before setListData because it assigns title, which the load callback
        // hands to the adapter, and sets the list's item listener.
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
        SohupanBiz.getInstance().getGlobalInfo(context);
    }

    @Override
    public void setListData() {
        setListData(Global.panUser.getUserId());
    }

    @Override
    protected void onDestroy() {
        fileSelectAdapter = null;
        myListView = null;
        clearRoot();
        super.onDestroy();
    }

    public void checkEmpty() {
        // The list counts as non-empty only when root exists and has at least one subtree; a null
        // root or one with zero subtrees shows the empty view.
        if (root != null && (root == null || root.subTrees().size() != 0)) {
            closeEmpty();
        } else {
            openEmpty();
        }
    }

    /**
     * Returns true only when it actually hid a visible empty view; if the view was never looked up
     * or is already hidden it returns false.
     */
    public Boolean closeEmpty() {
        Boolean ok = false;
        if (empty_view != null && empty_view.getVisibility() == View.VISIBLE) {
            empty_view.setVisibility(View.GONE);
            ok = true;
        }
        return ok;
    }

    public void openEmpty() {
        // The empty view is looked up lazily the first time it must be shown, so closeEmpty has
        // nothing to hide before that; the first lookup also makes it clickable.
        if (empty_view == null) {
            empty_view = (RelativeLayout) findViewById(R.id.empty_view);
            empty_view.setVisibility(View.VISIBLE);
            empty_view.setClickable(true);
        } else if (empty_view.getVisibility() == View.GONE) {
            empty_view.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 加载视频数据 创建MediaMultAdapter
     */
    private void setListData(String owner) {
        // The Callable builds the tree on a worker, its Boolean result goes to the first callback
        // and any Throwable to the second, which passes it to DefaultExceptionHandler.
        AsyncTaskUtil.doAsync(context, "", "", false,
        new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                root = SystemFileBiz.getInstance().getVideoData(context, root);
                return root != null;
            }
        }, new com.sohu.pan.uiutil.Callback<Boolean>() {
            @Override
            public void onCallback(Boolean ok) {
                // When the load returns false nothing on screen changes, including the empty view.
                if (ok) {
                    if (root != null) {
                        // title, the upload button view, is handed to the adapter along with the
                        // tree.
                        fileSelectAdapter = new MediaMultAdapter(context, root, title);
                        if (fileSelectAdapter != null) {
                            myListView.setAdapter(fileSelectAdapter);
                        }
                    } else {
                        Log.i("REFRESH", " MediaUploadList is null");
                    }
                    checkEmpty();
                }
            }
        }, new com.sohu.pan.uiutil.Callback<Throwable>() {
            @Override
            public void onCallback(Throwable ex) {
                DefaultExceptionHandler.HANDLRER.handleException((Activity) context, ex);
            }
        }, true);
    }

    public void drawUi() {
        mutlPithc = (TextView) findViewById(R.id.all_pitch_on);
        mutlPithc.setOnClickListener(new FileListOnClickLisntener());
        title = (TextView) findViewById(R.id.upload_submit);
        ic_back = (TextView) findViewById(R.id.ic_back);
        ic_back.setOnClickListener(new FileListOnClickLisntener());
        title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With the download setting at ONLYWIFY on a GPRS connection the user must confirm
                // in a dialog first; any other connected state uploads at once, and NONE only
                // shows a toast.
                if (NetworkState.GPRS == Global.networkState && Global.downloadNet == DownloadNet.ONLYWIFY) {
                    showUploadNetCheck(context).show();
                } else if (NetworkState.NONE != Global.networkState) {
                    uploadMult();
                } else {
                    Toast.makeText(context, "当前没有网络连接", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Set after setOnClickListener, which makes a view clickable, so the upload button starts
        // disabled.
        title.setClickable(false);
        myListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int pos, long l) {
                // The list position is shifted down by one before reaching changePitch; for
                // example tapping position 3 toggles adapter entry 2, and the list is redrawn to
                // show it.
                fileSelectAdapter.changePitch(pos - 1);
                fileSelectAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    private void clearRoot() {
        if (moveTab && Global.panUser.getIsAdmin() == 1) {
            if (Global.myLibrary.getMyFileTree() != null) {
                Global.myLibrary.getMyFileTree().setParentDir(null);
            }
            if (Global.myLibrary.getMyFileTree() != null) {
                Global.myLibrary.getMyFileTree().setFather(null);
            }
            if (Global.myLibrary.getMyCompanyFileTree() != null) {
                Global.myLibrary.getMyCompanyFileTree().setParentDir(null);
            }
            if (Global.myLibrary.getMyCompanyFileTree() != null) {
                Global.myLibrary.getMyCompanyFileTree().setFather(null);
            }
        }
    }

    //检验是否超过100个批量文件
    public Boolean checkTooBigCheckNum() {
        // The adapter's pitch array keeps the selected count in its last slot: with more than one
        // slot and a last value over 100 a toast warns and true is returned, so 101 selected gives
        // true and exactly 100 gives false.
        Boolean flag = false;
        if (fileSelectAdapter != null
                && fileSelectAdapter.getPitchNodes().length > 1
                && fileSelectAdapter.getPitchNodes()[fileSelectAdapter.getPitchNodes().length - 1] > 100) {
            Toast.makeText(context, "选中文件不得超过100个", Toast.LENGTH_SHORT).show();
            flag = true;
        }
        return flag;
    }

    private void moveCancel() {
        finish();
    }

    private void unbindDrawables(View view) {
        if (view.getBackground() != null) {
            view.getBackground().setCallback(null);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                unbindDrawables(((ViewGroup) view).getChildAt(i));
            }
            if (!(view instanceof AdapterView)) {
                ((ViewGroup) view).removeAllViews();
            }
        }
    }

    /**
     * Creates Global.uploadDao if needed before FileBiz.uploadVedio runs on the worker with the
     * adapter's pitchList, the target folder and the current tree; either result shows a toast and
     * finishes the activity, while an exception goes to DefaultExceptionHandler without finishing.
     */
    public void uploadMult() {
        AsyncTaskUtil.doSohuProgressAsync(context, "", "初始化上传", true,
        new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                if (Global.uploadDao == null) {
                    Global.uploadDao = new UploadDao(context);
                }
                return FileBiz.getInstance().uploadVedio(fileSelectAdapter.pitchList, targetFolderId, fileSelectAdapter.getData());
            }
        }, new com.sohu.pan.uiutil.Callback<Boolean>() {
            @Override
            public void onCallback(Boolean ok) {
                if (ok) {
                    // The last pitchList slot holds the number of selected files, which the toast
                    // reports.
                    Toast.makeText(context, fileSelectAdapter.pitchList[fileSelectAdapter.pitchList.length - 1] + "个文件开始上传", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(context, "启动上传失败", Toast.LENGTH_SHORT).show();
                }
                finish();
            }
        }, new com.sohu.pan.uiutil.Callback<Throwable>() {
            @Override
            public void onCallback(Throwable ex) {
                DefaultExceptionHandler.HANDLRER.handleException((Activity) context, ex);
            }
        }, false);
    }


    //选择网络链接的dialog框
    public Dialog showUploadNetCheck(Context context) {
        // Confirming calls uploadMult and dismisses, cancel only dismisses; the dialog is returned
        // unshown and the caller shows it.
        CustomDialog.Builder builderNET3G = new CustomDialog.Builder(context, SettingDialogType.NET3G);
        builderNET3G.setTitle(R.string.dialog_net3g_title).setPositiveButton(R.string.dialog_net3g_submit, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                uploadMult();
                dialog.dismiss();
            }
        }).setNegativeButton(R.string.dialog_net3g_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        CustomDialog dialogNET3G = builderNET3G.create();
        return dialogNET3G;
    }

    //选择上传后回退动作
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean done;
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0 && moveTab) {
            FBTree tree = fileSelectAdapter.getData().getParent();
            if (tree != null) {
                title.setText(SohupanBiz.getInstance().getName(tree.getName(), Integer.valueOf(28)));
                fileSelectAdapter.setData(tree);
                fileSelectAdapter.notifyDataSetChanged();
            }
            done = true;
        } else if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            finish();
            done = true;
        } else if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() >= 1) {
            finish();
            done = true;
        } else {
            done = super.onKeyDown(keyCode, event);
        }
        return done;
    }

    //返回及全选点击事件
    class FileListOnClickLisntener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            int ItemId = view.getId();
            switch (ItemId) {
                case R.id.ic_back:
                    finish();
                    break;
                case R.id.all_pitch_on:
                    // All rows count as selected when the last pitch slot equals the array length
                    // minus one: with 5 entries (length 6) and a last slot of 5 everything is
                    // cleared and the normal icon shows, otherwise all are selected and the
                    // pressed icon shows.
                    if (fileSelectAdapter != null && fileSelectAdapter.getPitchNodes().length > 1
                            && fileSelectAdapter.getPitchNodes()[fileSelectAdapter.getPitchNodes().length - 1] ==
                            fileSelectAdapter.getPitchNodes().length - 1) {
                        fileSelectAdapter.clearPitched();
                        mutlPithc.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.ic_check_all_normal));
                    } else if (fileSelectAdapter != null) {
                        fileSelectAdapter.setAllPitch();
                        mutlPithc.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.ic_check_all_pressed));
                    }
                    break;
                default:
                    break;
            }
        }
    }

}
