/*
 * Download thread paired with a SaveOriginalData saver. Unlike the other workers, it reads network
 * state through SohupanUtil.getNetworkState(context) rather than the global field. run starts the
 * saver if it is not alive and stores the server's record count in dataContent.totalSize. It then
 * fetches owner files and shared data (type true), or builds local my-file and collection data and
 * fetches shared data only (type false). When the shared-data fetch fails, it checks the network
 * again and calls netError only if the device is now offline. An owner-file failure only sets
 * syncOwner to ERROR. beStop is set true in finally, so it marks completion, not success.
 */
package com.sohu.pan.download;

import android.content.Context;

import com.sohu.pan.api.DataAdministrator;
import com.sohu.pan.api.SohupanBiz;
import com.sohu.pan.api.SyncBiz;
import com.sohu.pan.constants.NetworkState;
import com.sohu.pan.constants.SyncTpye;
import com.sohu.pan.util.DataContent;
import com.sohu.pan.util.Log;
import com.sohu.pan.util.SohupanUtil;

public class GetOriginalData extends Thread
{
    
    public final String TAG = "SyncFactory";
    
    public final Context context;
    
    /**
     * Read by other threads; true after run ends by any path, including the early no-network
     * return.
     */
    public volatile Boolean beStop = Boolean.valueOf(false);
    
    /**
     * Unboxed at the branch, so true selects the full sync and false the shared-only sync.
     */
    private Boolean type;
    
    /**
     * DOING until the owner fetch finishes; never leaves DOING on the shared-only path.
     */
    public volatile SyncTpye syncOwner = SyncTpye.DOING;
    
    public volatile SyncTpye syncShare = SyncTpye.DOING;
    
    /**
     * Must be set through setSaveDataWorker before this thread starts, since run dereferences it
     * immediately.
     */
    private SaveOriginalData saveDataWorker;
    
    private DataContent dataContent;
    
    public GetOriginalData(Context context, DataContent dataContent, Boolean type)
    {
        this.context = context;
        this.dataContent = dataContent;
        this.type = type;
    }
    
    @Override
    public void run()
    {
        try
        {
            if (NetworkState.NONE == SohupanUtil.getNetworkState(this.context))
            {
                return;
            }
            Log.i("下载数据开始时间   ", System.currentTimeMillis() + "");
            // The saver is started only when it is not alive; a saver that is still running is
            // reused as is.
            if ((this.saveDataWorker.isInterrupted()) || (!this.saveDataWorker.isAlive()))
            {
                this.saveDataWorker.beStop = Boolean.valueOf(false);
                this.saveDataWorker.start();
            }
            Integer count = SyncBiz.getInstance().syncUserDataCount(this.context);
            // Without a count, totalSize keeps its prior value and the fetch continues anyway.
            if (count != null)
            {
                this.dataContent.totalSize = count;
            }
            if (this.type.booleanValue())
            {
                if (SyncBiz.getInstance().getUserData(this.context, this.dataContent))
                {
                    this.syncOwner = SyncTpye.END;                    
                }
                else
                {
                    this.syncOwner = SyncTpye.ERROR;
                }
                Log.i("下载我的文件结束时间   ", System.currentTimeMillis() + "");
                if (SyncBiz.getInstance().getShareData(this.context, this.dataContent))
                {
                    this.syncShare = SyncTpye.END;
                    
                }
                else
                {
                    this.syncShare = SyncTpye.ERROR;
                    //共享同步失败时判断网络，无网络时提示网络错误
                    if (NetworkState.NONE == SohupanUtil.getNetworkState(this.context))
                    {
                        SohupanBiz.getInstance().netError();
                    }
                }
                Log.i("下载我的共享结束时间   ", System.currentTimeMillis() + "");
                Log.i("syncShare", this.syncShare.getName());
                Log.i("syncOwner", this.syncOwner.getName());
                this.beStop = Boolean.valueOf(true);
            }
            else
            {
                // The local my-file and collection structures are built from stored data first,
                // because this path does not download owner files.
                DataAdministrator dba = new DataAdministrator(this.context);
                dba.setCreateDataType();
                dba.createMyFileData();
                dba.createCollectionData();
                if (SyncBiz.getInstance().getShareData(this.context, this.dataContent))
                {
                    this.syncShare = SyncTpye.END;
                }
                else
                {
                    this.syncShare = SyncTpye.ERROR;
                    //共享同步失败时判断网络，无网络时提示网络错误
                    if (NetworkState.NONE == SohupanUtil.getNetworkState(this.context))
                    {
                        SohupanBiz.getInstance().netError();
                    }
                }
                Log.i("syncShare", this.syncShare.getName());
                Log.i("syncOwner", this.syncOwner.getName());
                Log.i("下载我的共享结束时间   ", System.currentTimeMillis() + "");
                this.beStop = Boolean.valueOf(true);
            }
        }
        catch (Exception e)
        {
            // Messageless exceptions print a stack trace, because Log.e needs the message text.
            if (e.getMessage() == null)
            {
                e.printStackTrace();
            }
            else
            {
                Log.e("SyncFactory", e.getMessage());
            }
        }
        finally
        {
            Log.i("SyncFactory", "GetDataWorker done");
            this.beStop = Boolean.valueOf(true);
        }
    }
    
    public SaveOriginalData getSaveDataWorker()
    {
        return this.saveDataWorker;
    }
    
    public void setSaveDataWorker(SaveOriginalData saveDataWorker)
    {
        this.saveDataWorker = saveDataWorker;
    }
}
