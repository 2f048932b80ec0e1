/*
 * A background thread that moves parsed sync batches from a shared DataContent into the database
 * through SyncBiz.saveData, paired with a GetOriginalData producer. On a completed save whose
 * producer side is END, it handles owner or share completion once. It persists done flags,
 * rebuilds views through DataAdministrator and asks for garbage collection. When the queue is
 * empty and the producer has stopped, it stops itself and rebuilds views for each side marked
 * ERROR. It also rebuilds views for a side marked END whose completion the save path never
 * handled. setGetDataWorker must be called before start, because the loop reads the producer with
 * no null check.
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

public class SaveOriginalData extends Thread {

    private final String TAG = "SyncFactory";
    private final Context context;
    private GetOriginalData getDataWorker;
    private DataContent dataContent;
    /**
     * Reset to false when run starts, set true when the producer stops with an empty queue, and
     * set true again in finally.
     */
    public Boolean beStop = false;
    /**
     * Each field goes from DOING to END at most once, on the save path. The checks against them
     * keep that work from repeating.
     */
    public SyncTpye syncOwner = SyncTpye.DOING;
    public SyncTpye syncShare = SyncTpye.DOING;

    public SaveOriginalData(Context context, DataContent dataContent) {
        this.context = context;
        this.dataContent = dataContent;
    }

    @Override
    public void run() {
        try {
            long startTime = System.currentTimeMillis();
            this.beStop = false;
            Log.i("SaveDataWorker开始时间   ", System.currentTimeMillis() + "");
            // With no network the thread returns before the loop, but finally still sets beStop to
            // true.
            if (NetworkState.NONE == Global.networkState) {
                return;
            }
            while (true) {
                // 如果线程结束就已经
                if (this.beStop) {
                    break;
                }
                // Queued batches are always saved before the producer's stop flag is looked at, so
                // the queue is drained first.
                if (dataContent != null && dataContent.syncContent.size() > 0) {
                    Thread.sleep(10);
                    // 存入数据库
                    Boolean isComplete = SyncBiz.getInstance().saveData(dataContent.syncContent.get(), dataContent, dataContent.totalSize);
                    if (isComplete) {
                        // Owner is tested before share. If both producer sides end together, share
                        // completion waits for a later completed save or falls to the END 2 branch
                        // below.
                        if (getDataWorker.syncOwner == SyncTpye.END && syncOwner != SyncTpye.END) {
                            Log.e("syncOwner ", " end ");
                            syncOwner = SyncTpye.END;
                            Log.i("syncOwner ", "存储数据库完毕");
                            Log.i("syncOwner结束时间   ", System.currentTimeMillis() + "");
                            Log.i("syncOwner花费时间  ", (System.currentTimeMillis() - startTime) + "毫秒");
                            // The bus-log time and the owner-done flag are persisted before the
                            // views are rebuilt, and System.gc then requests a collection.
                            SaveData.getInstance().saveBusLogTime(context);
                            SaveData.getInstance().setSyncOwnerDown(context, true);
                            DataAdministrator dataAdministrator = new DataAdministrator(context);
                            dataAdministrator.setCreateDataType();
                            dataAdministrator.createMyFileData();
                            dataAdministrator.createCollectionData();
                            System.gc();
                        }

                        else if (getDataWorker.syncShare == SyncTpye.END && syncShare != SyncTpye.END) {
                            Log.e("syncShare ", " end ");
                            syncShare = SyncTpye.END;
                            Log.i("syncShare ", "存储数据库完毕");
                            Log.i("syncShare结束时间   ", System.currentTimeMillis() + "");
                            Log.i("syncShare花费时间  ", (System.currentTimeMillis() - startTime) + "毫秒");
                            DataAdministrator dataAdministrator = new DataAdministrator(context);
                            dataAdministrator.setCreateDataType();
                            dataAdministrator.createMyShareData();
                            SaveData.getInstance().setSyncShareDown(context, true);
                            System.gc();
                        }
                    }
                }
                // 解析没数据默认是还在转换分析数据
                else {
                    // Entered only when nothing is queued. Setting beStop means the loop ends
                    // after this pass, whichever branches below run.
                    if (getDataWorker.beStop) {
                        beStop = true;
                        if (getDataWorker.syncOwner == SyncTpye.ERROR) {
                            Log.i("analyzeWorker.syncOwner ", "SyncTpye.ERROR");
                            DataAdministrator dataAdministrator = new DataAdministrator(context);
                            dataAdministrator.setCreateDataType();
                            dataAdministrator.createMyFileData();
                            dataAdministrator.createCollectionData();
                            System.gc();
                        } else if (getDataWorker.syncOwner == SyncTpye.END && syncOwner != SyncTpye.END) {
                            Log.i("analyzeWorker.syncOwner ", "SyncTpye.END 2");
                            DataAdministrator dataAdministrator = new DataAdministrator(context);
                            dataAdministrator.setCreateDataType();
                            dataAdministrator.createMyFileData();
                            dataAdministrator.createCollectionData();
                            System.gc();
                        } else {
                            // beStop is already true, so this sleep only delays the exit by 100
                            // ms.
                            if (syncOwner != SyncTpye.END) {
                                Thread.sleep(100);
                            }
                        }

                        // The share side is checked separately from owner, so both sides can be
                        // handled in the same final pass.
                        if (getDataWorker.syncShare == SyncTpye.ERROR) {
                            Log.i("analyzeWorker.syncShare ", "SyncTpye.ERROR");
                            DataAdministrator dataAdministrator = new DataAdministrator(context);
                            dataAdministrator.setCreateDataType();
                            dataAdministrator.createMyShareData();
                            System.gc();
                        } else if (getDataWorker.syncShare == SyncTpye.END && syncShare != SyncTpye.END) {
                            Log.i("analyzeWorker.syncShare ", "SyncTpye.END 2");
                            DataAdministrator dataAdministrator = new DataAdministrator(context);
                            dataAdministrator.setCreateDataType();
                            dataAdministrator.createMyShareData();
                            System.gc();
                        } else {
                            if (syncShare != SyncTpye.END) {
                                Thread.sleep(100);
                            }
                        }
                    }

                }
            }
            // Reached only on a normal exit, after which getDataContent returns null.
            dataContent = null;
            Log.i("SaveDataWorker结束时间   ", System.currentTimeMillis() + "");
            Log.i("SaveDataWorker花费时间   ", (System.currentTimeMillis() - startTime) + "毫秒");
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

    public GetOriginalData getGetDataWorker() {
        return getDataWorker;
    }

    public void setGetDataWorker(GetOriginalData getDataWorker) {
        this.getDataWorker = getDataWorker;
    }
}
