/*
 * A Runnable that gives the shared Library its collection file tree. It uses the list passed in,
 * or, when that is null, loads the current user's folders and then files from IdownloadDao. It
 * then sends message code 3 to the handler when one is set. It creates the global DAO and Library
 * on first use if they are missing.
 */
package com.sohu.pan.download;

import android.content.Context;
import android.os.Message;

import com.sohu.pan.activity.FileList;
import com.sohu.pan.constants.Global;
import com.sohu.pan.db.dao.IdownloadDao;
import com.sohu.pan.db.model.PanAdapterFile;
import com.sohu.pan.library.Library;
import com.sohu.pan.util.Log;

import java.util.LinkedList;
import java.util.List;

public class SetIdownloadData implements Runnable {

    private final String TAG = "GetUserDirAndFile";
    private final Context context;
    private final FileList.DownLoadHandler refresh;
    private List<PanAdapterFile> panListAdapter;

    public SetIdownloadData(Context context, List<PanAdapterFile> panListAdapter, FileList.DownLoadHandler refresh) {
        super();
        this.context = context;
        this.panListAdapter = panListAdapter;
        this.refresh = refresh;
    }

    @Override
    public void run() {
        try {
            // The DAO is created lazily from this context only when no other code has set the
            // global yet.
            if (Global.iDownloadDao == null) {
                Global.iDownloadDao = new IdownloadDao(context);
            }
            // A list passed to the constructor is used as is. Otherwise folders are loaded first
            // and files are appended to the same list, so folders come before files.
            if (this.panListAdapter == null) {
                panListAdapter = new LinkedList<PanAdapterFile>();
                Global.iDownloadDao.getIdownloadeListFolder(Global.panUser.getUserId(), panListAdapter);
                Global.iDownloadDao.getIdownloadeListFile(Global.panUser.getUserId(), panListAdapter);
            }
            if (Global.myLibrary == null) {
                Global.myLibrary = Library.Instance();
            }
            Global.myLibrary.setCollectionFileTree(this.panListAdapter);
            // A null handler is allowed; the tree is still set but no refresh message is sent.
            if (this.refresh != null) {
                Message msg = Message.obtain();
                msg.what = 3;
                this.refresh.sendMessage(msg);
            }
        } catch (Exception e) {
            if (e.getMessage() == null) {
                e.printStackTrace();
            } else {
                Log.e(TAG, e.getMessage());
            }
        } finally {
            Log.i(TAG, "getUserDirAndFile done");
        }
    }
}
