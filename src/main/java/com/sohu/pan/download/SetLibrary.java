/*
 * A Runnable that fetches the business log through SyncBiz, saving its time when the call returns
 * true. It then rebuilds library and collection data through DataAdministrator.
 */
package com.sohu.pan.download;

import android.content.Context;

import com.sohu.pan.api.DataAdministrator;
import com.sohu.pan.api.SohupanBiz;
import com.sohu.pan.api.SyncBiz;
import com.sohu.pan.savedata.SaveData;
import com.sohu.pan.util.Log;

public class SetLibrary implements Runnable {

    private final String TAG = "GetUserDirAndFile";
    private final Context context;

    public SetLibrary(Context context) {
        super();
        this.context = context;
    }

    @Override
    public void run() {
        try {
            // The inner try reports a failed business-log fetch through showError and lets the
            // rebuild go ahead.
            try {
                if (SyncBiz.getInstance().getBuslog(context)) {
                    SaveData.getInstance().saveBusLogTime(context);
                }
            } catch (Exception e) {
                SohupanBiz.showError(e, "getBuslog");
            }
            // setCreateDataType is called before each create method here, in the same order the
            // sync workers use.
            DataAdministrator dataAdministrator = new DataAdministrator(context);
            dataAdministrator.setCreateDataType();
            dataAdministrator.createMyLibraryData(false);
            dataAdministrator.createCollectionData();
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
