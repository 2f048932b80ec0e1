/*
 * Downloads a user's own and shared cloud-drive metadata as a stream of length-prefixed UTF-8 JSON
 * frames and writes it into the local directory and file tables, using the DAO objects kept in
 * Global. Each frame is a 4-byte little-endian length followed by one JSON object, and the first
 * recognised key in that object decides how the frame is parsed and stored. getDataOneByOne parses
 * and saves frame by frame. createContent instead only queues the raw frames in a DataContent,
 * which analyzeData, saveData and doDbWork handle later. Change-log entries are replayed by
 * saveBusLog as single-row create, rename, move, delete, version, privilege and share actions, and
 * several of these call getResurce, which opens a second stream and re-enters getDataOneByOne.
 * createDao must run first and Global.panUser must be set, because the saves read the current user
 * id from it.
 */
package com.sohu.pan.api;

import android.content.ContentValues;
import android.content.Context;
import android.os.Debug;

import com.sohu.pan.HttpWork.GetHttp;
import com.sohu.pan.HttpWork.GetUrl;
import com.sohu.pan.constants.Constant;
import com.sohu.pan.constants.Global;
import com.sohu.pan.constants.HttpError;
import com.sohu.pan.db.dao.PanDirectoryDao;
import com.sohu.pan.db.dao.PanFileDao;
import com.sohu.pan.db.model.BusLogNode;
import com.sohu.pan.db.model.PanAdapterFile;
import com.sohu.pan.db.model.PanDirectory;
import com.sohu.pan.db.model.PanFile;
import com.sohu.pan.db.model.PanFileInsert;
import com.sohu.pan.db.model.ShareUserPro;
import com.sohu.pan.download.AnalyzeWorker;
import com.sohu.pan.download.DataArrayList;
import com.sohu.pan.exception.PanClientException;
import com.sohu.pan.tree.FBTree;
import com.sohu.pan.util.DataContent;
import com.sohu.pan.util.DateUtil;
import com.sohu.pan.util.JsonDpackJava;
import com.sohu.pan.util.Log;
import com.sohu.pan.xml.json.TurnJson;

import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Apart from the singleton holder, no state is kept on the instance. The DAOs, the current user
 * and the change-log day all live in Global, so every method acts on shared process-wide state.
 */
public class SyncBiz {
    /**
     * The constructor is private, so the holder below creates the only instance.
     */
    private SyncBiz() {
    }

    private static final String TAG = "SyncBiz";
    /**
     * Holder idiom: the JVM creates the instance the first time getInstance touches this class,
     * and class initialisation makes that creation happen exactly once, even when threads race.
     */
    private static class instanceHolder {
        protected static SyncBiz instance = new SyncBiz();
    }

    public static SyncBiz getInstance() {
        return instanceHolder.instance;
    }

    /**
     * Must run before any save path, since those paths call Global.panDirectoryDao and
     * Global.panFileDao directly. Only a DAO that is still null is created, so repeated calls keep
     * the existing objects.
     */
    public void createDao(Context context) {
        if (Global.panDirectoryDao == null) {
            Global.panDirectoryDao = new PanDirectoryDao(context);
        }
        if (Global.panFileDao == null) {
            Global.panFileDao = new PanFileDao(context);
        }
    }

    /**
     * Full sync of the user's own data. It opens the owner-sync stream and hands it to
     * getDataOneByOne with createTable true, so shared-user rows also go into the temp tables. It
     * returns true only when at least one frame was stored or a complete frame arrived. Network or
     * parse exceptions are reported through showError and give false.
     */
    public Boolean syncUserData(Context context) throws JSONException {
        Log.i("开始获取用户数据", "syncOwnerData");
        Boolean result = false;
        boolean tracing = false;
        try {
            // The tracing flag is set only after startMethodTracing returns, so the finally block
            // stops tracing only when it really started.
            Debug.startMethodTracing();
            tracing = true;
            createDao(context);
            String syncOwnerUrl = GetUrl.getInstance().getSyncOwnerUrl();
            GetHttp getHttp = new GetHttp();
            // The 20000 is passed to GetHttp as its timeout argument. The returned GetHttp carries
            // the stream on its inputStream field, which is null when no stream could be opened.
            GetHttp syncResult = getHttp.getStream(syncOwnerUrl, 20000);
            InputStream syncData = syncResult.inputStream;
            // A missing stream means nothing was downloaded, so false is returned without touching
            // the database.
            if (syncData == null) {
                result = false;
                return result;
            }
            // The stream is consumed here and closed by getDataOneByOne on every exit path.
            if (getDataOneByOne(syncData, true)) {
                result = true;
            } else {
                result = false;
            }
            return result;
        } catch (Exception e) {
            SohupanBiz.showError(e, "syncUserData");
            result = false;
        } finally {
            if (tracing) {
                Debug.stopMethodTracing();
            }
        }
        return result;
    }

    /**
     * Asks the server only for totals and returns dir_count plus obj_count. It returns null
     * whenever the request fails, the reply is not code "200" or the JSON cannot be read, so
     * callers must tell null apart from a real zero.
     */
    public Integer syncUserDataCount(Context context) throws JSONException {
        Log.i("开始获取用户数据", "syncOwnerData");
        Integer result = null;
        boolean tracing = false;
        try {
            Debug.startMethodTracing();
            tracing = true;
            createDao(context);
            String syncOwnerUrl = GetUrl.getInstance().getSyncOwnerCountUrl();
            GetHttp getHttp = new GetHttp();
            GetHttp syncResult = getHttp.getRequest(syncOwnerUrl,20000);
            Log.i("syncUserDataCount",syncResult.request);
            if (syncResult == null) {
                result = null;
                return result;
            }
            // Any HttpError other than OK leaves the result null, and the body is not parsed.
            if (syncResult.error != HttpError.OK) {
                result = null;
                return result;
            }

            // The reply is a single JSON object, not the framed stream. For example,
            // {"code":"200","dir_count":3,"obj_count":7} gives 10.
            JSONObject jsonObject = new JSONObject(syncResult.request);
            // A reply without "code", or with any value other than the string "200", falls through
            // and returns null.
            if ( jsonObject.has("code")) {
                if (jsonObject.getString("code").equals("200")) {
                    result = Integer.valueOf(jsonObject.getInt("dir_count") + jsonObject.getInt("obj_count"));
                }
            }
            return result;
        } catch (Exception e) {
            SohupanBiz.showError(e, "syncUserData");
        } finally {
            if (tracing) {
                Debug.stopMethodTracing();
            }
        }
        return result;
    }

    /**
     * Same download as syncUserData, without method tracing. The frames are only queued into
     * dataContent.syncContent by createContent, so nothing reaches the database until the queued
     * frames are analysed or saved.
     */
    public Boolean getUserData(Context context,DataContent dataContent) throws JSONException {
        Log.i("开始获取用户数据", "syncOwnerData");
        Boolean result = false;
        try {
            createDao(context);
            String syncOwnerUrl = GetUrl.getInstance().getSyncOwnerUrl();
            GetHttp getHttp = new GetHttp();
            GetHttp syncResult = getHttp.getStream(syncOwnerUrl, 20000);
            InputStream syncData = syncResult.inputStream;
            if (syncData == null) {
                result = false;
                return result;
            }
            // Returns true only when createContent reached a clean end of stream. A bad length or
            // a short frame gives false.
            if (createContent(syncData,dataContent)) {
                result = true;
            } else {
                result = false;
            }
            return result;
        } catch (Exception e) {
            SohupanBiz.showError(e, "syncUserData");
        }
        return result;
    }

    /**
     * Assembles a little-endian 32-bit int: res[0] is the lowest byte and res[3] the highest. The
     * array must hold at least four bytes.
     */
    public static  int byte2int(byte[] res) {
        // 一个byte数据左移24位变成0xaa000000，再右移8位变成0x00aa0000
        int targets = ( res[0] & 0xff) | ((res[1]<< 8) & 0xff00) // | 表示安位或
                | ((res[2] << 24) >>> 8) | (res[3] << 24);
        // Example: bytes {0x10,0x01,0x00,0x00} give 0x0110 = 272. A high bit set in res[3] gives a
        // negative value, which both frame readers reject.
        return targets;
    }

    /**
     * Reads frames until end of stream and queues each body byte array in dataContent.syncContent
     * without decoding it. It returns true only when the stream ends exactly at a length prefix. A
     * length out of range, a short body or a read failure closes the stream and returns false.
     */
    public Boolean createContent(InputStream syncData,DataContent  dataContent) {
        Boolean result = false;
        try {
            Integer res = Integer.valueOf(1);

            while (res == 1) {

                // A fresh 4-byte prefix buffer is used for each frame, so no bytes carry over from
                // the previous frame.
                byte[] contentlength = new byte[4];
                int count = 0;
                int length = 0;
                // InputStream.read may return fewer bytes than asked for, so the loop keeps
                // reading into the remaining slots until all four bytes are in.
                while (count < contentlength.length) {
                    try {
                        length = syncData.read(contentlength, count,contentlength.length - count);
                    } catch (Exception e) {
                        e.printStackTrace();
                        closeStream(syncData);
                        result = false;
                        return result;

                    }
                    count = count + length;
                    // Stops on end of stream (-1) or on a full prefix. If the stream ends partway
                    // through a prefix, the check below still sees -1 and treats it as a normal
                    // end.
                    if (length == -1 || count == 4) {
                        break;
                    }
                }
                // End of stream at a length prefix is the normal finish, and it closes the stream.
                if (length == -1) {
                    res = 0;
                    syncData.close();
                    result = true;
                    return result;
                }

                int contentsize = 0;
                count = 0;
                // The little-endian prefix gives the body length. For example, prefix bytes 05 00
                // 00 00 mean a 5-byte body.
                int bittoint = byte2int(contentlength);
                Log.i("byte2int   ", "" + bittoint);
                // Negative lengths and lengths above Constant.sync_data_top_size are rejected
                // before any buffer is allocated, which keeps a bad prefix from forcing a huge
                // allocation.
                if (bittoint < 0 || bittoint > Constant.sync_data_top_size) {
                    syncData.close();
                    return false;
                }
                // A zero length gives an empty array. The loop below is then skipped, and an empty
                // frame is queued.
                byte[] resourceContent = new byte[bittoint];
                // Same partial-read loop as for the prefix, filling the body at offset count until
                // it holds bittoint bytes.
                while (count < resourceContent.length) {
                    try {
                        contentsize = syncData.read(resourceContent, count, resourceContent.length - count);
                    } catch (Exception e) {
                        // A read failure is reported through netError instead of showError, and
                        // the stream is closed before returning false.
                        SohupanBiz.getInstance().netError();
                        syncData.close();
                        result = false;
                        return result;
                    }
                    count = count + contentsize;
                    // After a -1, count has been lowered by one, so the check below always sees a
                    // short body and fails the whole read.
                    if (contentsize == -1 || count == bittoint) {
                        break;
                    }
                }
                // The stream ended before the declared length was read, so the truncated frame is
                // dropped and the read fails.
                if (count < bittoint) {
                    syncData.close();
                    return false;
                }

                // Frames are queued in arrival order; their JSON is parsed later by analyzeData or
                // saveData.
                dataContent.syncContent.put(resourceContent);
            }
        } catch (Exception e) {
            SohupanBiz.showError(e, "createContent");
        }
        // The loop only leaves through its return statements, so this line is reached only after
        // an exception, and it returns false.
        return result;
    }


    /**
     * Drains what analyzeData put into dataContent and writes it to the database. It returns
     * Constant.hasData if any category was written and Constant.nodate otherwise. The order
     * matters: directories and files are written first, then share flags, then change logs, and
     * shared users last.
     */
    public Integer doDbWork(DataContent dataContent, Boolean hasData,Boolean createTable,AnalyzeWorker analyzeWorker) {
        Integer result = Constant.nodate;
        try {
            // Directory and file rows are written together whenever either list is non-empty.
            // saveSyncDataDirect skips whichever list is empty.
            if (dataContent.pandirectoryList.size() > 0 || dataContent.panFileInfoList.size() > 0) {
                List<ContentValues> pandirectoryList = dataContent.pandirectoryList.get();
                Log.i("dataContent.pandirectoryList.size()", "" + dataContent.pandirectoryList.size());
                List<ContentValues> panFileInfoList = dataContent.panFileInfoList.get();
                saveSyncDataDirect(panFileInfoList, pandirectoryList);
                result = Constant.hasData;
            }

            if (dataContent.selfShareDirList.size() > 0) {
                // Copies the items that getTop hands over, so saveShareDirInfo works on a plain
                // list that DataArrayList no longer controls.
                final List<String> selfShareDirList = new ArrayList<String>(dataContent.selfShareDirList.getTop());
                saveShareDirInfo(selfShareDirList);
                result = Constant.hasData;
            }


            if (dataContent.busLogNodes.size() > 0) {
                // Change-log nodes are copied out and replayed by saveBusLog. That may fetch whole
                // subtrees over the network through getResurce.
                final List<BusLogNode> busLogNodes = new ArrayList<BusLogNode>(dataContent.busLogNodes.getAll());
                saveBusLog(busLogNodes);
                result = Constant.hasData;
            }

            if (dataContent.shareUserPro.size() > 0) {
                // Shared-user rows are written only when the caller says data already exists, or
                // when this call just wrote something (result compared with the literal 1).
                // Otherwise they stay in dataContent for a later call.
                if (hasData || result == 1) {
                    final List<ShareUserPro> shareUserPro = new ArrayList<ShareUserPro>(dataContent.shareUserPro.getAll());

                    saveShareUserPro(shareUserPro, createTable);
                    result = Constant.hasData;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Exceptions are printed and swallowed, so a failure partway through returns whatever
        // result had reached by then.
        return  result;
    }


    /**
     * Reads frames one at a time, parses each with the six-list changeBufferToInfo and saves it at
     * once, so memory holds a single frame. It returns true if any frame was stored or a complete
     * frame arrived. Every exit closes syncData. createTable is forwarded to saveShareUserPro to
     * decide whether the temp tables are filled too.
     */
    public Boolean getDataOneByOne(InputStream syncData,Boolean createTable) {
        int count = 0;
        int length = 0;
        int contentsize = 0;
        Integer res = 1;
        Boolean result = false;
        // These lists live for the whole call and are shared across frames. All but shareUserPro
        // are cleared right after each save.
        List<PanFile> panFileInfoList = new ArrayList<PanFile>();
        List<PanDirectory> pandirectoryList = new ArrayList<PanDirectory>();
        List<String> selfShareDirList = new ArrayList<String>();
        List<ShareUserPro> shareUserPro = new ArrayList<ShareUserPro>();
        List<BusLogNode> busLogNodes = new ArrayList<BusLogNode>();
        // complete is overwritten by each frame, but once result is true it stays true, so a late
        // frame without "complete" does not undo an earlier success.
        Boolean complete = false;
        while (res == 1) {
            byte[] contentlength = new byte[4];
            count = 0;
            // The prefix is filled with partial reads, as in createContent.
            while (count < contentlength.length) {
                try {
                    length = syncData.read(contentlength, count, contentlength.length - count);
                } catch (Exception e) {
                    e.printStackTrace();
                    closeStream(syncData);
                    result = false;
                    return result;

                }
                count = count + length;
                if (length == -1 || count == 4) {
                    break;
                }
            }
            // A -1 at a prefix, including in the middle of one, is the normal end of data. The
            // loop exits to the shared close-and-finish code.
            if (length == -1) {
                break;
            }

            contentsize = 0;
            count = 0;
            int bittoint = byte2int(contentlength);
            Log.i("byte2int   ", bittoint + "");
            // Out-of-range lengths abort the whole sync with false and close the stream. Nothing
            // from later frames is read.
            if (bittoint < 0 || bittoint > Constant.sync_data_top_size) {
                try {
                    syncData.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                result = false;
                return result;
            }
            // A zero-length body gives an empty string, which JSON parsing rejects inside
            // changeBufferToInfo, so that frame adds nothing.
            byte[] resourceContent = new byte[bittoint];
            while (count < resourceContent.length) {
                try {
                    contentsize = syncData.read(resourceContent, count, resourceContent.length - count);
                } catch (Exception e) {
                    e.printStackTrace();
                    closeStream(syncData);
                    result = false;
                    return result;
                }
                count = count + contentsize;
                if (contentsize == -1 || count == bittoint) {
                    break;
                }
            }
            // A truncated body ends the sync with false. Frames already saved stay in the
            // database.
            if (count < bittoint) {
                closeStream(syncData);
                return false;
            }

            // Each frame is parsed into the local lists, and the lists are flushed right away.
            // Each list is cleared once saved, so the next frame starts empty.
            complete = changeBufferToInfo(resourceContent, panFileInfoList, pandirectoryList,
                    selfShareDirList, shareUserPro, busLogNodes);
                    if (panFileInfoList.size() > 0 || pandirectoryList.size() > 0) {
                        saveSyncData(panFileInfoList, pandirectoryList);
                        panFileInfoList.clear();
                        pandirectoryList.clear();
                        result = true;
                    }
                    if (selfShareDirList.size() > 0) {
                        saveShareDirInfo(selfShareDirList);
                        selfShareDirList.clear();
                        result = true;
                    }

                    if (busLogNodes.size() > 0) {
                        saveBusLog(busLogNodes);
                        busLogNodes.clear();
                        result = true;
                    }

                    // Shared-user entries are saved only once result is true, meaning this frame
                    // or an earlier one stored something. Until then they are not cleared and keep
                    // building up across frames.
                    if (shareUserPro.size() > 0) {
                        if (result) {
                            saveShareUserPro( shareUserPro,  createTable);
                            shareUserPro.clear();
                            result = true;
                        }
                    }
            // A complete frame counts as success even when it carries no rows, so an empty account
            // still returns true.
            if (complete) {
                result = true;
            }
            Log.i("result   ", result + "");
        }
        // After the last frame, the stream is closed and updateCompanyShare runs for the current
        // user with the fixed folder name literal. A failure here turns the whole call into false.
        try {
            syncData.close();
            Global.panDirectoryDao.updateCompanyShare(Global.panUser.getUserId(),"企业共享");
        } catch (Exception e) {
            SohupanBiz.showError(e,"getDataOneByOne");
            result = false;
            return result;
        }
        return result;
    }
    /**
     * For each shared user, addShareUserPro runs on the directory and file tables. When firstSync
     * is true the same rows go into the temp tables as well. setCompanyFile runs once after the
     * loop, for both directory tables, only on a first sync.
     */
    public void saveShareUserPro(List<ShareUserPro> userProList, Boolean firstSync) {
        for (ShareUserPro userPro : userProList) {
            Global.panDirectoryDao.addShareUserPro(Global.panUser.getUserId(), userPro, "directory");
            Global.panFileDao.addShareUserPro(Global.panUser.getUserId(), userPro, "file", "directory");

            // The temp-table inserts happen only on a first sync. getDataOneByOne passes true for
            // full and share syncs and false for change-log and subtree fetches.
            if (firstSync) {
                Log.i("firstSync   ",firstSync + "");
                Global.panDirectoryDao.addShareUserPro(Global.panUser.getUserId(), userPro, "directorytemp");
                Global.panFileDao.addShareUserPro(Global.panUser.getUserId(), userPro, "filetemp", "directorytemp");
            }
        }
        if (firstSync) {
            Global.panDirectoryDao.setCompanyFile(Global.panUser.getUserId(), "directory");
            Global.panDirectoryDao.setCompanyFile(Global.panUser.getUserId(), "directorytemp");
        }
    }

    /**
     * Batch variant: the whole list goes to addShareUserBach in one call per table, and only the
     * "directory" table gets setCompanyFile, never the temp table.
     */
    public void saveShareUser(List<ShareUserPro> userProList, Boolean firstSync) {
        Global.panDirectoryDao.addShareUserBach(Global.panUser.getUserId(), userProList);
        Global.panFileDao.addShareUserBach(Global.panUser.getUserId(), userProList);
        if (firstSync) {
            Global.panDirectoryDao.setCompanyFile(Global.panUser.getUserId(), "directory");
        }
    }

    /**
     * Closes a stream while ignoring close failures, so error paths can still return their own
     * result.
     */
    private void closeStream(InputStream in) {
        try {
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Marks every listed directory id with share value 1 for the current user in one DAO call. An
     * empty list is passed on as-is.
     */
    public void saveShareDirInfo(List<String> selfShareDirList) {
        Global.panDirectoryDao.updateShareWithList(Global.panUser.getUserId(),1,selfShareDirList);
    }

    /**
     * Splits a raw stream into length-prefixed frames inside a single reusable buffer instead of
     * reading each frame separately. pos is the fill level of transport, dataStart the offset of
     * the current frame, cutSign the offset just past that frame's body, and getLengthDog says
     * whether a 4-byte prefix is still awaited. Each complete frame is copied into a ByteBuffer
     * and passed to changeBufferToInfo.
     */
    public void getDataFromStream(InputStream syncData, List<PanFile> panFileInfoList,List<PanDirectory> pandirectoryList) {
        // transport holds 1 MiB, which is exactly 256 reads of 4 KiB. The count check below relies
        // on that.
        byte[] transport = new byte[1048576];
        int count = 0;
        int pos = 0;
        byte[] lengthBytes = new byte[4];
        Boolean getLengthDog = true;
        int lengthGetTarget = 4;
        int lengthRail = 0;
        int nowNeedCutLength = 0;
        ByteBuffer buffer = null;
        int cutSign = 0;
        int dataStart = 0;
        int size;
        try {
            // Each read appends at most 4 KiB at pos. The loop ends on end of stream or on a
            // zero-length read.
            while ((size = syncData.read(transport, pos, 4*1024)) > 0) {
                pos = pos + size;
                count++;
                if (getLengthDog) {
                    if (pos >= lengthGetTarget) {
                        // Once enough bytes have arrived, the prefix is copied into lengthBytes
                        // starting at lengthRail. lengthRail lets part of a prefix from an earlier
                        // pass be completed here.
                        System.arraycopy(transport, 0, lengthBytes, lengthRail, lengthGetTarget);
                        nowNeedCutLength = byte2int(lengthBytes);
                        Log.i("nowNeedCutLength", nowNeedCutLength + "");
                        if (nowNeedCutLength < 0 || nowNeedCutLength > Constant.sync_data_top_size) {
                            return;
                        }
                        buffer = ByteBuffer.allocate(nowNeedCutLength);
                        getLengthDog = false;
                        // cutSign becomes the offset just past this frame. For example, a 100-byte
                        // body after a 4-byte prefix gives cutSign 104.
                        cutSign = nowNeedCutLength + lengthGetTarget;
                    }
                }

                // Repeats while the whole current frame, from dataStart to cutSign, fits within
                // the pos bytes filled so far, so one big read can yield several frames.
                while ((pos > 0) && ((cutSign - dataStart) <= (pos - dataStart))) {
                    buffer.put(transport, dataStart + lengthGetTarget, nowNeedCutLength);
                    // This overload only decodes and logs the frame text, so the two lists passed
                    // along are not filled by this path.
                    changeBufferToInfo(buffer,panFileInfoList,pandirectoryList);
                    buffer.clear();
                    buffer = null;
                    dataStart = cutSign;
                    // Handles the case where fewer than four bytes remain after the frame. They
                    // are kept as the start of the next prefix, and the buffer restarts at offset
                    // 0.
                    if (pos < 4) {
                        System.arraycopy(transport, cutSign, lengthBytes, 0, pos);
                        lengthRail = pos;
                        lengthGetTarget = 4 - pos;
                        pos = 0;
                        count = 0;
                        dataStart = 0;
                        getLengthDog = true;
                        break;
                    } else {
                        System.arraycopy(transport, cutSign, lengthBytes, 0, 4);
                        nowNeedCutLength = byte2int(lengthBytes);
                        if (nowNeedCutLength < 0 || nowNeedCutLength > Constant.sync_data_top_size) {
                            return;
                        }
                        buffer = ByteBuffer.allocate(nowNeedCutLength);
                        cutSign = cutSign + nowNeedCutLength + 4;
                        // When the next frame reaches past the filled bytes, its available part is
                        // copied into the new ByteBuffer, and the counters are reset so the rest
                        // is appended on the following reads.
                        if ((nowNeedCutLength + 4 >= (pos - dataStart))) {
                            buffer.put(transport, dataStart + 4, pos - (dataStart + 4));
                            lengthRail = 0;
                            lengthGetTarget = 0;
                            cutSign = nowNeedCutLength - (pos - dataStart - 4);
                            nowNeedCutLength = nowNeedCutLength - (pos - (dataStart + 4));
                            dataStart = 0;
                            pos = 0;
                            count = 0;
                            getLengthDog = false;
                        }
                    }
                }

                // After 256 reads the 1 MiB buffer is full. The partial frame data is moved into
                // the ByteBuffer and transport is rewound to offset 0, with cutSign shifted back
                // by pos.
                if (count == 0x100) {
                    buffer.put(transport, dataStart + lengthGetTarget, pos - (dataStart + lengthGetTarget));
                    lengthRail = 0;
                    lengthGetTarget = 0;
                    cutSign = cutSign - pos;
                    dataStart = 0;
                    count = 0;
                    pos = 0;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Decodes the whole frame as UTF-8 and logs it. Nothing is added to panFileInfoList or
     * pandirectoryList, and errors are swallowed.
     */
    public void changeBufferToInfo(ByteBuffer buffer, List<PanFile> panFileInfoList,List<PanDirectory> pandirectoryList) {
        try {
            // array() returns the full backing array of a heap buffer, whatever its position or
            // limit, so the complete allocated frame is decoded.
            byte[] bytes = buffer.array();
            String s_utf8 = new String(bytes, "UTF-8");

            Log.i("s_utf8", s_utf8);
        } catch (Exception e) {
            e.getMessage();
        }
    }

    /**
     * Converts the JSON array stored under key into BusLogNode objects through TurnJson and
     * appends the non-null ones. A JSONException stops at the first bad element, and nodes added
     * before it are kept.
     */
    public void changeBuslogToBuslogNode(JSONObject request,List<BusLogNode> busLogNodes,String key) {
        try {
            JSONArray result = request.getJSONArray(key);
            Log.i("key++++" + key, result.toString());
            for (int i = 0;i<result.length();i++) {
                JSONObject jsonObject = result.getJSONObject(i);
                BusLogNode busLogNode = TurnJson.getInstance().turnBusLog(jsonObject);
                Log.i("BusLogNode",busLogNode.toString());
                if (busLogNode != null) {
                    busLogNodes.add(busLogNode);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Same conversion as changeBuslogToBuslogNode, but the nodes are put into a DataArrayList for
     * doDbWork to drain later.
     */
    public void changeBuslogToBuslogNodeData(JSONObject request, DataArrayList<BusLogNode> busLogNodes, String key) {
        try {
            JSONArray result = request.getJSONArray(key);
            Log.i("key++++" + key, result.toString());
            for (int i = 0;i<result.length();i++) {
                JSONObject jsonObject = result.getJSONObject(i);
                BusLogNode busLogNode = TurnJson.getInstance().turnBusLog(jsonObject);
                Log.i("BusLogNode",busLogNode.toString());
                if (busLogNode != null) {
                    busLogNodes.put(busLogNode);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

  /**
   * Parses one queued frame into the matching DataContent list without writing to the database,
   * and returns true only for a complete frame. Directory and file frames go through JsonDpackJava
   * into ContentValues lists that saveSyncDataDirect can insert as they are.
   */
  public Boolean analyzeData(byte[] buffer,DataContent dataContent) {
      Boolean complete = false;
      try {
          String bufferString = new String(buffer, "UTF-8");
          Log.i("bufferString",bufferString);
          JSONObject request = new JSONObject(bufferString);
          // A dirList frame is handled alone. The else chain below is not checked for it, so a
          // "today" key in the same frame is ignored.
          if ( request.has("dirList")) {
              setJsonDirToListDirect(request, dataContent.pandirectoryList);
          } else {
              // "today" is not exclusive: it updates Global.buslogTime and then the else-if chain
              // still runs, so a frame can carry both a day and, for example, an objList.
              if (request.has("today")) {
                  Log.i("analyze ","today");
                  String today = request.getString("today");
                  Global.buslogTime = today;
              }
              if (request.has("objList")) {
                  setJsonObjToListDataDirect(request, dataContent.panFileInfoList);
              }
              else if (request.has("shareFlagResourceIdList")) {
                  setJsonShareDirToListData(request, dataContent.selfShareDirList);
              }
              else if (request.has("shareUserInfoList")) {
                  setJsonShareUserProToListData(request,dataContent.shareUserPro);
              }
              else if (request.has("ownerChangeLog")) {
                  Log.i("analyze ", "ownerChangeLog");
                  changeBuslogToBuslogNodeData(request, dataContent.busLogNodes, "ownerChangeLog");
              }
              else if (request.has("shareDirLog")) {
                  Log.i("analyze ", "shareDirLog");
                  changeBuslogToBuslogNodeData(request, dataContent.busLogNodes, "shareDirLog");
              }
              else if (request.has("shareChangeLog")) {
                  Log.i("analyze ", "shareChangeLog");
                  changeBuslogToBuslogNodeData(request, dataContent.busLogNodes, "shareChangeLog");
              }
              else if (request.has("publicDirIdList")) {
                  Log.i("analyze ", "publicDirIdList");
              }
              else if (request.has("complete")){
                  Log.i("analyze ", "complete");
                  complete = true;
              }
          }
      } catch (Exception e) {
          // Any parse or decoding error is swallowed and reads as "not complete", so a broken
          // frame cannot end the sync.
          e.getMessage();
      }
      return complete;
  }




    /**
     * Writes one frame straight to the database instead of queuing it, and returns true only for a
     * complete frame. totalSize is used only for dirList frames, where it feeds the progress
     * refresh.
     */
    public Boolean saveData(byte[] buffer,DataContent dataContent,int totalSize) {
        Boolean complete = false;
        try {
            String bufferString = new String(buffer, "UTF-8");
            Log.i("bufferString",bufferString);
            JSONObject request = new JSONObject(bufferString);
            if ( request.has("dirList")) {
                // saveDirDirect inserts the raw JSON array and then reports how many directories
                // this frame held, against totalSize.
                saveDirDirect(request,totalSize);
            } else {
                if (request.has("today")) {
                    Log.i("analyze ","today");
                    String today = request.getString("today");
                    Global.buslogTime = today;
                }
                if (request.has("objList")) {
                    saveObjDirect(request);
                }
                else if (request.has("shareFlagResourceIdList")) {
                    // The ids are appended to dataContent.selfShareDirList and that whole list is
                    // saved. Ids left there from earlier frames are written again.
                    setJsonShareDirToListData(request, dataContent.selfShareDirList);
                    saveShareDirInfo(dataContent.selfShareDirList);
                }
                else if (request.has("shareUserInfoList")) {
                    setJsonShareUserProToListData(request, dataContent.shareUserPro);
                    // Shared users from this frame are written in one batch, always as a first
                    // sync, so the "directory" table also gets setCompanyFile.
                    saveShareUser(dataContent.shareUserPro ,true);
                }

                else if (request.has("officialDir")) {
                    saveOfficialDir(request);
                }

                else if (request.has("enterpriseDir")) {
                    saveEnterpriseDir(request);
                }

                else if (request.has("publicDir")) {
                    savePublicDir(request);
                }
                else if (request.has("complete")){
                    Log.i("analyze ", "complete");
                    complete = true;
                }
            }
        } catch (Exception e) {
            e.getMessage();
        }
        return complete;
    }

    /**
     * Stores the object under "officialDir" as a shared directory. It returns false only when that
     * key does not hold a JSON object.
     */
    public boolean saveOfficialDir(JSONObject inJson) {
        try {
            JSONObject result = inJson.getJSONObject("officialDir");
            Global.panDirectoryDao.addPanDirectoryShare(result, Global.panUser.getUserId());
            Log.i("officialDir++++" , result.toString());
            return  true;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Same as saveOfficialDir, for the "enterpriseDir" object.
     */
    public boolean saveEnterpriseDir(JSONObject inJson) {
        try {
            JSONObject result = inJson.getJSONObject("enterpriseDir");
            Log.i("enterpriseDir++++" , result.toString());
            Global.panDirectoryDao.addPanDirectoryShare(result, Global.panUser.getUserId());
            return  true;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Same as saveOfficialDir, for the "publicDir" object.
     */
    public boolean savePublicDir(JSONObject inJson) {
        try {
            JSONObject result = inJson.getJSONObject("publicDir");
            Log.i("publicDir++++" , result.toString());
            Global.panDirectoryDao.addPanDirectoryShare(result, Global.panUser.getUserId());
            return  true;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

  /**
   * Parser used by getDataOneByOne. It routes one frame into the caller's lists, which are then
   * saved and cleared, and returns true only for a complete frame. The officialDir, enterpriseDir
   * and publicDir frames are written at once instead of being listed.
   */
  public Boolean changeBufferToInfo(byte[] buffer, List<PanFile> panFileInfoList,List<PanDirectory> panDirList,
                                    List<String> selfShareDirL,List<ShareUserPro> shareUserInfoL,List<BusLogNode> busLogNodes) {
      Boolean complete = false;
      try {
          String bufferString = new String(buffer, "UTF-8");
          Log.i("bufferString",bufferString);
          JSONObject request = new JSONObject(bufferString);
          // dirList frames take priority. Frames without dirList may still set the change-log day
          // before the single-key chain runs.
          if ( request.has("dirList")) {
              setJsonDirToList(request, panDirList);
          } else {
              if (request.has("today")) {
                  String today = request.getString("today");
                  Global.buslogTime = today;
              }
              // Only the first matching key in this chain is acted on. A frame carrying both
              // objList and a log key adds only its files.
              if (request.has("objList")) {
                  setJsonObjToList(request, panFileInfoList);
              }
              else if (request.has("shareFlagResourceIdList")) {
                  setJsonShareDirToList(request, selfShareDirL);
              }
              else if (request.has("shareUserInfoList")) {
                  setJsonShareUserProToList(request, shareUserInfoL);
              }
              else if (request.has("ownerChangeLog")) {
                  Log.i("ownerChangeLog", request.toString());
                  changeBuslogToBuslogNode(request,busLogNodes,"ownerChangeLog");
              }
              else if (request.has("shareDirLog")) {
                  Log.i("shareDirLog", request.toString());
                  changeBuslogToBuslogNode(request,busLogNodes,"shareDirLog");
              }
              else if (request.has("shareChangeLog")) {
                  Log.i("shareChangeLog", request.toString());
                  changeBuslogToBuslogNode(request,busLogNodes,"shareChangeLog");
              }
              else if (request.has("publicDirIdList")) {
                  // publicDirIdList frames are only logged; nothing is stored.
                  Log.i("publicDirIdList", request.toString());
              }

              else if (request.has("officialDir")) {
                  saveOfficialDir(request);
              }

              else if (request.has("enterpriseDir")) {
                  saveEnterpriseDir(request);
              }

              else if (request.has("publicDir")) {
                  savePublicDir(request);
              }

              else if (request.has("complete")){
                  complete = true;
              }
          }
      } catch (Exception e) {
          e.getMessage();
      }

    return complete;
  }

    /**
     * Appends each string in shareFlagResourceIdList to the caller's list. A JSONException stops
     * at the failing element and keeps the ids added before it.
     */
    public void setJsonShareDirToList(JSONObject request, List<String> selfShareDirL) {
        try {
            JSONArray result = request.getJSONArray("shareFlagResourceIdList");
            Log.i("shareFlagResourceIdList++++" , result.toString());
            for (int i = 0;i<result.length();i++){
               String id =  result.getString(i);
               if (id != null) {
                   selfShareDirL.add(id);
               }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

  /**
   * Same as setJsonShareDirToList, but puts the ids into a DataArrayList for doDbWork.
   */
  public void setJsonShareDirToListData(JSONObject request, DataArrayList<String> selfShareDirL) {
      try {
          JSONArray result = request.getJSONArray("shareFlagResourceIdList");
          Log.i("shareFlagResourceIdList++++" , result.toString());
          for (int i = 0;i<result.length();i++){
              String id =  result.getString(i);
              if (id != null) {
                  selfShareDirL.put(id);
              }
          }
      } catch (JSONException e) {
          e.printStackTrace();
      }
  }

    /**
     * Builds a ShareUserPro from email, nick_name and user_id. getString throws when a key is
     * missing, and any exception makes the method return null, so a user needs all three keys to
     * be kept.
     */
    public ShareUserPro changeJsonToUserPro(JSONObject requst) {
        ShareUserPro shareUserPro = null;

        try {
            shareUserPro = new ShareUserPro();
            String email =  requst.getString("email");
            // An empty email or nick name leaves that field unset rather than storing an empty
            // string.
            if (!StringUtils.isEmpty(email)) {
                shareUserPro.setEmail(email);
            }

            String nick_name =  requst.getString("nick_name");
            if (!StringUtils.isEmpty(nick_name)) {
                shareUserPro.setNick_name(nick_name);
            }

            String user_id =  requst.getString("user_id");
            if (user_id != null) {
                shareUserPro.setUser_id(user_id);
            }
        } catch (Exception e) {
            SohupanBiz.showError(e,"ShareUserPro");
            shareUserPro = null;
        }
        return shareUserPro;
    }

    /**
     * Converts shareUserInfoList into ShareUserPro objects, skipping entries that fail conversion
     * and the entry for the current user, so people only see other users as share partners.
     */
    public void setJsonShareUserProToList(JSONObject request, List<ShareUserPro> shareUserInfos) {
        try {
            JSONArray result = request.getJSONArray("shareUserInfoList");
            for (int i = 0; i < result.length();i++) {
                JSONObject object = result.getJSONObject(i);
                ShareUserPro shareUserPro = changeJsonToUserPro(object);
                if (shareUserPro != null) {
                    if (!shareUserPro.getUser_id().equals(Global.panUser.getUserId())) {
                        shareUserInfos.add(shareUserPro);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same filtering as setJsonShareUserProToList, but the result goes into a DataArrayList.
     */
    public void setJsonShareUserProToListData(JSONObject request, DataArrayList<ShareUserPro> shareUserInfos) {
        try {
            JSONArray result = request.getJSONArray("shareUserInfoList");
            for (int i = 0; i < result.length();i++) {
                JSONObject object = result.getJSONObject(i);
                ShareUserPro shareUserPro = changeJsonToUserPro(object);
                if (shareUserPro != null) {
                    if (!shareUserPro.getUser_id().equals(Global.panUser.getUserId())) {
                        shareUserInfos.add(shareUserPro);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void saveShareUserDirect(JSONObject request) {
    }

    /**
     * Converts each element of objList into a PanFile and appends it. A JSONException on one
     * element ends the loop and keeps the files added so far.
     */
    public void setJsonObjToList(JSONObject request, List<PanFile> panFileInfoList) {
        try {
            JSONArray result = request.getJSONArray("objList");
            for (int i = 0;i < result.length();i++) {
                JSONObject obj = result.getJSONObject(i);
                PanFile dirAdd = changeJsonToPanFile(obj);
                if (dirAdd != null) {
                    panFileInfoList.add(dirAdd);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

  /**
   * Unpacks objList straight into ContentValues rows through JsonDpackJava, ready for
   * addPanFileListDirect.
   */
  public void setJsonObjToListDataDirect(JSONObject request, DataArrayList<ArrayList<ContentValues>> panFileInfoList) {
      try {
          JSONArray result = request.getJSONArray("objList");
          JsonDpackJava.dePackObj(result,panFileInfoList);
      } catch (JSONException e) {
          e.printStackTrace();
      }
  }


    /**
     * Same as setJsonObjToList, putting the PanFile objects into a DataArrayList.
     */
    public void setJsonObjToListData(JSONObject request, DataArrayList<PanFile> panFileInfoList) {
        try {
            JSONArray result = request.getJSONArray("objList");
            for (int i = 0;i < result.length();i++) {
                JSONObject obj = result.getJSONObject(i);
                PanFile dirAdd = changeJsonToPanFile(obj);
                if (dirAdd != null) {
                    panFileInfoList.put(dirAdd);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies the file fields from one objList entry into a PanFile. Times go through
     * DateUtil.formatDateTimeS, creator_id becomes a string and empty strings are skipped. The
     * object is always returned. If a key is missing, parsing stops there, so later fields and the
     * user id stay unset.
     */
    public PanFile changeJsonToPanFile(JSONObject obj){
        PanFile dir = new PanFile();
        try {
            Long create_time = obj.getLong("create_time");
            if (create_time != null) {
                dir.setCreateTime(DateUtil.formatDateTimeS(create_time));
            }
            Integer creator_id = obj.getInt("creator_id");
            if (creator_id != null) {
                dir.setCreaterId(creator_id.toString());
            }

            String file_uid = obj.getString("file_uid");
            if (!StringUtils.isEmpty(file_uid)) {
                dir.setFile_uid(file_uid);
            }

            String hash = obj.getString("hash");
            if (!StringUtils.isEmpty(hash)) {
                dir.setHash(hash);
            }

            String id = obj.getString("id");
            if (!StringUtils.isEmpty(id)) {
                dir.setFileId(id);
            }

            String name = obj.getString("name");
            if (!StringUtils.isEmpty(name)) {
                dir.setName(name);
            }

            String owner_id = obj.getString("owner_id");
            if (!StringUtils.isEmpty(owner_id)) {
               dir.setOwnerId(owner_id);
            }

            String parent_id = obj.getString("parent_id");
            if (!StringUtils.isEmpty(parent_id)) {
                dir.setParentDirId(parent_id);
            }

            String size = obj.getString("size");
            if (!StringUtils.isEmpty(size)) {
                dir.setFileSize(size);
            }

            Long update_time = obj.getLong("update_time");
            if (update_time != null) {
                dir.setModifyTime(DateUtil.formatDateTimeS(update_time));
            }

            // The user id is set last, so it is set only when every key before it parsed.
            dir.setUserId(Global.panUser.getUserId());
        } catch (Exception e) {
            SohupanBiz.showError(e,"changeJsonToPanDirectory");
        }
        return dir;
    }

        /**
         * Same mapping as changeJsonToPanFile for a dirList entry, with no hash, size or file_uid.
         * It also returns a partly filled object when a key is missing.
         */
        public PanDirectory changeJsonToPanDirectory(JSONObject dir) {
        PanDirectory pandirectory = new PanDirectory();
        try {
            Long create_time = dir.getLong("create_time");
            if (create_time != null) {
                pandirectory.setCreateTime(DateUtil.formatDateTimeS(create_time));
            }
            Integer creator_id = dir.getInt("creator_id");
            if (creator_id != null) {
                pandirectory.setCreaterId(creator_id.toString());
            }

            String id = dir.getString("id");
            if (!StringUtils.isEmpty(id)) {
                pandirectory.setDirId(id);
            }

            String name = dir.getString("name");
            if (!StringUtils.isEmpty(name)) {
                pandirectory.setName(name);
            }
            String owner_id = dir.getString("owner_id");
            if (!StringUtils.isEmpty(owner_id)) {
                pandirectory.setOwnerId(owner_id);
            }

            String parent_id = dir.getString("parent_id");
            if (!StringUtils.isEmpty(parent_id)) {
                pandirectory.setParentDirId(parent_id);
            }

            Long update_time = dir.getLong("update_time");
            if (update_time != null) {
                pandirectory.setModifyTime(DateUtil.formatDateTimeS(update_time));
            }

            pandirectory.setUserId(Global.panUser.getUserId());
        } catch (Exception e) {
            SohupanBiz.showError(e,"changeJsonToPanDirectory");
        }
        return pandirectory;
    }


    /**
     * Converts dirList into PanDirectory objects. Because changeJsonToPanDirectory never returns
     * null, every element is appended, including partly parsed ones.
     */
    public void setJsonDirToList(JSONObject request, List<PanDirectory> pandirectoryList) {
        try {
            JSONArray result = request.getJSONArray("dirList");
            for (int i = 0;i< result.length(); i++) {
                JSONObject dir = result.getJSONObject(i);
                PanDirectory dirAdd = changeJsonToPanDirectory(dir);
                if (dirAdd != null) {
                    pandirectoryList.add(dirAdd);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Unpacks dirList straight into ContentValues rows through JsonDpackJava, for
     * addPanDirectoryListDirect.
     */
    public void setJsonDirToListDirect(JSONObject request, DataArrayList<ArrayList<ContentValues>> pandirectoryList) {
            try {
                JSONArray result = request.getJSONArray("dirList");
                JsonDpackJava.depackDir(result,pandirectoryList);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }


    /**
     * Inserts the raw dirList array without building model objects, then tells the progress
     * display how many directories this frame held. An empty array skips the insert but still
     * refreshes progress with 0.
     */
    public void saveDirDirect(JSONObject request, int totalSize) {
        try {
            JSONArray result = request.getJSONArray("dirList");
            int size = result.length();
            if (result != null && size > 0) {
                Global.panDirectoryDao.addPanDirectoryUnDepack(result, Global.panUser.getUserId());
            }
            SohupanBiz.getInstance().doRefreshPercent(totalSize,size);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

  /**
   * Inserts the raw objList array for the current user. An empty array writes nothing.
   */
  public void saveObjDirect(JSONObject request) {
      try {
          JSONArray result = request.getJSONArray("objList");
          if (result != null && result.length() > 0) {
              Global.panFileDao.addPanFileListUnDepack(result, Global.panUser.getUserId());
          }
      } catch (JSONException e) {
          e.printStackTrace();
      }

  }

    /**
     * Decodes the buffer's remaining bytes as UTF-8. The decode advances the position to the
     * limit, and flip then sets the limit to that position and the position to 0, so the decoded
     * bytes can be read again. It returns null if decoding fails.
     */
    public static String byteBufferToString(ByteBuffer buffer) {
        CharBuffer charBuffer = null;
        try {
            Charset charset = Charset.forName("UTF-8");
            CharsetDecoder decoder = charset.newDecoder();
            charBuffer = decoder.decode(buffer);
            buffer.flip();
            return charBuffer.toString();
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

     /**
      * Decodes through a read-only view, so the caller's buffer keeps its position and limit. It
      * returns an empty string when decoding fails.
      */
     public String decodeByteBuffer(ByteBuffer buffer) {
         String decodedString = "";
         try {
             CharsetDecoder decoder = Charset.forName("utf-8").newDecoder();
             decodedString = decoder.decode(buffer.asReadOnlyBuffer()).toString();
             Log.i("decodeByteBuffer   ",decodedString);
         } catch (Exception e) {
             e.printStackTrace();
         }
         return decodedString;
     }

    /**
     * Writes directories before files for the current user. It returns false without writing when
     * either DAO has not been created by createDao.
     */
    public Boolean saveSyncData(final List<PanFile> panFileInfoList,final List<PanDirectory> pandirectoryList){
        Boolean result = false;
        if (Global.panDirectoryDao == null || Global.panFileDao == null){
            result = false;
        }else {
            Global.panDirectoryDao.addPanDirectoryList(pandirectoryList, Global.panUser.getUserId());
            Global.panFileDao.addPanFileList(panFileInfoList, Global.panUser.getUserId());
            result = true;
        }
        return result;
    }

    /**
     * Inserts ContentValues rows prepared by JsonDpackJava and then clears the caller's lists, so
     * the same rows are not inserted twice. Null or empty lists are skipped, and false is returned
     * only when a DAO is missing.
     */
    public Boolean saveSyncDataDirect(List<ContentValues> panFileInfoList,final List<ContentValues> pandirectoryList){
        Boolean result = false;
        if (Global.panDirectoryDao == null || Global.panFileDao == null){
            result = false;
        }else {
            if ( pandirectoryList != null && pandirectoryList.size() > 0) {
                Global.panDirectoryDao.addPanDirectoryListDirect(pandirectoryList, Global.panUser.getUserId());
                pandirectoryList.clear();
            }
            if ( panFileInfoList != null && panFileInfoList.size() > 0) {
                Global.panFileDao.addPanFileListDirect(panFileInfoList, Global.panUser.getUserId());
                panFileInfoList.clear();
            }
            result = true;
        }
        return result;
    }


    /**
     * Downloads the share stream and stores it through getDataOneByOne as a first sync. It returns
     * true whenever a stream was opened, whatever getDataOneByOne reports.
     */
    public Boolean getShareAllDirAndFile(Context context) throws JSONException, PanClientException {
        Log.i("starDoShare", "starDoShare");
        Boolean result = false;
        try {
            final String syncShareUrl = GetUrl.getInstance().getSyncShareUrl();
            GetHttp getHttp = new GetHttp();
            GetHttp syncShareData = getHttp.getStream(syncShareUrl, 20000);
            InputStream syncData = syncShareData.inputStream;
            if (syncData == null) {
                result = false;
                return result;
            } else {
               getDataOneByOne(syncData,true);
                result = true;
            }
        } catch (Exception e) {
            SohupanBiz.showError(e,"getShareAllDirAndFile");
            result = false;
        }
        return result;
    }

  /**
   * Share stream variant for the deferred path: frames are only queued into dataContent by
   * createContent. The result is true whenever a stream was opened.
   */
  public Boolean getShareData(Context context,DataContent dataContent ) throws JSONException, PanClientException {
      Log.i("starDoShare", "starDoShare");
      Boolean result = false;
      try {
          final String syncShareUrl = GetUrl.getInstance().getSyncShareUrl();
          GetHttp getHttp = new GetHttp();
          GetHttp syncShareData = getHttp.getStream(syncShareUrl, 20000);
          InputStream syncData = syncShareData.inputStream;
          if (syncData == null) {
              result = false;
              return result;
          } else {
              createContent(syncData ,dataContent);
              result = true;
          }
      } catch (Exception e) {
          SohupanBiz.showError(e,"getShareAllDirAndFile");
          result = false;
      }
      return result;
  }

    /**
     * Downloads the change log and replays it through getDataOneByOne with createTable false, so
     * the temp tables are not written. Any exception is swallowed and gives false.
     */
    public Boolean getBuslog(Context context) {
        Boolean result = false;
        try {
            String buslogUrl = GetUrl.getInstance().getBusLogUrl();
            GetHttp getHttp = new GetHttp();
            GetHttp request = getHttp.getStream(buslogUrl, 20000);
            InputStream syncData = request.inputStream;
            if (syncData == null) {
                result = false;
            } else {
                if (getDataOneByOne(syncData, false)) {
                    Log.i("SyncBiz" ,"update share 3");
                    result = true;
                } else {
                    result = false;
                }
            }
          } catch (Exception e) {

        }
        return result;
    }

    /**
     * Replays change-log nodes in list order, so a create listed before a rename of the same
     * object is applied first. Nodes with obj_type 2 are file events; every other type is treated
     * as a folder event.
     */
    public  List<FBTree> saveBusLog( List<BusLogNode> logInfo){
        List<FBTree> needDownload = new LinkedList<FBTree>();
        for (BusLogNode leaf : logInfo )  {
            // intValue() requires obj_type to be set on every node.
            if ( leaf.getObj_type().intValue() == 2) {
                doFileBuslog(leaf, needDownload);
            } else {
                doFolderBuslog(leaf);
            }
        }
        return needDownload;
    }

    /**
     * Dispatches a folder event by op code. Codes not listed here, such as 6 or 9, are ignored for
     * folders. Exceptions from the handlers are reported and do not stop the rest of the log.
     */
    public  boolean doFolderBuslog(BusLogNode leaf) {
        boolean result = false;
        try {
            Log.i("doFolderBuslog  ", leaf.getOp() + "");
            switch (leaf.getOp()) {
                case 0:
                    folderBuslogActionCreate(leaf,false);
                    break;
                case 1:
                    folderBuslogActionRename(leaf);
                    break;
                case 2:
                    folderBuslogActionMove(leaf);
                    break;
                case 3:
                    folderBuslogActionDelete(leaf);
                    break;
                case 4:
                    folderBuslogActionAlterVersion(leaf);
                    break;
                case 5:
                    folderBuslogActionAlterPrivilege(leaf);
                    break;
                case 7:
                    folderBuslogGetShare(leaf);
                    break;
                case 8:
                    folderBuslogRemoveShare(leaf);
                    break;
                // Op 11 is a create that also downloads the folder's contents, through getSon =
                // true.
                case 11:
                    folderBuslogActionCreate(leaf,true);
                    break;
            }
        } catch (Exception e) {
            SohupanBiz.showError(e,"doFolderBuslog");
        }
        return result;
    }

    /**
     * Dispatches a file event by op code and returns needDownload, the list the caller passed in.
     * Ops 3 and 6 both delete; ops 4 and 9 both go to fileBuslogAlterVersion.
     */
    public  List<FBTree> doFileBuslog(BusLogNode leaf,List<FBTree> needDownload) {

        try {
            Log.i("doFileBuslog  ", leaf.getOp() + "");
            switch (leaf.getOp()) {
                case 0:
                    fileBuslogActionCreate(leaf);
                    break;
                case 1:
                    fileBuslogActionRename(leaf);
                    break;
                case 2:
                    fileBuslogActionMove(leaf);
                    break;
                case 3:
                    fileBuslogActionDelete(leaf);
                    break;
                case 4:
                    fileBuslogAlterVersion(needDownload,leaf);
                    break;
                case 5:
                    fileBuslogActionAlterPrivilege(leaf);
                    break;

                case 6:
                    fileBuslogActionDelete(leaf);
                    break;
                case 7:
                    fileBuslogActionShare(leaf);
                    break;
                case 8:
                    fileBuslogActionUnshare(leaf);
                    break;
                case 9:
                    fileBuslogAlterVersion(needDownload,leaf);
                    break;
            }
        } catch (Exception e) {
            SohupanBiz.showError(e,"doFileBuslog");
        }
        return needDownload;
    }


    /**
     * Inserts the folder, or updates it if it already exists. When getSon is true, or when the
     * folder is shared and owned by another user, its contents are then fetched through
     * getResurce, which nests a second stream read inside the current one.
     */
    public boolean folderBuslogActionCreate(BusLogNode leaf,Boolean getSon) {
        PanDirectory insert = new PanDirectory();
        insert = turnBusLogNodeToPanDirectory(leaf);
            Log.i("folderBuslogActionCreate", ""+leaf.getShareFlag());
            if (Global.panDirectoryDao.getPanDirectory(Global.panUser.getUserId(),insert.getDirId()) != null) {
                    Global.panDirectoryDao.updateDirectory(insert, Global.panUser.getUserId());
            } else {
                Global.panDirectoryDao.insertDirectory(insert, Global.panUser.getUserId());
            }
        // getShareFlag().intValue() requires a share flag on the node whenever getSon is false.
        if (getSon) {
            getResurce(insert.getDirId());
        } else {
            if (leaf.getShareFlag().intValue() == 1) {
                if (!leaf.getOwner_id().toString().equals(Global.panUser.getUserId())) {
                    getResurce(insert.getDirId());
                }
            }
        }
        return true;
    }

    /**
     * Splits a path on "/" and returns the last segment when target is true, otherwise the first.
     * For "/a/b/c.txt" the split gives ["", "a", "b", "c.txt"], so target true gives "c.txt" and
     * false gives "". Empty or null input gives null.
     */
    public String trunSrcPathToName(String src, Boolean target ) {
        String result = null;
        if (StringUtils.isEmpty(src)) {
            return result;
        }
        String[] resultL = src.split("/");
        if (target) {
            result =  resultL[resultL.length-1];
        } else {
            result =  resultL[0];
        }
        return result;
    }

    /**
     * Returns null for an empty path. Otherwise it tests whether the third split element equals
     * the fixed folder name literal. For "/x/y/z" the split is ["", "x", "y", "z"], so "y" is
     * tested. Paths with three or fewer elements give false.
     */
    public Boolean checkIsGap(String src) {
        Boolean result = null;
        if (StringUtils.isEmpty(src)) {
            return result;
        }
        String[] resultL = src.split("/");
         if (resultL.length > 3) {
            if ( resultL[2].equals("企业文件库")) {
                result = true;
            } else {
                result = false;
            }
         }  else {
             result = false;
         }
        return result;
    }

    /**
     * Builds a directory row from a change-log node, taking the modify time from create_time. The
     * name is the last segment of dst_dir when present, otherwise of src_dir, so after a move or
     * rename the new name is used.
     */
    public PanDirectory turnBusLogNodeToPanDirectory(BusLogNode leaf) {
        PanDirectory insert = new PanDirectory();
        insert.setModifyTime(leaf.getCreate_time().toString());
        insert.setDirId(leaf.getObj_id());
        if (!StringUtils.isEmpty(leaf.getDst_dir())) {
            String result = trunSrcPathToName(leaf.getDst_dir(), true);
            if (!StringUtils.isEmpty(result)) {
                insert.setName(result);
            }
        } else {
            String result = trunSrcPathToName(leaf.getSrc_dir(), true);
            if (!StringUtils.isEmpty(result)) {
                insert.setName(result);
            }
        }
        insert.setShareFlag(leaf.getShareFlag());
        insert.setOperatorId(leaf.getOperator_id().toString());
        insert.setOwnerId(leaf.getOwner_id().toString());
        insert.setPrivilege(leaf.getPerm_group_id());
        insert.setParentDirId(leaf.getParent_id());
        insert.setUserId(Global.panUser.getUserId());
        // A share flag of 1 becomes 3 when the source path lies under the fixed top-level folder,
        // as tested by checkIsGap. Boolean.TRUE.equals treats a null result as false. Other flag
        // values are kept unchanged.
        if ( insert.getShareFlag() != null) {
            if (insert.getShareFlag().intValue() == 1) {
                if (Boolean.TRUE.equals(checkIsGap(leaf.getSrc_dir()))) {
                    insert.setShareFlag(3);
                } else {
                    insert.setShareFlag(1);
                }
            }
        }
        return insert;
    }

    /**
     * File counterpart of turnBusLogNodeToPanDirectory, with size and file_uid. No share flag is
     * set here.
     */
    public PanFile turnBusLogNodeToPanFile(BusLogNode leaf) {
        PanFile insert = new PanFile();
        insert.setModifyTime(leaf.getCreate_time().toString());
        insert.setFileSize(leaf.getSize().toString());
        insert.setFileId(leaf.getObj_id());
        insert.setFile_uid(leaf.getFile_uid());
        if (!StringUtils.isEmpty(leaf.getDst_dir())) {
            String result = trunSrcPathToName(leaf.getDst_dir(), true);
            if (!StringUtils.isEmpty(result)) {
                insert.setName(result);
            }
        } else {
            String result = trunSrcPathToName(leaf.getSrc_dir(), true);
            if (!StringUtils.isEmpty(result)) {
                insert.setName(result);
            }
        }
        insert.setParentDirId(leaf.getParent_id());
        insert.setOwnerId(leaf.getOwner_id().toString());
        insert.setUserId(Global.panUser.getUserId());
        return insert;
    }

    /**
     * Like turnBusLogNodeToPanFile, but also fills a share flag. A null flag or any value other
     * than 1 is stored as 0, and 1 becomes 3 when checkIsGap matches src_dir.
     */
    public PanFileInsert turnBusLogNodeToPanFileInsert(BusLogNode leaf) {
        PanFileInsert insert = new PanFileInsert();
        insert.setModifyTime(leaf.getCreate_time().toString());
        insert.setFileSize(leaf.getSize().toString());
        insert.setFileId(leaf.getObj_id());
        insert.setFile_uid(leaf.getFile_uid());
        if (!StringUtils.isEmpty(leaf.getDst_dir())) {
            String result = trunSrcPathToName(leaf.getDst_dir(), true);
            if (!StringUtils.isEmpty(result)) {
                insert.setName(result);
            }
        } else {
            String result = trunSrcPathToName(leaf.getSrc_dir(), true);
            if (!StringUtils.isEmpty(result)) {
                insert.setName(result);
            }
        }
        insert.setParentDirId(leaf.getParent_id());
        insert.setOwnerId(leaf.getOwner_id().toString());
        insert.setUserId(Global.panUser.getUserId());
        if (leaf.getShareFlag() != null && leaf.getShareFlag().intValue() == 1 ) {
            if (Boolean.TRUE.equals(checkIsGap(leaf.getSrc_dir()))) {
                insert.setShareFlag(3);
            } else {
                insert.setShareFlag(1);
            }
        } else {
            insert.setShareFlag(0);
        }
        return insert;
    }

    /**
     * When the folder's owner is not the current user, the folder and everything below it are
     * removed through deleteFolderInside. Otherwise only the folder row and its download record
     * are deleted.
     */
    public boolean folderBuslogActionDelete(BusLogNode leaf) {
       if (!leaf.getOwner_id().toString().equals(Global.panUser.getUserId())) {
           Log.i("deleteFolder inside ","");
           deleteFolderInside(leaf.getObj_id());
       } else {
           Log.i("deleteFolder on floor","");
           Global.panDirectoryDao.deleteDirectory(leaf.getObj_id(),Global.panUser.getUserId());
           if (Global.iDownloadDao != null) {
               Global.iDownloadDao.deleteFile(Global.panUser.getUserId(),leaf.getObj_id());
           }
       }
       return true;
    }

    /**
     * An existing folder gets only its name and modify time changed; an unknown one is inserted
     * whole. Download records are renamed whenever the download DAO exists, whether or not the
     * folder was known.
     */
    public boolean folderBuslogActionRename(BusLogNode leaf) {
        PanDirectory insert = new PanDirectory();
        insert = turnBusLogNodeToPanDirectory(leaf);
            if (Global.panDirectoryDao.getPanDirectory(Global.panUser.getUserId(),insert.getDirId()) != null) {
                Global.panDirectoryDao.updateName(Global.panUser.getUserId(), insert.getDirId(), insert.getName(), insert.getModifyTime());
            } else {
                Global.panDirectoryDao.insertDirectory(insert, Global.panUser.getUserId());
            }
         if (Global.iDownloadDao != null) {
             Global.iDownloadDao.updateName(Global.panUser.getUserId(), insert.getDirId(), insert.getName());
         }
            return true;
    }

    /**
     * A known folder gets a new parent, modify time and name. An unknown folder is inserted and
     * then its contents are fetched, since a folder moved into view arrives without its children.
     */
    public boolean folderBuslogActionMove(BusLogNode leaf){
        PanDirectory insert = new PanDirectory();
        insert = turnBusLogNodeToPanDirectory(leaf);
            if (Global.panDirectoryDao.getPanDirectory(Global.panUser.getUserId(),insert.getDirId()) != null) {
                Global.panDirectoryDao.updateFather(Global.panUser.getUserId(), insert.getParentDirId(), insert.getDirId(), insert.getModifyTime(), insert.getName());
            } else {
                Global.panDirectoryDao.insertDirectory(insert, Global.panUser.getUserId());
                getResurce(insert.getDirId());
            }
            return true;
    }

    /**
     * Version events on folders upsert the whole row from the log node.
     */
    public boolean folderBuslogActionAlterVersion(BusLogNode leaf) {
        PanDirectory insert = new PanDirectory();
        insert = turnBusLogNodeToPanDirectory(leaf);
            if (Global.panDirectoryDao.getPanDirectory(Global.panUser.getUserId(),insert.getDirId()) != null) {
                Global.panDirectoryDao.updateDirectory(insert, Global.panUser.getUserId());
            } else {
                Global.panDirectoryDao.insertDirectory(insert, Global.panUser.getUserId());
            }
            return true;
    }

    /**
     * A known folder only has its share flag set to 1; an unknown one is inserted. Either way its
     * contents are fetched afterwards.
     */
    public boolean folderBuslogGetShare(BusLogNode leaf){
        PanDirectory insert = new PanDirectory();
        insert = turnBusLogNodeToPanDirectory(leaf);
            if (Global.panDirectoryDao.getPanDirectory(Global.panUser.getUserId(),insert.getDirId()) != null) {
                Global.panDirectoryDao.updateShare(Global.panUser.getUserId(), insert.getDirId(), 1);
            } else {
                Global.panDirectoryDao.insertDirectory(insert, Global.panUser.getUserId());
            }
            getResurce(insert.getDirId());
            return true;
    }

    /**
     * Sets the share flag to 0 on a known folder, or inserts an unknown one, and then fetches its
     * contents the same way as folderBuslogGetShare.
     */
    public boolean folderBuslogRemoveShare(BusLogNode leaf){
        PanDirectory insert = new PanDirectory();
        insert = turnBusLogNodeToPanDirectory(leaf);
            if (Global.panDirectoryDao.getPanDirectory(Global.panUser.getUserId(),insert.getDirId()) != null) {
                Global.panDirectoryDao.updateShare(Global.panUser.getUserId(), insert.getDirId(), 0);
            } else {
                Global.panDirectoryDao.insertDirectory(insert, Global.panUser.getUserId());
            }
            getResurce(insert.getDirId());
            return true;
    }

    /**
     * Opens the resource stream for one id and stores it through getDataOneByOne with createTable
     * false. It returns true whenever the request succeeded, whatever the parse reports, and false
     * on an HTTP error or exception.
     */
    public Boolean getResurce(String resurceId) {
        Boolean result = false;
        try {
            String getResurce = GetUrl.getInstance().getResource(resurceId);
            Log.i("getResurceUrl",getResurce);
            GetHttp getHttp = new GetHttp();
            GetHttp request = getHttp.getStream(getResurce, 20000);
            if (HttpError.OK != request.error) {
                result = false;
            } else {
                // This runs inside a change-log replay, so one getDataOneByOne call can be nested
                // in another, each with its own stream and its own lists.
                getDataOneByOne(request.inputStream,false);
                result = true;
            }
        } catch (Exception e) {
            result = false;
        }
        return result;

    }


    /**
     * Privilege changes update a known folder in place. An unknown folder is inserted and its
     * contents fetched, as for a move.
     */
    public boolean folderBuslogActionAlterPrivilege(BusLogNode leaf){
        PanDirectory insert = new PanDirectory();
        insert = turnBusLogNodeToPanDirectory(leaf);
            if (Global.panDirectoryDao.getPanDirectory(Global.panUser.getUserId(),insert.getDirId()) != null) {
                Global.panDirectoryDao.updateDirectory(insert, Global.panUser.getUserId());
            } else {
                Global.panDirectoryDao.insertDirectory(insert, Global.panUser.getUserId());
                getResurce(insert.getDirId());
            }
            return true;
    }


    /**
     * Upserts the file through the PanFileInsert model, so the share flag computed in
     * turnBusLogNodeToPanFileInsert is stored too.
     */
    public boolean fileBuslogActionCreate(BusLogNode leaf) {
        PanFileInsert insert = new PanFileInsert();
        insert = turnBusLogNodeToPanFileInsert(leaf);
            if ( Global.panFileDao.getPanfile(insert.getFileId(),Global.panUser.getUserId()) != null) {
                Global.panFileDao.updatePanFileInsert(insert, Global.panUser.getUserId());
            } else {
                Global.panFileDao.addPanFileInsert(insert, Global.panUser.getUserId());
            }
            return true;
    }

    /**
     * A known file gets only its name and modify time changed; an unknown one is added whole.
     * Download records are renamed whenever the download DAO exists.
     */
    public boolean fileBuslogActionRename(BusLogNode leaf){
        PanFile insert = new PanFile();
        insert = turnBusLogNodeToPanFile(leaf);
            if (Global.panFileDao.getPanfile(insert.getFileId(), Global.panUser.getUserId()) != null) {
                Global.panFileDao.updateName(Global.panUser.getUserId(), insert.getFileId(), insert.getName(), insert.getModifyTime());
            } else {
                Global.panFileDao.addPanFile(insert, Global.panUser.getUserId());
            }
        if (Global.iDownloadDao != null)  {
            Global.iDownloadDao.updateName(Global.panUser.getUserId(), insert.getFileId(), insert.getName());
        }
            return true;
    }


    /**
     * Deletes the file row and its download record, each only when its DAO exists. Op codes 3 and
     * 6 both end here.
     */
    public boolean fileBuslogActionDelete(BusLogNode leaf) {
        if (Global.panFileDao != null) {
            Global.panFileDao.deleteFile(Global.panUser.getUserId(), leaf.getObj_id());
        }
        if (Global.iDownloadDao != null) {
            Global.iDownloadDao.deleteFile(Global.panUser.getUserId(), leaf.getObj_id());
        }
        return true;
    }

    /**
     * A known file gets a new parent, modify time and name, otherwise it is added. The download
     * record's parent is updated whenever the download DAO exists.
     */
    public boolean fileBuslogActionMove(BusLogNode leaf){
        PanFile insert = new PanFile();
        insert = turnBusLogNodeToPanFile(leaf);
            if (Global.panFileDao.getPanfile(insert.getFileId(), Global.panUser.getUserId()) != null) {
                Global.panFileDao.updateFather(Global.panUser.getUserId(), insert.getParentDirId(), insert.getFileId(), insert.getModifyTime(), insert.getName());

            } else {
                Global.panFileDao.addPanFile(insert, Global.panUser.getUserId());
            }
             if (Global.iDownloadDao != null) {
                 Global.iDownloadDao.updateFather(Global.panUser.getUserId(), insert.getParentDirId(), insert.getFileId());
             }
            return true;
    }

    /**
     * Privilege changes replace the whole stored file row, or add the file when it is unknown.
     */
    public boolean fileBuslogActionAlterPrivilege(BusLogNode leaf) {
        PanFile insert = new PanFile();
        insert = turnBusLogNodeToPanFile(leaf);
            if (Global.panFileDao.getPanfile(insert.getFileId(),Global.panUser.getUserId()) != null) {
                Global.panFileDao.updatePanFile(insert,Global.panUser.getUserId());
            } else {
                Global.panFileDao.addPanFile(insert, Global.panUser.getUserId());
            }
            return true;
    }

    /**
     * Share events upsert the whole file row built from the log node. turnBusLogNodeToPanFile sets
     * no share flag, so any share state comes from what updatePanFile and addPanFile do with the
     * model.
     */
    public boolean fileBuslogActionShare(BusLogNode leaf){
        PanFile insert = new PanFile();
        insert = turnBusLogNodeToPanFile(leaf);
            if (Global.panFileDao.getPanfile(insert.getFileId(),Global.panUser.getUserId()) != null) {
                Global.panFileDao.updatePanFile(insert, Global.panUser.getUserId());
            } else {
                Global.panFileDao.addPanFile(insert, Global.panUser.getUserId());
            }
            return true;
    }

    /**
     * Same upsert as fileBuslogActionShare, for unshare events.
     */
    public boolean fileBuslogActionUnshare(BusLogNode leaf) {
        PanFile insert = new PanFile();
        insert = turnBusLogNodeToPanFile(leaf);
            if (Global.panFileDao.getPanfile(insert.getFileId(),Global.panUser.getUserId()) != null) {
                Global.panFileDao.updatePanFile(insert, Global.panUser.getUserId());
            } else {
                Global.panFileDao.addPanFile(insert, Global.panUser.getUserId());
            }
            return true;
    }

    /**
     * The stored file type is replaced by the new name's last extension, so "report.v2.pdf" gives
     * "pdf". The file is then updated and unstarred, and the local copy named "<fileId>.<old type>" is
     * deleted so the old content cannot be opened. A file not yet stored is just added.
     */
    public List<FBTree>  fileBuslogAlterVersion(List<FBTree> result,BusLogNode leaf) {
        PanFile insert = new PanFile();
        insert = turnBusLogNodeToPanFile(leaf);
            PanAdapterFile dbNode = Global.panFileDao.getPanfile(insert.getFileId(), Global.panUser.getUserId());
            // The old local file name is built before the type is changed, so it names the copy
            // stored under the previous extension.
            String oldLocalName = dbNode == null ? null : dbNode.getFileId() + "." + dbNode.getFileType();
            // split takes a regex, so the dot is escaped. A name without a dot leaves the stored
            // type unchanged.
            if(dbNode != null && insert.getName().contains(".")){
                String[] temp = insert.getName().split("\\.");
                dbNode.setFileType(temp[temp.length-1].toString());
            }
            if ( dbNode != null)  {
                Global.panFileDao.updatePanFile(insert, Global.panUser.getUserId());
                Global.panFileDao.setOneUnStar(Global.panUser.getUserId(),insert.getFileId());
                Log.i("delete ", oldLocalName);
                FileBiz.getInstance().doDeleteSdFile(oldLocalName);
                Global.iDownloadDao.setOneUnstar(Global.panUser.getUserId(),insert.getFileId());
            } else {
                Global.panFileDao.addPanFile(insert, Global.panUser.getUserId());
            }
          return result;
    }


    /**
     * Upserts the file row from a version event and returns needDownload unchanged.
     */
    public List<FBTree>  fileBuslogActionAlterVersion(List<FBTree> needDownload,BusLogNode leaf){

        PanFile insert = new PanFile();
        insert = turnBusLogNodeToPanFile(leaf);
            if (Global.panFileDao.getPanfile(insert.getFileId(), Global.panUser.getUserId()) != null) {
                Global.panFileDao.updatePanFile(insert, Global.panUser.getUserId());
            } else {
                Global.panFileDao.addPanFile(insert, Global.panUser.getUserId());
            }
        return needDownload;
    }

    /**
     * Deletes a folder tree breadth-first. Each pass takes up to 100 ids from the front of
     * folderIds, adds their child folder ids through getDirectoryIdList, and deletes the batch's
     * directory rows, child files and download records with one IN clause. The loop ends when no
     * ids remain.
     */
    public void deleteFolderInside(String fatherId) {

        List<String> folderIds  = new ArrayList<String>();
        folderIds.add(fatherId);
        while ( folderIds != null && (folderIds.size() > 0)) {
            List<String> temp = null;
            // Batches are capped at 100 ids to bound the size of the IN clause. For example, 150
            // pending ids are handled as 100 and then 50.
            if (folderIds.size() >= 100) {
                temp = folderIds.subList(0,100);
            } else {
                temp = folderIds.subList(0,folderIds.size());
            }
            // The size and the IN text are taken before getDirectoryIdList runs, because temp is a
            // view of folderIds and that call may change the list.
            int tempsize = temp.size();
            String sqlIn = getInSql(temp);
            Log.i("sqlIn    ++",sqlIn);
            // The returned list replaces folderIds. The removal loop below assumes the processed
            // batch is still at its front, with the new child ids after it.
            folderIds = Global.panDirectoryDao.getDirectoryIdList(Global.panUser.getUserId(),sqlIn,folderIds);
            Log.i("folderIds ++",getInSql(new ArrayList<String>(folderIds)));
            Global.panDirectoryDao.deleteDirectoryList(sqlIn, Global.panUser.getUserId());
            Global.panFileDao.deleteByFather(sqlIn,Global.panUser.getUserId());
            if (Global.iDownloadDao != null) {
                Global.iDownloadDao.deleteByFather(sqlIn,Global.panUser.getUserId());
            }
            // Drops exactly the ids handled in this pass, so each folder is deleted once and its
            // children are handled in the next pass.
            while (tempsize > 0) {
                tempsize--;
                folderIds.remove(0);
            }
            Log.i("folderIds size",folderIds.size()+"");
        }
        folderIds.clear();
    }

  // Builds a SQL "IN" list such as ('a','b'); single quotes inside ids are doubled
  public String getInSql(List<String> ids) {
    // Returns null for a null or empty list, so callers must not pass an empty batch into SQL.
    String in = null;
    if (ids != null && ids.size() > 0) {
      in = "('" + String.valueOf(ids.get(0)).replace("'", "''") + "'";
      for (int i = 1; i < ids.size(); i++) {
        in += ",'" + String.valueOf(ids.get(i)).replace("'", "''") + "'";
      }
      in += ")";
      Log.i("getInSql", in);
    }
    return in;
  }



}
