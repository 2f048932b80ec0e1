/*
 * A background thread that moves parsed sync batches from a shared DataContent into the database
 * through SyncBiz.saveData. It polls while a paired GetDataWorkerTow producer is running. When a
 * save reports completion and the producer has marked owner or share sync END, it handles that end
 * once: it sets the persisted done flag and rebuilds views through DataAdministrator. When the
 * queue is empty and the producer has stopped, it stops itself and rebuilds views for any side the
 * producer marked ERROR. setGetDataWorker must be called before start, because the loop reads the
 * producer with no null check.
 */
package com.sohu.pan.download;

import android.content.Context;

import com.sohu.pan.api.DataAdministrator;
import com.sohu.pan.api.SyncBiz;
import com.sohu.pan.constants.Global;
import com.sohu.pan.constants.NetworkState;
import com.sohu.pan.constants.SyncTpye;
import com.sohu.pan.savedata.SaveData;
import com.sohu.pan.util.DataContent;
import com.sohu.pan.util.Log;

public class SaveDataWorker extends Thread {

    private final String TAG = "SyncFactory";
    private final Context context;
    private GetDataWorkerTow getDataWorker;
    private DataContent dataContent;
    /**
     * Other threads set this to ask the loop to stop, and the finally block sets it true when the
     * thread ends. run resets it to false on entry, so a stop request made before run starts is
     * lost.
     */
    public volatile Boolean beStop = false;
    /**
     * Each side goes from DOING to END at most once. The checks against these fields keep the
     * end-of-sync work from repeating.
     */
    public SyncTpye syncOwner = SyncTpye.DOING;
    public SyncTpye syncShare = SyncTpye.DOING;

    public SaveDataWorker(Context context, DataContent dataContent) {
        this.context = context;
        this.dataContent = dataContent;
    }

    @Override
    public void run() {
        try {
            long startTime = System.currentTimeMillis();
            this.beStop = false;
            Log.e("SaveDataWorker开始时间   ", System.currentTimeMillis() + "");
            // With no network the thread returns before the loop, but the finally block still
            // marks it stopped.
            if (NetworkState.NONE == Global.networkState) {
                return;
            }
            while (true) {
                // 如果线程结束就已经
                if (this.beStop) {
                    break;
                }
                // The queue is checked before the producer's stop flag, so every queued batch is
                // saved before the worker can stop.
                if (dataContent != null && dataContent.syncContent.size() > 0) {
                    Log.i("dataContent.syncContent.size() ", dataContent.syncContent.size() + "");

                    Thread.sleep(10);
                    // 存入数据库
                    Boolean isComplete = SyncBiz.getInstance().saveData(dataContent.syncContent.get(), dataContent, dataContent.totalSize);
                    if (isComplete) {
                        // Owner completion is tested first. If both producer flags are END on the
                        // same completed save, share is handled only on a later completed save.
                        if (getDataWorker.syncOwner == SyncTpye.END && syncOwner != SyncTpye.END) {
                            Log.e("syncOwner ", " end ");
                            syncOwner = SyncTpye.END;
                            Log.e("syncOwner ", "存储数据库完毕");
                            Log.e("syncOwner结束时间   ", System.currentTimeMillis() + "");
                            Log.e("syncOwner花费时间  ", (System.currentTimeMillis() - startTime) + "毫秒");
                            // The bus-log time and the owner-done flag are persisted before the
                            // file and collection views are rebuilt.
                            SaveData.getInstance().saveBusLogTime(context);
                            SaveData.getInstance().setSyncOwnerDown(context, true);
                            DataAdministrator dataAdministrator = new DataAdministrator(context);
                            dataAdministrator.setCreateDataType();
                            dataAdministrator.createMyFileData();
                            dataAdministrator.createCollectionData();
                        } else if (getDataWorker.syncShare == SyncTpye.END && syncShare != SyncTpye.END) {
                            Log.e("syncShare ", " end ");
                            syncShare = SyncTpye.END;
                            Log.i("syncShare ", "存储数据库完毕");
                            Log.e("syncShare结束时间   ", System.currentTimeMillis() + "");
                            Log.e("syncShare花费时间  ", (System.currentTimeMillis() - startTime) + "毫秒");
                            DataAdministrator dataAdministrator = new DataAdministrator(context);
                            dataAdministrator.setCreateDataType();
                            dataAdministrator.createMyShareData();
                            // For share, the done flag is set after the share view is rebuilt,
                            // which is the reverse of the owner order.
                            SaveData.getInstance().setSyncShareDown(context, true);
                        }
                    }
                }
                // 解析没数据默认是还在转换分析数据
                else {
                    // The producer has stopped and nothing is queued, so beStop is set and the
                    // loop exits at the next check.
                    if (getDataWorker.beStop) {
                        beStop = true;
                        if (getDataWorker.syncOwner == SyncTpye.ERROR) {
                            Log.i("analyzeWorker.syncOwner ", "SyncTpye.ERROR");
                            DataAdministrator dataAdministrator = new DataAdministrator(context);
                            dataAdministrator.setCreateDataType();
                            dataAdministrator.createMyFileData();
                            dataAdministrator.createCollectionData();
                        }
                        // A share ERROR also deletes the current user's temporary files and
                        // directories from the DAOs, after the share view is rebuilt.
                        if (getDataWorker.syncShare == SyncTpye.ERROR) {
                            Log.i("analyzeWorker.syncShare ", "SyncTpye.ERROR");
                            DataAdministrator dataAdministrator = new DataAdministrator(context);
                            dataAdministrator.setCreateDataType();
                            dataAdministrator.createMyShareData();
                            Global.panFileDao.deleteTempFiles(Global.panUser.getUserId());
                            Global.panDirectoryDao.deleteTempDirectorys(Global.panUser.getUserId());
                        }
                    } else {
                        // The 100 ms poll runs only while the producer is still working and the
                        // queue is empty.
                        Thread.sleep(100);
                    }
                }
            }
            // This is reached only on a normal exit, after which getDataContent returns null. The
            // exception path leaves the field set.
            dataContent = null;
            Log.e("SaveDataWorker结束时间   ", System.currentTimeMillis() + "");
            Log.e("SaveDataWorker花费时间   ", (System.currentTimeMillis() - startTime) + "毫秒");
        } catch (Exception e) {
            if (e.getMessage() == null) {
                e.printStackTrace();
            } else {
                Log.e(TAG, e.getMessage());
            }
        } finally {
            Log.i(TAG, "AnalyzeWorker done");
            this.beStop = true;
        }
    }

    public DataContent getDataContent() {
        return dataContent;
    }

    public GetDataWorkerTow getGetDataWorker() {
        return getDataWorker;
    }

    public void setGetDataWorker(GetDataWorkerTow getDataWorker) {
        this.getDataWorker = getDataWorker;
    }
}
