/*
 * Screen listing the entries in Global.uploadList, with live per-row updates driven by messages.
 * onCreate binds the list view, drawUi wires the back and resume-all buttons, and setListData
 * checks the list asynchronously, then attaches a FileUploadAdapter or shows the empty view.
 * onResume publishes a fresh UploadHandler in Global.uploadHandler so other code can post progress
 * messages; onDestroy clears the adapter and that field. The handler receives a string key in
 * msg.obj and finds the task in Global.uploadRefresh. It finds the row view in FileUploadAdapter's
 * refresh map and forwards start, progress, end and cancel events to the adapter.
 */
package com.sohu.pan.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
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
import com.sohu.pan.api.DownLoadBiz;
import com.sohu.pan.constants.DownloadNet;
import com.sohu.pan.constants.Global;
import com.sohu.pan.constants.NetworkState;
import com.sohu.pan.constants.SettingDialogType;
import com.sohu.pan.db.model.UploadFile;
import com.sohu.pan.exception.DefaultExceptionHandler;
import com.sohu.pan.uiutil.AsyncTaskUtil;
import com.sohu.pan.uiutil.CustomDialog;
import com.sohu.pan.uiutil.FileUploadAdapter;
import com.sohu.pan.uiutil.MyListView;
import com.sohu.pan.util.Log;

import java.util.concurrent.Callable;

public class UploadList extends AbstractAC1 {

    private final String TAG = "UploadList";

    /**
     * Stays null until setListData finds a non-empty list, and is nulled in onDestroy; every
     * handler path checks it before use.
     */
    private FileUploadAdapter fileAdapter;

    private TextView          title;

    private TextView          ic_back;

    public  TextView continueUpload;

    private MyListView mySelectListView;

    public Context context = null;

    /**
     * Looked up lazily in openEmpty; while it is null, closeEmpty does nothing and returns false.
     */
    public RelativeLayout     empty_view;

    @Override
    protected void activityOnReceive(final Context context, final Intent intent) {
        // Exceptions from the superclass receiver are logged and swallowed. printStackTrace is
        // used when the message is null, so Log.e is never given a null message.
        try {
            super.activityOnReceive(context, intent);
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

        setContentView(R.layout.uploadlist);
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        mySelectListView = (MyListView) findViewById(R.id.select_list_now);
        mySelectListView.setScrollBarStyle(1);

        // Assigned before drawUi and setListData, which both pass context on to listeners and the
        // async task.
        context = this;

        drawUi();
        setListData();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        // A new handler is installed on every resume, before super.onResume, so messages reach the
        // current instance.
        Global.uploadHandler = new UploadHandler(context);
        super.onResume();
    }

    @Override
    public void setListData() {
        setListData(Global.panUser.getUserId());
    }

    @Override
    protected void onDestroy() {

        // With the adapter nulled, any late handler message skips adapter work and only updates
        // the empty view.
        this.fileAdapter = null;
        this.mySelectListView = null;
        super.onDestroy();
        // Cleared after super.onDestroy so other code stops posting to this destroyed screen.
        Global.uploadHandler=null;
    }

    private void setListData(final String owner) {

        // The Callable returns false for a null or empty Global.uploadList and true otherwise. For
        // example, a list of 2 items shows the adapter, while 0 items or null shows the empty
        // view.
        AsyncTaskUtil.doAsync(this.context, "", "", false, new Callable<Boolean>() {

            @Override
            public Boolean call() throws Exception {
                Boolean flag = true;
                if (Global.uploadList == null) {
                    flag = false;
                } else {
                    if (Global.uploadList!=null && Global.uploadList.size() == 0) {
                        flag = false;
                    }
                }
                return flag;
            }

        }, new com.sohu.pan.uiutil.Callback<Boolean>() {

            @Override
            public void onCallback(Boolean result) {
                if (result) {
                    // The adapter wraps the same Global.uploadList object, so notifyDataSetChanged
                    // later reflects changes made to that list elsewhere.
                    fileAdapter = new FileUploadAdapter(context, Global.uploadList);
                    if (fileAdapter != null) {
                        mySelectListView.setAdapter(fileAdapter);
                    }
                    closeEmpty();
                } else {
                    openEmpty();
                }
            }
        }, new com.sohu.pan.uiutil.Callback<Throwable>() {

            @Override
            public void onCallback(Throwable throwable) {
                // Failures of the background check go to DefaultExceptionHandler with this
                // activity.
                DefaultExceptionHandler.HANDLRER.handleException((Activity) context, throwable);
            }
        }, true);
    }

    /**
     * Uses the same null-or-empty rule as setListData and is re-run after handler events, so the
     * empty view follows the list as tasks finish or are cancelled.
     */
    public void checkEmpty() {

        if (Global.uploadList != null && Global.uploadList.size() != 0) {
            closeEmpty();
        } else {
            openEmpty();
        }

    }

    /**
     * Returns true only when it actually hid a visible empty view.
     */
    public Boolean closeEmpty() {

        Boolean flag = false;
        if (empty_view != null && empty_view.getVisibility() == View.VISIBLE) {
            empty_view.setVisibility(View.GONE);
            flag = true;
        }
        return flag;
    }

    /**
     * The first call finds, shows and makes the view clickable. Later calls re-show it only if it
     * is GONE, so an INVISIBLE view stays hidden.
     */
    public void openEmpty() {
        if (empty_view == null) {
            empty_view = (RelativeLayout) findViewById(R.id.empty_view);
            empty_view.setVisibility(RelativeLayout.VISIBLE);
            empty_view.setClickable(true);
        } else if (empty_view.getVisibility() == View.GONE) {
            empty_view.setVisibility(RelativeLayout.VISIBLE);
        }

    }

    public void drawUi() {
        this.title = (TextView) findViewById(R.id.select_num);
        this.ic_back = (TextView) findViewById(R.id.ic_back);
        this.ic_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                UploadList.this.finish();
            }
        });

        this.continueUpload = (TextView) findViewById(R.id.all_resume);
        this.continueUpload.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // GPRS with the WIFI-only setting asks for confirmation first. Any other state
                // except NONE resumes all uploads at once, and NONE only shows a toast.
                if (NetworkState.GPRS == Global.networkState
                    && Global.downloadNet == DownloadNet.ONLYWIFY) {
                    showUploadNetCheck(UploadList.this.context).show();
                } else if (NetworkState.NONE != Global.networkState) {
                    DownLoadBiz.getInstance().doReloadUpload(UploadList.this.context);
                } else {
                    Toast.makeText(UploadList.this.context, "当前没有网络连接",
                        Toast.LENGTH_SHORT).show();
                }
            }

        });

    }
    
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
    }

    /**
     * The positive button triggers the same doReloadUpload as the direct path in drawUi; the
     * negative button just dismisses.
     */
    public Dialog showUploadNetCheck(final Context context) {

        final CustomDialog.Builder builderNET3G = new CustomDialog.Builder(context,
            SettingDialogType.NET3G);
        builderNET3G.setTitle(R.string.dialog_net3g_title)
            .setPositiveButton(R.string.dialog_net3g_submit, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(final DialogInterface dialog, final int which) {
                    DownLoadBiz.getInstance().doReloadUpload(context);
                    dialog.dismiss();
                }
            }).setNegativeButton(R.string.dialog_net3g_cancel, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(final DialogInterface dialog, final int which) {
                    dialog.dismiss();
                }
            });

        return builderNET3G.create();

    }

    /**
     * Walks the view tree depth first, detaching background drawable callbacks and then removing
     * children. AdapterView is skipped because it does not support removeAllViews.
     */
    private void unbindDrawables(View view) {
        if (view.getBackground() != null) {
            view.getBackground().setCallback(null);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                unbindDrawables(((ViewGroup) view).getChildAt(i));
            }
            // AdapterView does not support removeAllViews
            if (!(view instanceof AdapterView)) {
                ((ViewGroup) view).removeAllViews();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back always finishes the activity whatever the repeat count, and the event is consumed;
        // other keys get the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            finish();
        } else if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() >= 1) {
            finish();
        } else {
            return super.onKeyDown(keyCode, event);
        }
        return true;
    }

    /**
     * Inner class, so it reads the outer fileAdapter and calls checkEmpty on the activity's views.
     */
    public class UploadHandler extends Handler {

        private Context context;

        public UploadHandler(Context context) {
            this.setContext(context);
        }

        @Override
        public void handleMessage(Message msg) {
            // msg.obj is expected to be a String key into Global.uploadRefresh; a non-String
            // object would fail this cast.
            String msgString = (String) msg.obj;//取出数据
            // 30102 and 30103 both go to doEnd. 30107 only refreshes the adapter, while 10101010
            // also re-checks emptiness, and 1910 shows a full-storage toast and then cancels.
            switch (msg.what) {
                case 30107:
                    if (fileAdapter != null) fileAdapter.notifyDataSetChanged();
                    break;

                case 30100:
                    doStart(msgString);
                    break;

                case 30101:
                    doRefresh(msgString);
                    break;

                case 30102:
                    doEnd(msgString);
                    break;
                case 30103:
                    doEnd(msgString);
                    break;

                case 30104:
                    doCancle(msgString);
                    break;
                case 10101010:
                    if (fileAdapter != null) fileAdapter.notifyDataSetChanged();

                    checkEmpty();

                    break;
                case 1910:
                    Toast.makeText(context, "SD卡存储空间已满", Toast.LENGTH_SHORT).show();
                    doCancle(msgString);
                    break;
                default:
                    break;
            }//switch
        }//handleMessage

        public Context getContext() {
            return context;
        }

        public void setContext(Context context) {
            this.context = context;
        }

        private void doCancle(String msgString) {
            //这里还可以加入处理item的方法，暂停后按钮的文字的改变
            if (fileAdapter != null) fileAdapter.cancelUpload(msgString);
            checkEmpty();
            Log.i("cancelUpload", "cacel " + msgString);
        }

        /**
         * Without an adapter only the empty view is updated. A null row view skips the adapter
         * call, so tasks with no registered view are ignored here.
         */
        private void doStart(String msgString) {
            if(fileAdapter != null){
            //这里还可以加入处理item的方法，开始按钮文字和样式的改变
            View v = getTargetView(msgString);
            if (v != null) fileAdapter.startUpload(v, msgString);
            checkEmpty();
            
            Log.i("startUpload  fileAdapter", "start " + msgString);
}else{
    checkEmpty();
    Log.i("startUpload  ", "start " + msgString);
}

            
        }

        /**
         * The adapter receives only the key here, so no row view lookup is needed.
         */
        private void doEnd(String msgString) {
            if(fileAdapter != null){
              //这里还可以加入处理item的方法，开始按钮文字和样式的改变
            fileAdapter.endUpload(msgString);
            
            checkEmpty();
            Log.i("Upload  fileAdapter", "   doEnd " + msgString);
        }else{
            Log.i("Upload  ", "doEnd " + msgString);
            checkEmpty();    
        }
    }

        /**
         * Progress updates need the row view, because doChangeSeekBar changes that row directly.
         */
        private void doRefresh(String msgString) {
            if(fileAdapter != null ){
           
            //这里还可以加入处理item的方法，item刷新,进度条的改变
            View v = getTargetView(msgString);
            if (v != null && fileAdapter != null) {
                fileAdapter.doChangeSeekBar(v, msgString);
            }
            checkEmpty();
            Log.i("Upload fileAdapter", "   doRefresh " + msgString);
        }else{
            checkEmpty();
            Log.i("Upload  ", "   doRefresh " + msgString);
        }
    }

        /**
         * Builds the key as path + "|" + dirId, so a task with path "/a.txt" and dirId "5" maps to
         * "/a.txt|5". It returns null when the task is unknown or the view map is null or empty.
         */
        private synchronized View getTargetView(String msgString) {
            View v = null;
            UploadFile task = Global.uploadRefresh.get(msgString);
            if (task == null) {
                return v;
            } else if (FileUploadAdapter.getRefreshViewMap() != null
                && FileUploadAdapter.getRefreshViewMap().size() > 0) {
                v = (View) FileUploadAdapter.getRefreshViewMap().get(
                    task.getPath() + "|" + task.getDirId());
            }
            return v;
        }

    } //UploadHandler

}
