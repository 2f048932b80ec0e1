/*
 * Mutable holder for a user account's profile fields, with a static helper that flattens any
 * object's declared fields into ContentValues string pairs for a database write. The field names
 * use underscores and become the ContentValues keys unchanged. The user id is read through
 * getUserId but written through setUser_id, so the bean property names differ for reading and
 * writing.
 */
package com.sohu.pan.db.model;

import android.content.ContentValues;

import com.sohu.pan.util.Log;

import java.lang.reflect.Field;

import org.apache.commons.lang.StringUtils;

/**
 * @描述: 用户对象
 */
public class PanUser {
    /**
     * Because it is declared as a field, getDeclaredFields returns it; getContentValues skips it
     * by name, and it also tags the log lines.
     */
    private final static String TAG = "User";

    private String user_id;
    private String corp_name;
    private String domain_id;
    private String email;
    private String nick_name;
    private Integer guide_flag;
    private Integer passwd_reset_flag;
    private String phone;
    private String quota;
    private Integer share_email_flag;
    private Integer status;
    private String trash_pwd;
    private String used;
    private String username;
    private Integer isAdmin;// 是否为管理员

    /**
     * Not among the constructor arguments, so it stays null until setIs_login is called.
     */
    private Integer is_login;

    public Integer getIs_login() {
        return is_login;
    }

    public void setIs_login(Integer is_login) {
        this.is_login = is_login;
    }

    public PanUser() {

    }

    /**
     * The argument order differs from the field order: email comes before guide_flag and isAdmin
     * comes right after it, so positional calls must follow this signature, not the field list.
     */
    public PanUser(String user_id, String corp_name, String domain_id, String email, Integer guide_flag, Integer isAdmin, String nick_name, Integer passwd_reset_flag, String phone, String quota, Integer share_email_flag, Integer status, String trash_pwd, String used, String username) {

        this.user_id = user_id;
        this.corp_name = corp_name;
        this.domain_id = domain_id;
        this.email = email;
        this.guide_flag = guide_flag;
        this.isAdmin = isAdmin;
        this.nick_name = nick_name;
        this.passwd_reset_flag = passwd_reset_flag;
        this.phone = phone;
        this.quota = quota;
        this.share_email_flag = share_email_flag;
        this.status = status;
        this.trash_pwd = trash_pwd;
        this.used = used;
        this.username = username;
    }

    public static String getTag() {
        return TAG;
    }

    public String getUserId() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getCorp_name() {
        return corp_name;
    }

    public void setCorp_name(String corp_name) {
        this.corp_name = corp_name;
    }

    public String getDomain_id() {
        return domain_id;
    }

    public void setDomain_id(String domain_id) {
        this.domain_id = domain_id;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public Integer getGuide_flag() {
        return guide_flag;
    }

    public void setGuide_flag(Integer guide_flag) {
        this.guide_flag = guide_flag;
    }

    public Integer getIsAdmin() {
        return isAdmin;
    }

    public void setIsAdmin(Integer isAdmin) {
        this.isAdmin = isAdmin;
    }

    public String getNick_name() {
        return nick_name;
    }

    public void setNick_name(String nick_name) {
        this.nick_name = nick_name;
    }

    public Integer getPasswd_reset_flag() {
        return passwd_reset_flag;
    }

    public void setPasswd_reset_flag(Integer passwd_reset_flag) {
        this.passwd_reset_flag = passwd_reset_flag;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getQuota() {
        return quota;
    }

    public void setQuota(String quota) {
        this.quota = quota;
    }

    public Integer getShare_email_flag() {
        return share_email_flag;
    }

    public void setShare_email_flag(Integer share_email_flag) {
        this.share_email_flag = share_email_flag;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public String getTrash_pwd() {
        return trash_pwd;
    }

    public void setTrash_pwd(String trash_pwd) {
        this.trash_pwd = trash_pwd;
    }

    public String getUsed() {
        return used;
    }

    public void setUsed(String used) {
        this.used = used;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    /**
     * For each field declared on obj's own class, stores the field name mapped to
     * value.toString(). It skips any field named id or TAG in any letter case, null values, and
     * text that is empty or only whitespace. Example: guide_flag 0 gives "guide_flag" -> "0",
     * while phone " " and a null status are dropped. It does not call setAccessible, so reading a
     * private field works only where Java access rules let this class read it.
     */
    public static ContentValues getContentValues(Object obj) {
        ContentValues con = new ContentValues();
        Field[] files = obj.getClass().getDeclaredFields();
        try {
            for (Field f : files) {
                Object o = f.get(obj);
                if (!"id".equalsIgnoreCase(f.getName()) && !"TAG".equalsIgnoreCase(f.getName()) && (null != o && !StringUtils.isBlank(o.toString())))// 空的不存入数据库
                    con.put(f.getName(), o.toString());
            }
        } catch (Exception e) {
            // An exception ends the loop but keeps the pairs already stored; the second log
            // message covers an exception that carries no message.
            if (null != e && null != e.getMessage())
                Log.e(TAG, "getContentValues is error: " + e.getMessage());
            else
                Log.e(TAG, "回写user失败");
        }
        return con;
    }
}
