/*
 * Keeps a message WebSocket alive from a task loop: each type 0 task reconnects or sends a
 * heartbeat, then queues the next task. Messages pushed over the socket reach the Handler passed
 * in. The volatile stop flag starts set, so setBeStop(false) must be called before run, or the
 * loop exits at once.
 */
package com.sohu.pan.task;

import android.content.Context;
import android.os.Handler;

import com.sohu.pan.HttpWork.GetUrl;
import com.sohu.pan.constants.Global;
import com.sohu.pan.download.TaskPool;
import com.sohu.pan.savedata.SaveData;
import com.sohu.pan.util.Log;
import com.sohu.pan.wuhan.PanWebSocket;

import org.java_websocket.WebSocket;

/**
 * 常驻线程
 */
public class ResidentThread extends Thread {

    private String TAG = "ResidentThread";
    private TaskPool<PanTask> taskPool;
    private Handler handler;
    private Context context;
    private volatile boolean beStop = true;
    private PanWebSocket panWebSocket;
    /**
     * Start time sent on reconnect; it is replaced by the saved new message time whenever a
     * context is present.
     */
    private Long getMessageStartTime = 1410491104000L;

    public ResidentThread(TaskPool<PanTask> taskPool, Handler handler, Context context) {
        this.taskPool = taskPool;
        this.handler = handler;
        this.context = context;

    }

    /**
     * Each round takes one task. For type 0 it reconnects when there is no socket, no connection
     * or a closed socket; otherwise it sends "{}". It then queues a new task and sleeps 30 seconds,
     * so the loop runs until stopped or interrupted. Other task types are taken and dropped. An
     * interrupt during the sleep ends run() through the catch.
     */
    public void run() {
        try {
            // Each type 0 round queues its successor, so the pool stays non-empty and only the
            // stop flag, an interrupt or an exception ends the loop.
            while (!Thread.interrupted() && taskPool.getPoolSize() > 0) {
                if (beStop) {
                    break;
                }
                PanTask snsTask = taskPool.get();
                int type = snsTask.getTaskType();
                switch (type) {
                    // 常驻
                    case 0:
                        if (null == panWebSocket) {
                            newConnect();
                        } else if (panWebSocket.getConnection() == null) {
                            newConnect();
                        } else if (panWebSocket.getReadyState() == WebSocket.READYSTATE.CLOSED) {
                            newConnect();
                        } else {
                            try {
                                panWebSocket.send("{}");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        taskPool.putLast(new PanTask());
                        Thread.sleep(30000L);
                        break;
                }
            }
            Log.i(TAG, " ResidentThread  STOP ");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isBeStop() {
        return beStop;
    }

    public void setBeStop(boolean beStop) {
        this.beStop = beStop;
    }

    /**
     * A close failure is printed and not rethrown.
     */
    public void closeSocket() {
        try {
            if (null != panWebSocket) {
                panWebSocket.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The first connect after login, marked by Global.loginStartMessage, passes no start time and
     * clears the flag; later connects pass getMessageStartTime as a string. An exception from
     * connect is not caught here and ends run through its outer catch.
     */
    public void newConnect() {
        if (null != context) {
            getMessageStartTime = SaveData.getInstance().getNewMessageTime(context);
        }
        if (Global.loginStartMessage) {  // 登录的那一刻
            Global.loginStartMessage = false;
            panWebSocket = GetUrl.getInstance().getMessage(handler,null);
            panWebSocket.connect();
        } else {
            panWebSocket = GetUrl.getInstance().getMessage(handler,getMessageStartTime.toString() );
            panWebSocket.connect();
        }

    }
}
