/*
 * Runs a sticky background service that keeps a message connection alive and turns each pushed
 * message into a status-bar notification. onCreate fills Global with device info, the current user
 * and the access token. Each start command either launches ResidentThread on a one-thread executor
 * or stops everything, depending on the saved message setting and a logged-in user. The thread
 * posts what 510 messages to BgHandler, which counts them, stores the latest one and redraws a
 * single notification. The executor, thread, Future, task pool and latest message are static, so
 * they outlive one service instance.
 */
package com.sohu.pan.service;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.widget.RemoteViews;

import com.sohu.pan.R;
import com.sohu.pan.activity.Start;
import com.sohu.pan.api.SohupanBiz;
import com.sohu.pan.constants.Global;
import com.sohu.pan.db.dao.PanUserDao;
import com.sohu.pan.db.model.SohupanMessage;
import com.sohu.pan.download.TaskPool;
import com.sohu.pan.savedata.SaveData;
import com.sohu.pan.task.PanTask;
import com.sohu.pan.task.ResidentThread;
import com.sohu.pan.util.Log;
import com.sohu.pan.util.Mapplication;
import com.sohu.pan.util.SohupanUtil;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class BackgroundService extends Service {

    /**
     * Static so a restarted service reuses the same executor and thread instead of starting a
     * second loop; doGetMessageConsumer creates them lazily.
     */
    public static ExecutorService getMessageService;
    public static ResidentThread residentThread;
    private static Future<?> residentFuture;
    public static int needCreateDialog = 0;

    public static int threadNum = 1;

    /**
     * Task queue shared with ResidentThread, whose loop keeps running only while this pool holds a
     * task.
     */
    public static TaskPool<PanTask> taskPool = new TaskPool<PanTask>(10);

    private NotificationManager mNotificationManager = null;
    public static int messageNum = 0;
    public static SohupanMessage message = null;

    private Context context;
    private Notification myNotification;
    private RemoteViews contentView;

    private static final int NOTIFY_ID_0 = 0;

    private static final String TAG = "BackgroundService";

    /**
     * Unread count shown in the notification title; raised once per pushed message and reset to 0
     * on NOTIFY_CLICK.
     */
    public int total = 0;
    private boolean isExit = true;

    @Override
    public void onCreate() {
        super.onCreate();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("EXIT");
        intentFilter.addAction("NOTIFY_CLICK");
        intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        intentFilter.addAction("USER_LOGOUT");
        intentFilter.addAction("MESSAGE_OFF");
        registerReceiver(broadcastReceiver, intentFilter);
        mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        context = this;
        initGlobalPhoneInfo();
        PanUserDao puDAO = new PanUserDao(context);
        // The user must be loaded here, before onStartCommand, because the start decision needs a
        // logged-in user; getGlobalInfo is only requested when one exists.
        Global.panUser = puDAO.getCurrentUser();
        if (null != Global.panUser) {
            SohupanBiz.getInstance().getGlobalInfo(context);
        }
        Global.access_token = SaveData.getInstance().getAccessToken(context);
        Global.networkState = SohupanBiz.getNetworkState(this);
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Polling starts only when the saved message setting is on and a user is logged in;
        // otherwise the thread is stopped and the service stops itself. START_STICKY asks the
        // system to recreate the service after it is killed.
        if (true == SaveData.getInstance().getOpenedMessage(context) && null != Global.panUser) {
            doGetMessageConsumer();
        } else {
            Log.i(TAG, "CLOSE GET MESSAGE");
            closeGetMessage();
        }
        return START_STICKY;
    }


    @Override
    public void onDestroy() {
        unregisterReceiver(broadcastReceiver);
        mNotificationManager.cancelAll();
        super.onDestroy();
    }


    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Builds or refreshes one notification under NOTIFY_ID_0, so each message replaces the
     * previous one instead of adding another. The Notification object is made once and reused, and
     * on that first build the shown count is set to 1 whatever was passed. Body and time come from
     * the static message, so it must be assigned first, as BgHandler does. A count of 0 or less
     * does nothing, and any exception is only logged.
     */
    private void setupNotification(int messageCount) {
        if (messageCount > 0) {
            try {
                CharSequence ticker = "有新的消息";
                if (myNotification == null) {
                    messageCount = 1;
                    myNotification = new Notification(android.R.drawable.stat_notify_more, ticker, System.currentTimeMillis());
                    //FLAG_AUTO_CANCEL: 自动清除 FLAG_NO_CLEAR: 不清除, 需要用户主动删除
                    myNotification.flags = Notification.FLAG_AUTO_CANCEL;
                }
                contentView = new RemoteViews(context.getPackageName(), R.layout.message_layout);
                contentView.setTextViewText(R.id.title, "示例云存储发来" + messageCount + "条消息");
                contentView.setTextViewText(R.id.content, getMessageInfo(message));
                contentView.setTextViewText(R.id.notif_time, message.getShow_time());
                myNotification.contentView = contentView;
                // FLAG_UPDATE_CURRENT makes an earlier pending intent with the same request code
                // take the new intents and extras.
                PendingIntent contentIntent = PendingIntent.getActivities(context, 0, getAllIntent(), PendingIntent.FLAG_UPDATE_CURRENT);
                myNotification.contentIntent = contentIntent;
                mNotificationManager.notify(NOTIFY_ID_0, myNotification);
            } catch (Exception e) {
                if (e.getMessage() == null) {
                    e.printStackTrace();
                } else {
                    Log.e("Notification", e.getMessage());
                }
            }
        }

    }

    /**
     * 得到上次退出时的界面
     */
    public Intent[] getAllIntent() {
        // Returns a one-element array: the top open activity from Mapplication if there is one,
        // else Start, each with extra start=msg so the target can tell it was opened from a
        // message. Any exception leaves the result null.
        Intent[] intents = null;
        try {
            Activity act = Mapplication.getInstance().getOpenedTopActivity();
            if (act != null) {
                Log.e("BackgroundService", act.getClass().toString());
                Intent intentAct = new Intent(context, act.getClass());
                intentAct.setAction(Intent.ACTION_MAIN);
                intentAct.addCategory(Intent.CATEGORY_LAUNCHER);
                intentAct.putExtra("start", "msg");
                intents = new Intent[1];
                intents[0] = intentAct;
            } else {
                // 没有打开上次登录的界面
                Intent intent = new Intent(context, Start.class);
                intent.setAction(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.putExtra("start", "msg");
                intents = new Intent[1];
                intents[0] = intent;
            }
        } catch (Exception e) {
            // 其他情况不跳转
        }
        return intents;
    }

    /**
     * 处理接收到的广播
     */
    private final BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only MESSAGE_OFF and NOTIFY_CLICK change state here; MESSAGE_OFF is matched without
            // regard to case.
            if (intent.getAction().equalsIgnoreCase("MESSAGE_OFF")) {
                closeGetMessage();
            }
            if (intent.getAction().equals("NOTIFY_CLICK")) {
                total = 0;
                return;
            }
        }
    };

    /**
     * Starts polling without duplicates: a missing executor, pool, seed task or thread is created,
     * and the thread is submitted only when it has no Future or its last run has ended. A newly
     * created thread clears the old Future, so it is always submitted. The stop flag is cleared
     * first because ResidentThread starts with it set and would exit at once.
     */
    public void doGetMessageConsumer() {
        if (null == getMessageService) {
            getMessageService = Executors.newFixedThreadPool(threadNum);
        }
        if (null == taskPool) {
            taskPool = new TaskPool<PanTask>(10);
        }
        // The ResidentThread loop needs one task in the pool to start; after that it queues its
        // own next task each round.
        if (taskPool.size() <= 0) {
            taskPool.putHead(new PanTask());
        }

        if (null == residentThread) {
            residentThread = new ResidentThread(taskPool, bgHandler, context);
            residentFuture = null;
        }

        residentThread.setBeStop(false);
        if (null == residentFuture || residentFuture.isDone()) {
            residentFuture = getMessageService.submit(residentThread);
        }

    }

    /**
     * The running loop sees the stop flag on its next round, which may come after its 30 second
     * sleep. Nulling the static reference makes the next doGetMessageConsumer build a new thread.
     */
    public void closeGetMessage() {
        if (null != residentThread) {
            residentThread.setBeStop(true);
            residentThread.closeSocket();
            residentThread = null;
        }
        stopSelf();
    }

    /**
     * Created with the service on the main thread, so messages posted by the socket are handled on
     * that thread's looper.
     */
    public BgHandler bgHandler = new BgHandler();

    @SuppressLint("HandlerLeak")
    class BgHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Counts one more message, saves its update time, then refreshes the notification.
                // The message comes as msg.obj and is kept in the static message for the
                // notification.
                case 510:
                    message = (SohupanMessage) msg.obj;
                    total++;
                    // ResidentThread.newConnect reads this saved time as its start time when it
                    // reconnects.
                    SaveData.getInstance().saveNewMessageTime(BackgroundService.this.context, message.getUpdate_time());
                    setupNotification(total);
                    break;

                default:
                    super.handleMessage(msg);
            }
        }
    }

    /**
     * Gives the quoted file name plus an action word for op 0, 3 or 4; a null message or any other
     * op gives an empty string.
     */
    public String getMessageInfo(SohupanMessage message) {
        String messageStr = "";
        if (null != message) {
            switch (message.getOp()) {
                // 已上传
                case 0:
                    messageStr = "\"" + message.getName() + "\"已上传";
                    break;

                // 已删除
                case 3:
                    messageStr = "\"" + message.getName() + "\"已删除";
                    break;

                // 已更新
                case 4:
                    messageStr = "\"" + message.getName() + "\"已更新";
                    break;
                default:

            }
        }
        return messageStr;
    }

    /**
     * Copies device details into Global: the Wi-Fi MAC address, the SDK level into model, the
     * release string into phoneType, the device model, the device and subscriber IDs, a gid and
     * the app version name.
     */
    private void initGlobalPhoneInfo() {
        WifiManager wifi = (WifiManager) getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi.getConnectionInfo();
        Global.mac = info.getMacAddress();
        new Build();
        Global.model = Build.VERSION.SDK;
        Global.phoneType = Build.VERSION.RELEASE;
        Global.phoneName = Build.MODEL;
        TelephonyManager bd2 = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        Global.imei = bd2.getDeviceId();
        Global.imsi = bd2.getSubscriberId();
        Global.gid = SohupanUtil.getGid();
        Global.virsion = SohupanUtil.getCurrentVersion(BackgroundService.this).versionName;
    }
}
