/*
 * Converts server JSON responses into the app's model objects and global state. turnUserInfo is
 * the only method that writes shared state. It fills the process-wide Global.panUser, the upload
 * and download URLs and the video flag, and persists the video flag through SaveData. The other
 * methods each build and return a fresh model object for a business log node, a file, a folder or
 * a raw server entry. turnPanFile, newFolder and turnPanDirectory copy the current user's id from
 * Global.panUser, so it must be set first. The parsers catch any exception, log its message and
 * keep whatever was filled before the failure instead of throwing.
 */
package com.sohu.pan.xml.json;

import android.content.Context;
import android.content.SharedPreferences;

import com.sohu.pan.api.SohupanBiz;
import com.sohu.pan.constants.Global;
import com.sohu.pan.db.model.AllServiceFile;
import com.sohu.pan.db.model.BusLogNode;
import com.sohu.pan.db.model.PanDirectory;
import com.sohu.pan.db.model.PanFile;
import com.sohu.pan.db.model.PanUser;
import com.sohu.pan.savedata.SaveData;
import com.sohu.pan.util.DateUtil;
import com.sohu.pan.util.Log;
import com.sohu.pan.wuhan.HttpConstant;

import org.apache.commons.lang.StringUtils;
import org.json.JSONObject;

/**
 * Json转还对象，把所有的字符串形式的返回参数全部转换为对应的对象
 */
public class TurnJson {
    private static final String TAG = "TurnJson";

    // 单例模式
    public static TurnJson getInstance() {
        return instanceHolder.instance;
    }

    protected SharedPreferences preference;

    /**
     * 单例模式，单例类
     */
    private static class instanceHolder {
        /**
         * Created when getInstance first touches this holder class; the JVM's class initialization
         * runs this once, even with concurrent callers.
         */
        protected static TurnJson instance = new TurnJson();
    }

    /**
     * Private so that getInstance is the only way to reach the object.
     */
    private TurnJson() {

    }

    /**
     * 解析后的消息存放在本类中的全局类里<br>
     * 把获取用户信息接口的返回解析赋值
     * 
     * @param panInfo json
     * @return 成功true，失败false
     */
    public boolean turnUserInfo(JSONObject panInfo, Context context) {
        // Stays false unless every step below finishes; a thrown exception jumps to the catch and
        // the method returns false.
        boolean result = false;
        try {
            // Only a code of "200" is parsed, and the user data sits in the nested "context"
            // object; any other code returns false without touching Global, while a missing "code"
            // throws and also yields false.
            if (panInfo.getString("code").equals("200")) {
                JSONObject demoJson = panInfo.getJSONObject("context");
                String corp_name = demoJson.getString("corp_name");
                // 全局值保存
                if (Global.panUser == null) {
                    // Created lazily; an existing user object is updated in place, so values not
                    // overwritten below keep what an earlier call stored.
                    Global.panUser = new PanUser();
                }
                // Empty strings are skipped so they don't erase a value kept from a previous
                // parse; a missing key instead makes getString throw, ending the parse with only
                // the fields set so far written to Global.panUser.
                if (!StringUtils.isEmpty(corp_name)) {
                    Global.panUser.setCorp_name(corp_name);
                }

                String domain_id = demoJson.getString("domain_id");
                if (!StringUtils.isEmpty(domain_id)) {
                    Global.panUser.setDomain_id(domain_id);
                }

                String email = demoJson.getString("email");
                if (!StringUtils.isEmpty(email)) {
                    Global.panUser.setEmail(email);
                }

                Integer guide_flag = demoJson.getInt("guide_flag");
                if (guide_flag != null) {
                    Global.panUser.setGuide_flag(guide_flag);
                }

                Integer isAdmin = demoJson.getInt("isAdmin");
                if (isAdmin != null) {
                    Global.panUser.setIsAdmin(isAdmin);
                }

                String nick_name = demoJson.getString("nick_name");
                if (!StringUtils.isEmpty(nick_name)) {
                    Global.panUser.setNick_name(nick_name);
                }

                Integer passwd_reset_flag = demoJson.getInt("passwd_reset_flag");
                if (passwd_reset_flag != null) {
                    Global.panUser.setPasswd_reset_flag(passwd_reset_flag);
                }

                String phone = demoJson.getString("phone");
                if (!StringUtils.isEmpty(phone)) {
                    Global.panUser.setPhone(phone);
                }
                // quota and used are read as longs but stored on the user as decimal strings, e.g.
                // 1073741824 becomes "1073741824".
                Long quota = demoJson.getLong("quota");
                if (quota != null) {
                    Global.panUser.setQuota(quota.toString());
                }

                Integer share_email_flag = demoJson.getInt("share_email_flag");
                if (share_email_flag != null) {
                    Global.panUser.setShare_email_flag(share_email_flag);
                }

                Integer status = demoJson.getInt("status");
                if (status != null) {
                    Global.panUser.setStatus(status);
                }

                String trash_pwd = demoJson.getString("trash_pwd");
                if (!StringUtils.isEmpty(trash_pwd)) {
                    Global.panUser.setTrash_pwd(trash_pwd);
                }

                Long used = demoJson.getLong("used");
                if (used != null) {
                    Global.panUser.setUsed(used.toString());
                }

                Integer user_id = demoJson.getInt("user_id");
                if (user_id != null) {
                    Global.panUser.setUser_id(user_id.toString());
                }

                String username = demoJson.getString("username");
                if (!StringUtils.isEmpty(username)) {
                    Global.panUser.setUsername(username);
                }

                // upload_url is optional: when absent, Global.uploadUrl keeps its current value;
                // when present, a trailing "/" is appended, so "host" becomes "host/", and an
                // empty value falls back to HttpConstant.DOMAINNORMAL.
                if (demoJson.has("upload_url")) {
                    String uploadUrl = demoJson.getString("upload_url");
                    if (!StringUtils.isEmpty(uploadUrl)) {
                        Global.uploadUrl = uploadUrl + "/";
                    } else {
                        // 使用默认域名
                        Global.uploadUrl = HttpConstant.DOMAINNORMAL;
                    }
                }

                // download_url follows the same three cases, writing Global.downloadUrl.
                if (demoJson.has("download_url")) {
                    String downloadUrl = demoJson.getString("download_url");
                    if (!StringUtils.isEmpty(downloadUrl)) {
                        Global.downloadUrl = downloadUrl + "/";
                    } else {
                        // 使用默认域名
                        Global.downloadUrl = HttpConstant.DOMAINNORMAL;
                    }
                }
                // Marked as logged in only after every required field above has been read without
                // throwing.
                Global.panUser.setIs_login(1);
                // 是否展示视频标签
                if (demoJson.has("video_on_off") && 1 == demoJson.getInt("video_on_off")) {
                    // 判断了手机系统之后是否显示视频标签
                    Global.video_on_off = SohupanBiz.checkSdk(Global.phoneType);
                    // The saved flag records the server's setting as true even when checkSdk turns
                    // the in-memory flag off for this phone type.
                    SaveData.getInstance().setHasVideo(context, true);
                } else {
                    // A missing key or any value other than 1 turns video off both in memory and
                    // in saved settings.
                    Global.video_on_off = false;
                    SaveData.getInstance().setHasVideo(context, false);
                }
                result = true;
            } else {
                result = false;
            }

        } catch (Exception e) {
            // Logs only when the exception carries a message; the outcome is the same either way.
            if (e != null && e.getMessage() != null) {
                Log.i(TAG, e.getMessage());
            }
        }
        return result;
    }

    /**
     * 解析业务日志节点
     */
    public BusLogNode turnBusLog(JSONObject ownerBusLog) {
        // Returns null only for null input; otherwise a node is always returned, possibly partly
        // filled.
        BusLogNode busLogNode = null;
        if (null == ownerBusLog) {
            return null;
        }
        busLogNode = new BusLogNode();
        try {
            // Every read is guarded by has(), so missing keys leave the node's defaults; an
            // exception can come only from a present value of the wrong type, and it stops all the
            // fields after it.
            if (ownerBusLog.has("id")) {
                busLogNode.setId(ownerBusLog.getInt("id"));
            }
            if (ownerBusLog.has("op")) {
                busLogNode.setOp(ownerBusLog.getInt("op"));
            }
            if (ownerBusLog.has("obj_id")) {
                busLogNode.setObj_id(ownerBusLog.getString("obj_id"));
            }
            if (ownerBusLog.has("obj_type")) {
                busLogNode.setObj_type(ownerBusLog.getInt("obj_type"));
            }
            if (ownerBusLog.has("src_dir")) {
                busLogNode.setSrc_dir(ownerBusLog.getString("src_dir"));
            }
            if (ownerBusLog.has("dst_dir")) {
                String dst_dir = ownerBusLog.getString("dst_dir");
                // An empty dst_dir is not copied, leaving the node's default value.
                if (!StringUtils.isEmpty(dst_dir)) {
                    busLogNode.setDst_dir(ownerBusLog.getString("dst_dir"));
                }
            }
            if (ownerBusLog.has("create_time")) {
                // create_time is read as a number and stored as the text produced by
                // DateUtil.formatDateTimeS.
                busLogNode.setCreate_time(DateUtil.formatDateTimeS(ownerBusLog.getLong("create_time")));
            }
            if (ownerBusLog.has("owner_id")) {
                busLogNode.setOwner_id(ownerBusLog.getInt("owner_id"));
            }
            if (ownerBusLog.has("parent_id")) {
                busLogNode.setParent_id(ownerBusLog.getString("parent_id"));
            }
            if (ownerBusLog.has("hash")) {
                busLogNode.setHash(ownerBusLog.getString("hash"));
            }
            if (ownerBusLog.has("share_flag")) {
                busLogNode.setShareFlag(ownerBusLog.getInt("share_flag"));
            }
            if (ownerBusLog.has("size")) {
                busLogNode.setSize(ownerBusLog.getLong("size"));
            }
            if (ownerBusLog.has("operator_id")) {
                busLogNode.setOperator_id(ownerBusLog.getInt("operator_id"));
            }
            if (ownerBusLog.has("file_uid")) {
                busLogNode.setFile_uid(ownerBusLog.getString("file_uid"));
            }

        } catch (Exception e) {
            if (e != null && e.getMessage() != null) {
                Log.i(TAG, e.getMessage());
            }
        }
        return busLogNode;

    }

    /**
     * Builds a PanFile from a file entry; the top-level keys id, creatorId, belongDir, name, size,
     * modifyTime, createTime and ownerId are all required, since getString throws on a missing one
     * and the later fields are then left unset.
     */
    public PanFile turnPanFile(JSONObject fileInfo) {
        PanFile file = new PanFile();
        try {
            // optJSONObject returns null when "sboxFileVersion" is absent, and the fallback below
            // is then skipped. When Global.panUser is null on the next line, the file comes back
            // as an empty PanFile with none of the fields below set.
            JSONObject sboxFileVersion = fileInfo.optJSONObject("sboxFileVersion");
            file.setUserId(Global.panUser.getUserId());
            file.setFileId(fileInfo.getString("id"));
            file.setCreaterId(fileInfo.getString("creatorId"));
            file.setParentDirId(fileInfo.getString("belongDir"));
            file.setName(fileInfo.getString("name"));
            file.setFileSize(fileInfo.getString("size"));
            file.setModifyTime(fileInfo.getString("modifyTime"));
            file.setCreateTime(fileInfo.getString("createTime"));
            // The nested version fills only the fields that came back as empty strings at top
            // level; belongDir and ownerId have no fallback. For example, a top-level name of ""
            // with a version name of "a.txt" gives the file the name "a.txt".
            if (null != sboxFileVersion) {

                if (StringUtils.isEmpty(file.getFileId())) {
                    file.setFileId(sboxFileVersion.getString("id"));
                }
                if (StringUtils.isEmpty(file.getCreaterId())) {
                    file.setCreaterId(sboxFileVersion.getString("creatorId"));
                }
                if (StringUtils.isEmpty(file.getName())) {
                    file.setName(sboxFileVersion.getString("name"));
                }
                if (StringUtils.isEmpty(file.getFileSize())) {
                    file.setFileSize(sboxFileVersion.getString("size"));
                }
                if (StringUtils.isEmpty(file.getModifyTime())) {
                    file.setModifyTime(sboxFileVersion.getString("modifyTime"));
                }
                if (StringUtils.isEmpty(file.getCreateTime())) {
                    file.setCreateTime(sboxFileVersion.getString("createTime"));
                }
            }
            // ownerId is read last, so a failure in the fallback block above leaves it unset.
            file.setOwnerId(fileInfo.getString("ownerId"));

        } catch (Exception e) {
            if (e != null && e.getMessage() != null) {
                Log.i(TAG, e.getMessage());
            }
        }

        return file;

    }

    /**
     * 解析添加文件夹
     */
    public PanDirectory newFolder(JSONObject fileInfo) {
        PanDirectory directory = new PanDirectory();
        try {
            // Reads the snake_case keys of the create-folder response, unlike the camelCase keys
            // that turnPanDirectory reads.
            directory.setUserId(Global.panUser.getUserId());
            directory.setCreaterId(fileInfo.getString("creator_id"));
            directory.setOwnerId(fileInfo.getString("owner_id"));
            // A new folder starts unshared, unstarred and with size "0"; these values are fixed
            // here, not read from the response.
            directory.setShareFlag(0);
            directory.setIsStar(0);
            directory.setDirectorySize("0");
            directory.setParentDirId(fileInfo.getString("parent_id"));
            directory.setName(fileInfo.getString("name"));
            directory.setDirId(fileInfo.getString("id"));

            // Both times arrive as numbers and are stored as text from DateUtil.formatDateTime; if
            // either one is missing, getLong throws before both setters run, so neither time is
            // set.
            Long updateTime = fileInfo.getLong("update_time");
            Long create_time = fileInfo.getLong("create_time");

            directory.setModifyTime(DateUtil.formatDateTime(updateTime.longValue()));
            directory.setCreateTime(DateUtil.formatDateTime(create_time.longValue()));
        } catch (Exception e) {
            if (e != null && e.getMessage() != null) {
                Log.i(TAG, e.getMessage());
            }
        }
        return directory;

    }

    /**
     * 解析文件夹
     */
    public PanDirectory turnPanDirectory(JSONObject fileInfo) {
        PanDirectory directory = new PanDirectory();
        try {
            // Every key is required: the first missing key, or a non-numeric value for an int
            // field, throws, and the directory keeps only the fields set before it.
            directory.setUserId(Global.panUser.getUserId());
            directory.setCreaterId(fileInfo.getString("creatorId"));
            directory.setOperatorId(fileInfo.getString("operator"));
            directory.setOwnerId(fileInfo.getString("ownerId"));
            directory.setParentDirId(fileInfo.getString("parentDir"));
            directory.setEncryption(fileInfo.getInt("encryption"));
            directory.setName(fileInfo.getString("name"));
            directory.setNote(fileInfo.getString("note"));
            directory.setDirId(fileInfo.getString("id"));
            directory.setShareNickName(fileInfo.getString("shareUserName"));
            directory.setShareEmail(fileInfo.getString("shareEmail"));
            // hasSon, privilege and shareFlag are stored as ints here, whereas turnAllServiceFile
            // keeps the same keys as strings.
            directory.setHasSon(fileInfo.getInt("hasSon"));
            directory.setPrivilege(fileInfo.getInt("privilege"));
            directory.setShareFlag(fileInfo.getInt("shareFlag"));
            directory.setDirectorySize(fileInfo.getString("size"));

            // The times are copied as the server's strings with no formatting, unlike in
            // newFolder.
            directory.setModifyTime(fileInfo.getString("modifyTime"));
            directory.setCreateTime(fileInfo.getString("createTime"));
        } catch (Exception e) {
            if (e != null && e.getMessage() != null) {
                Log.i(TAG, e.getMessage());
            }
        }
        return directory;

    }

    /**
     * 解析服务器返回的所有文件文件夹类型
     */
    public AllServiceFile turnAllServiceFile(JSONObject fileInfo) {
        AllServiceFile file = new AllServiceFile();
        try {
            // The fields are filled in this order, so a missing key stops the parse there and
            // every later field stays unset; for example, a missing "id" leaves id and everything
            // after it, through usedSpace, unset.
            file.setAnonymousUpload(fileInfo.getString("anonymousUpload"));
            file.setCreateDate(fileInfo.getString("createDate"));
            file.setCreateTime(fileInfo.getString("createTime"));
            file.setCreatorId(fileInfo.getString("creatorId"));
            file.setEncryption(fileInfo.getString("encryption"));
            file.setFollowDelete(fileInfo.getString("followDelete"));
            file.setHasOutChain(fileInfo.getString("hasOutChain"));
            file.setHasSon(fileInfo.getString("hasSon"));
            file.setId(fileInfo.getString("id"));
            file.setModifedBy(fileInfo.getString("modifedBy"));
            file.setModifyDate(fileInfo.getString("modifyDate"));
            file.setModifyTime(fileInfo.getString("modifyTime"));
            file.setName(fileInfo.getString("name"));
            file.setNameindex(fileInfo.getString("nameindex"));
            file.setNote(fileInfo.getString("note"));
            file.setOldDirId(fileInfo.getString("oldDirId"));
            file.setOperator(fileInfo.getString("operator"));
            file.setOwnerId(fileInfo.getString("ownerId"));
            file.setParentDir(fileInfo.getString("parentDir"));
            file.setPrivilege(fileInfo.getString("privilege"));
            file.setSecretKey(fileInfo.getString("secretKey"));
            file.setShareEmail(fileInfo.getString("shareEmail"));
            file.setShareFlag(fileInfo.getString("shareFlag"));
            file.setShareUserName(fileInfo.getString("shareUserName"));
            file.setSize(fileInfo.getString("size"));
            file.setSourcename(fileInfo.getString("sourcename"));
            file.setTable(fileInfo.getString("table"));
            file.setUsedSpace(fileInfo.getString("usedSpace"));
        } catch (Exception e) {
            if (e != null && e.getMessage() != null) {
                Log.i(TAG, e.getMessage());
            }
        }
        // The object is returned whether or not parsing finished, so a partial entry looks the
        // same to callers as a complete one.
        return file;

    }

}
