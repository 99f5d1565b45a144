/*
 * Plain data holder for a set of per-feature ability flags, bound to JSON through fastjson, which
 * maps each field to the lowercase key named in its JSONField annotation rather than to the Java
 * field name. Each flag starts at 1 except mdmAbility, which starts at 0, and the getter and
 * setter pairs only read and write those fields.
 */
package com.obvivex.appnest.base.model;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * Keys absent from parsed JSON leave the initializer values in place, since fastjson only assigns
 * the keys it finds.
 */
public class NSAbilities {

    /**
     * The serialized key is "imability", all lowercase; renaming the Java field leaves the JSON
     * key unchanged, while changing this annotation name changes the key read and written.
     */
    @JSONField(name = "imability")
    private int imAbility = 1;

    @JSONField(name = "contactability")
    private int contactAbility = 1;

    @JSONField(name = "mcmability")
    private int mcmAbility = 1;

    @JSONField(name = "mailability")
    private int mailAbility = 1;

    @JSONField(name = "mamability")
    private int mamAbility = 1;

    @JSONField(name = "momentsability")
    private int momentsAbility = 1;

    @JSONField(name = "subscribeability")//服务号
    private int subscribeAbility = 1;

    @JSONField(name = "noticeability")//通知公告
    private int noticeAbility = 1;

    @JSONField(name = "scheduleability")//日程
    private int scheduleAbility=1;

    @JSONField(name = "avmeetingability")//会议
    private int avMeetingAbility = 1;
    /**
     * This is the one flag that defaults to 0, so a missing mdmability key yields 0 while any
     * other missing key yields 1.
     */
    @JSONField(name = "mdmability")
    private int mdmAbility = 0;

    @JSONField(name = "calendarability")//日历
    private int calendarAbility = 1;

    public int getImAbility() {
        return imAbility;
    }

    public void setImAbility(int imAbility) {
        this.imAbility = imAbility;
    }

    public int getContactAbility() {
        return contactAbility;
    }

    public void setContactAbility(int contactAbility) {
        this.contactAbility = contactAbility;
    }

    public int getMcmAbility() {
        return mcmAbility;
    }

    public void setMcmAbility(int mcmAbility) {
        this.mcmAbility = mcmAbility;
    }

    public int getMailAbility() {
        return mailAbility;
    }

    public void setMailAbility(int mailAbility) {
        this.mailAbility = mailAbility;
    }

    public int getMamAbility() {
        return mamAbility;
    }

    public void setMamAbility(int mamAbility) {
        this.mamAbility = mamAbility;
    }

    public int getMomentsAbility() {
        return momentsAbility;
    }

    public void setMomentsAbility(int momentsAbility) {
        this.momentsAbility = momentsAbility;
    }

    public int getSubscribeAbility() {
        return subscribeAbility;
    }

    public void setSubscribeAbility(int subscribeAbility) {
        this.subscribeAbility = subscribeAbility;
    }

    public int getNoticeAbility() {
        return noticeAbility;
    }

    public void setNoticeAbility(int noticeAbility) {
        this.noticeAbility = noticeAbility;
    }

    public int getScheduleAbility() {return scheduleAbility;}

    public void setScheduleAbility(int scheduleAbility) {this.scheduleAbility = scheduleAbility;}

    public int getAvMeetingAbility() {return avMeetingAbility;}

    public void setAvMeetingAbility(int avMeetingAbility) {this.avMeetingAbility = avMeetingAbility;}

    public int getMdmAbility() {return mdmAbility;}

    public void setMdmAbility(int mdmAbility) {this.mdmAbility = mdmAbility;}

    public int getCalendarAbility() {return calendarAbility;}

    public void setCalendarAbility(int calendarAbility) {this.calendarAbility = calendarAbility;}
}
