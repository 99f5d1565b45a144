package com.obvivex.appnest.base.net.gettodolist.bean;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.Transient;

/**
 * One to-do item of a workbench app (table of NSToDoInfoDao, key todoid). isread is 0 while the
 * item is unread; createtime may be 0, the list then uses timestamp. For the video-meeting app the
 * scheme holds the meeting number, optionally followed by "_XY@XY_" and the password.
 */
@Entity
public class NSToDoInfo {

    @Id
    private String todoid;
    private String appid;
    private String appname;
    private int apptype;
    private String summary;
    /**
     * For example, "123456_XY@XY_abc" splits at "_XY@XY_" into meeting number 123456 and password
     * "abc". Without the marker the whole text is the number.
     */
    private String scheme;
    private long createtime;
    /**
     * deleteLeTimestamp compares against this field, so expiry follows timestamp, not createtime.
     */
    private long timestamp;
    private int isread;

    /** List only: the item opens a 30-second group and shows its time. */
    @Transient
    private boolean showTime;

    /**
     * showTime is not a parameter because it is transient and never stored, so it is false on
     * every row built here.
     */
    public NSToDoInfo(String todoid, String appid, String appname, int apptype, String summary,
            String scheme, long createtime, long timestamp, int isread) {
        this.todoid = todoid;
        this.appid = appid;
        this.appname = appname;
        this.apptype = apptype;
        this.summary = summary;
        this.scheme = scheme;
        this.createtime = createtime;
        this.timestamp = timestamp;
        this.isread = isread;
    }

    /**
     * The response parser uses this empty constructor and fills the fields through the setters.
     */
    public NSToDoInfo() {
    }

    public String getTodoid() {
        return todoid;
    }

    public void setTodoid(String todoid) {
        this.todoid = todoid;
    }

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public String getAppname() {
        return appname;
    }

    public void setAppname(String appname) {
        this.appname = appname;
    }

    public int getApptype() {
        return apptype;
    }

    public void setApptype(int apptype) {
        this.apptype = apptype;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getScheme() {
        return scheme;
    }

    public void setScheme(String scheme) {
        this.scheme = scheme;
    }

    public long getCreatetime() {
        return createtime;
    }

    public void setCreatetime(long createtime) {
        this.createtime = createtime;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public int getIsread() {
        return isread;
    }

    public void setIsread(int isread) {
        this.isread = isread;
    }

    public boolean isShowTime() {
        return showTime;
    }

    /**
     * Set while building the list. With items at 0 s, 10 s and 45 s, the first and third show
     * their time.
     */
    public void setShowTime(boolean showTime) {
        this.showTime = showTime;
    }
}
