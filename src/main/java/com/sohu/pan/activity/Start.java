/*
 * Splash screen that prepares shared state in Global and then routes the user to the next screen
 * after at least about 3 seconds. onCreate creates the shared DAOs, records network state and
 * device details, stores the start time, then calls checkToken. checkToken runs initGlobal off the
 * UI thread, which loads the current user, settings and URLs and may start background sync
 * threads. It then sleeps for whatever is left of the 3 seconds. Both the success and the failure
 * callback post message 1000, which activityHandleMessage turns into startToSohupan, so navigation
 * happens even if initGlobal throws.
 */
package com.sohu.pan.activity;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.view.Display;
import android.view.Menu;

import com.sohu.pan.R;
import com.sohu.pan.api.FileBiz;
import com.sohu.pan.api.SohupanBiz;
import com.sohu.pan.constants.Global;
import com.sohu.pan.constants.NetworkState;
import com.sohu.pan.db.dao.IdownloadDao;
import com.sohu.pan.db.dao.OperationDao;
import com.sohu.pan.db.dao.PanDirectoryDao;
import com.sohu.pan.db.dao.PanFileDao;
import com.sohu.pan.db.dao.PanUserDao;
import com.sohu.pan.download.SetLibrary;
import com.sohu.pan.download.SyncData;
import com.sohu.pan.download.UpdateVersionService;
import com.sohu.pan.savedata.SaveData;
import com.sohu.pan.uiutil.AsyncTaskUtil;
import com.sohu.pan.uiutil.ToastUtil;
import com.sohu.pan.util.Log;
import com.sohu.pan.util.SohupanUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

public class Start extends AbstractAC1 {

    private final String TAG = "Start";

    private Context context = this;
    
    /**
     * Timestamp in the units of SohupanUtil.currentTime(); set in onCreate just before checkToken
     * and read on the background thread to work out the remaining wait.
     */
    private long start = 0;

    @Override
    protected void activityHandleMessage(final Message msg) {
        super.activityHandleMessage(msg);
        // Message 1000 comes only from checkToken's two callbacks, so navigation runs on the UI
        // thread after initialisation finishes or fails.
        switch (msg.what) {
            case 1000:
                startToSohupan();
                break;
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MobclickAgent.onError(this);

        // The DAOs must exist in Global before anything else runs; initDao also loads
        // Global.panUser if it is still null.
        initDao();
        this.context = this;
        setContentView(R.layout.start);
        Global.networkState = SohupanUtil.getNetworkState(this.context);
        if (Global.networkState == NetworkState.NONE) {
            ToastUtil.showToast(this.context, "当前没有网络连接");
        }
        initGlobalPhoneInfo();
        // Must be set before checkToken, or the wait would be measured from 0 and skipped.
        start = SohupanUtil.currentTime();
        checkToken();

    }

    private void startToSohupan() {
        Intent intent = null;

        // initGlobal can set panUser back to null after a forced logout, which sends the user to
        // Login here.
        if (Global.panUser == null) {
            intent = new Intent(this, Login.class);
        } else {
            Boolean hadDone = SaveData.getInstance().getNetSettingDone(context);
            if (!hadDone) {
                intent = new Intent(this, NetSetting.class);
            } else {
                intent = new Intent(this, FileList.class);
                // FileList is told through this extra to check the cipher; only this branch sets
                // it.
                intent.putExtra("checkCipher", true);
            }
        }
        // CLEAR_TOP plus finish() keeps the splash screen out of the back stack.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    @SuppressWarnings("deprecation")
    private void initGlobalPhoneInfo() {
        Global.networkState = SohupanUtil.getNetworkState(context);

        Display display = getWindowManager().getDefaultDisplay();
        Global.screenWidth = display.getWidth();
        Global.screenHeight = display.getHeight();

        WifiManager wifi = (WifiManager)this.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi.getConnectionInfo();
        // The MAC address comes from the current Wi-Fi connection info.
        Global.mac = info.getMacAddress();

        new Build();
        // Stores the SDK level string as model and the release string as phoneType; initGlobal
        // passes phoneType to checkSdk to decide video_on_off.
        Global.model = Build.VERSION.SDK;
        Global.phoneType = Build.VERSION.RELEASE;
        Global.phoneName = Build.MODEL;

        TelephonyManager tm = (TelephonyManager)this
            .getSystemService(Context.TELEPHONY_SERVICE);
        // IMEI and IMSI come from TelephonyManager.
        Global.imei = tm.getDeviceId();
        Global.imsi = tm.getSubscriberId();
        Global.gid = SohupanUtil.getGid();
        Global.virsion = SohupanUtil.getCurrentVersion(this).versionName;
    }

    /**
     * Empties both the normal and the temp rows of the file and directory tables.
     */
    private void clearData() {
        // 清除数据库数据
        Global.panFileDao.myDeleteAll();
        Global.panFileDao.myDeleteTempAll();
        Global.panDirectoryDao.myDeleteAll();
        Global.panDirectoryDao.myDeleteTempAll();
    }

    /**
     * Runs on the background thread from checkToken, so it must not touch views; any exception it
     * throws reaches the failure callback, which still navigates.
     */
    private void initGlobal() {

        if (Global.newVersion) {
            FileBiz.getInstance().clearDirectory();
        }

        PanUserDao userDao = new PanUserDao(context);
        Global.panUser = userDao.getCurrentUser();
        Global.userEmail = SaveData.getInstance().getUserEmail(context);
        Global.downloadNet = SaveData.getInstance().getNetSetting(context);
        if (Global.panUser != null) {

            Global.video_on_off = SohupanBiz.checkSdk(Global.phoneType)
                && SaveData.getInstance().getHasVideo(context);
            SohupanBiz.checkSdk(Global.model);
            Log.i(TAG, "start BackgroundService");

            // If the share-update flag is not set, the user is logged out and panUser is cleared,
            // so startToSohupan opens Login; the flag is then written through setShareUpdate.
            if (!SaveData.getInstance().getShareUpdate(context)) {
                SohupanBiz.getInstance().logOut(context);
                SaveData.getInstance().setShareUpdate(context);
                Global.panUser = null;

            } else {
                // 全局信息获取
                SohupanBiz.getInstance().getGlobalInfo(context);
                FileBiz.getInstance().createSavePath();
                Global.uploadUrl = SaveData.getInstance().getUploadUrl(context);
                Global.downloadUrl = SaveData.getInstance().getDownloadUrl(context);

                // The version service starts only when a check is due and some network is present.
                if (SaveData.getInstance().checkVersionNeedCheck(context)
                    && Global.networkState != NetworkState.NONE) {
                    Intent intent = new Intent(this, UpdateVersionService.class);
                    this.startService(intent);
                }

                // Runs exactly one job on a thread nobody waits for: an owner sync if that is not
                // done, else a share sync if that is not done, else SetLibrary.
                if (!SaveData.getInstance().getSyncOwnerDown(context)) {
                    Thread t = new Thread(new SyncData(context, true, true));
                    t.start();
                } else if (!SaveData.getInstance().getSyncShareDown(context)) {
                    Thread t = new Thread(new SyncData(context, false, true));
                    t.start();
                } else {
                    Thread t = new Thread(new SetLibrary(context));
                    t.start();
                }
            }
        } else {
            // With no user, the flag is written at once, so the forced logout branch cannot apply
            // to this launch.
            SaveData.getInstance().setShareUpdate(context);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    /**
     * 检查是否有登录凭证
     */
    public void checkToken() {
        // The Callable runs off the UI thread and always returns true; either callback posts
        // message 1000.
        AsyncTaskUtil.doAsyncNoPD(this, new Callable<Boolean>() {

            @Override
            public Boolean call() {
                try {
                    initGlobal();
                    
                    long current = SohupanUtil.currentTime();
                    // The wait is the time left over of 3 seconds. If initGlobal ends 1
                    // second after start, the screen stays about 3 seconds in all. If the elapsed
                    // value has already reached 3000, there is no wait.
                    if (current - start < 3000) {
                         TimeUnit.MILLISECONDS.sleep(3000 - (current - start));
                    }
                    
                } catch (InterruptedException e) {
                    // An interrupted sleep only shortens the splash; the call still returns true
                    // and navigation goes ahead.
                    Log.e(TAG, e.getMessage());
                }
                return true;
            }

        }, new com.sohu.pan.uiutil.Callback<Boolean>() {

            @Override
            public void onCallback(Boolean flag) {
                acHandler.sendEmptyMessage(1000);
            }
        }, new com.sohu.pan.uiutil.Callback<Throwable>() {

            @Override
            public void onCallback(Throwable throwable) {
                acHandler.sendEmptyMessage(1000);

            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning false means no options menu is shown.
        return false;
    }

    /**
     * Each DAO is created only when its Global field is null, so instances already built elsewhere
     * are reused.
     */
    public void initDao() {
        if (Global.panDirectoryDao == null) {
            Global.panDirectoryDao = new PanDirectoryDao(context);
        }
        if (Global.iDownloadDao == null) {
            Global.iDownloadDao = new IdownloadDao(context);
        }

        if (Global.panFileDao == null) {
            Global.panFileDao = new PanFileDao(context);
        }

        if (Global.operationDao == null) {
            Global.operationDao = new OperationDao(context);
        }
        if (Global.panUser == null) {
            PanUserDao userDao = new PanUserDao(context);
            Global.panUser = userDao.getCurrentUser();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

}
