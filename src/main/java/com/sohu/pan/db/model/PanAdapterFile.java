/*
 * Display entry for a file or folder, with an icon resource id, built from an FBTree node, from
 * loose values, or as a bare folder entry. Every constructor except the no-argument one stamps the
 * entry with Global.panUser's user id, so that user must be set first or a NullPointerException is
 * thrown. The static getContentValues turns any object's non-empty fields into string pairs keyed
 * by field name, producing the Android ContentValues used for database writes.
 */
package com.sohu.pan.db.model;

import android.content.ContentValues;

import com.sohu.pan.R;
import com.sohu.pan.constants.Global;
import com.sohu.pan.constants.PanFileTpye;
import com.sohu.pan.tree.FBTree;
import com.sohu.pan.util.Log;

import java.lang.reflect.Field;

import org.apache.commons.lang.StringUtils;

/**
 * @描述: 适配器文件
 */
public class PanAdapterFile {

    private String userId;
    private String fileId;
    private String name;
    private String fileSize;
    private String modifyTime;
    private String fileType;//video;image;...
    private Integer typePngAddress;// 图标资源id
    private String parentDir;
    private Integer isShare;
    private String shareNickName;
    private Integer isStar;
    private Integer downloading;
    /**
     * Only the two FBTree constructors set this to 0; the others leave it null, so getRange can
     * return null.
     */
    private Long range;

    public PanAdapterFile() {
    }

    /**
     * Creates an entry that carries only the file id and the user id; every other field is null.
     */
    public PanAdapterFile(String fileId) {
        this.setUserId(Global.panUser.getUserId());
        this.fileId = fileId;
    }

    /**
     * Copies the node the same way as the FBTree-only constructor below, except that modifyTime
     * comes from createTime instead of from the node's own modify time.
     */
    public PanAdapterFile(FBTree file, String createTime) {
        this.setUserId(Global.panUser.getUserId());
        this.fileId = file.getFileId();
        this.name = file.getName();
        this.fileSize = file.getFileSize();
        this.modifyTime = createTime;
        this.fileType = file.getFileType();
        this.typePngAddress = file.getTypePngAddress();
        this.parentDir = file.getParentDir();
        this.isShare = file.getIsShare();
        this.shareNickName = file.getShareNickName();
        this.isStar = file.getIsStar();
        this.downloading = file.getDownloading();
        this.range = 0L;
    }

    public PanAdapterFile(FBTree file) {
        this.setUserId(Global.panUser.getUserId());
        this.fileId = file.getFileId();
        this.name = file.getName();
        this.fileSize = file.getFileSize();
        this.modifyTime = file.getModifyTime();
        this.fileType = file.getFileType();
        this.typePngAddress = file.getTypePngAddress();
        this.parentDir = file.getParentDir();
        this.isShare = file.getIsShare();
        this.shareNickName = file.getShareNickName();
        this.isStar = file.getIsStar();
        this.downloading = file.getDownloading();
        this.range = 0L;
    }

    /**
     * Builds a folder entry whose icon is the folder drawable and whose fileType is the DIRECTORY
     * constant's string, while size, time, parent and the flags stay null.
     */
    public PanAdapterFile(String fileId, String name) {
        this.setUserId(Global.panUser.getUserId());
        this.fileId = fileId;
        this.name = name;
        this.typePngAddress = R.drawable.icon_folder;
        this.fileType = PanFileTpye.DIRECTORY.toString();
    }

    /**
     * createTime is stored in modifyTime here, and range stays null.
     */
    public PanAdapterFile(String fileId, String name, String fileSize, String createTime, String fileType,
                          Integer typePngAddress, Integer isAutoStar, String parentDir,
                          Integer isShare, String shareNickName, Integer isStar, Integer downloading) {
        this.setUserId(Global.panUser.getUserId());
        this.fileId = fileId;
        this.name = name;
        this.fileSize = fileSize;
        this.modifyTime = createTime;
        this.fileType = fileType;
        this.typePngAddress = typePngAddress;
        this.parentDir = parentDir;
        this.isShare = isShare;
        this.shareNickName = shareNickName;
        this.isStar = isStar;
        this.downloading = downloading;
    }

    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFileSize() {
        return fileSize;
    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }

    public String getModifyTime() {
        return modifyTime;
    }

    public void setModifyTime(String modifyTime) {
        this.modifyTime = modifyTime;
    }

    public String getFileType() {
        return fileType;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public Integer getTypePngAddress() {
        return typePngAddress;
    }

    public void setTypePngAddress(Integer typePngAddress) {
        this.typePngAddress = typePngAddress;
    }

    public String getParentDir() {
        return parentDir;
    }

    public void setParentDir(String parentDir) {
        this.parentDir = parentDir;
    }

    public Integer getIsShare() {
        return isShare;
    }

    public void setIsShare(Integer isShare) {
        this.isShare = isShare;
    }

    public String getShareNickName() {
        return shareNickName;
    }

    public void setShareNickName(String shareNickName) {
        this.shareNickName = shareNickName;
    }

    public Integer getIsStar() {
        return isStar;
    }

    public void setIsStar(Integer isStar) {
        this.isStar = isStar;
    }

    public Integer getDownloading() {
        return downloading;
    }

    public void setDownloading(Integer downloading) {
        this.downloading = downloading;
    }

    /**
     * Reads every field declared on obj's own class, not its superclasses, makes each one
     * accessible, and stores the field name mapped to value.toString(). A field named TAG in any
     * letter case is skipped, as are null values and values whose text is empty; whitespace-only
     * text is kept. Example: isStar 1 gives "isStar" -> "1", downloading 0 gives "downloading" ->
     * "0", and fileSize "" is left out.
     */
    public static ContentValues getContentValues(Object obj) {
        ContentValues con = new ContentValues();
        Field[] files = obj.getClass().getDeclaredFields();
        try {
            for (Field f : files) {
                f.setAccessible(true);
                Object o = f.get(obj);
                if (!"TAG".equalsIgnoreCase(f.getName()) && (null != o && !StringUtils.isEmpty(o.toString())))// 空的不存入数据库
                    con.put(f.getName(), o.toString());
            }
        } catch (Exception e) {
            // An exception stops the loop, but the pairs put so far are still returned, so the
            // result can be partial.
            Log.e("PanFile", "getContentValues is error: " + e.getMessage());
        }
        return con;
    }

    public Long getRange() {
        return range;
    }

    public void setRange(Long range) {
        this.range = range;
    }

    /**
     * 获取用户id
     */
    public String getUserId() {
        return userId;
    }

    /**
     * 设置用户id
     */
    public void setUserId(String userId) {
        this.userId = userId;
    }
}
