/*
 * Holds the client policy settings delivered as JSON: mostly 0/1 switches, limits and durations
 * stored as ints, plus a few strings and one string list. fastjson maps each lowercase JSON key to
 * its property through the JSONField name on the private field. The getters and setters only read
 * and write those fields, with no checking of values. A few fields start at non-zero defaults, and
 * those defaults remain when a payload omits their key. Three derived checks read the watermark
 * scope list and are marked so they are not written back out when the object is serialized.
 */
package com.obvivex.appnest.base.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

/**
 * 客户端基本设定
 */
public class NSPolicy {
    /**
     * The accessors from here through getAdminSession serve fields declared further down, after
     * the watermark fields. Each pair copies the int or String as is, with no range check, so a
     * negative limit or an unexpected flag value passes straight through to callers.
     */
    public int getImLocalMsgSaveTime() {
        return imLocalMsgSaveTime;
    }
    public void setImLocalMsgSaveTime(int imLocalMsgSaveTime) {
        this.imLocalMsgSaveTime = imLocalMsgSaveTime;
    }

    public int getImSendFileSize() {
        return imSendFileSize;
    }

    public void setImSendFileSize(int imSendFileSize) {
        this.imSendFileSize = imSendFileSize;
    }

    public int getMsgRevocationTime() {
        return msgRevocationTime;
    }

    public void setMsgRevocationTime(int msgRevocationTime) {
        this.msgRevocationTime = msgRevocationTime;
    }

    public int getClientAutoLoginValidTime() {
        return clientAutoLoginValidTime;
    }

    public void setClientAutoLoginValidTime(int clientAutoLoginValidTime) {
        this.clientAutoLoginValidTime = clientAutoLoginValidTime;
    }

    public int getModifyPwdNow() {
        return modifyPwdNow;
    }

    public void setModifyPwdNow(int modifyPwdNow) {
        this.modifyPwdNow = modifyPwdNow;
    }

    public int getHideServerConfig() {
        return hideServerConfig;
    }

    public void setHideServerConfig(int hideServerConfig) {
        this.hideServerConfig = hideServerConfig;
    }

    public int getAllowChangeHeadPortrait() {
        return allowChangeHeadPortrait;
    }

    public void setAllowChangeHeadPortrait(int allowChangeHeadPortrait) {
        this.allowChangeHeadPortrait = allowChangeHeadPortrait;
    }

    public int getPersonalFlag() {
        return personalFlag;
    }

    public void setPersonalFlag(int personalFlag) {
        this.personalFlag = personalFlag;
    }

    /**
     * The JSON key behind this property is "hideconcatapp", as set on its field. A payload has to
     * use that exact key for this value to be filled.
     */
    public int getHideConcactApp() {
        return hideConcactApp;
    }

    public void setHideConcactApp(int hideConcactApp) {
        this.hideConcactApp = hideConcactApp;
    }

    public int getHideWaterMark() {
        return hideWaterMark;
    }

    public void setHideWaterMark(int hideWaterMark) {
        this.hideWaterMark = hideWaterMark;
    }

    public int getVcardFlag() {
        return vcardFlag;
    }

    public void setVcardFlag(int vcardFlag) {
        this.vcardFlag = vcardFlag;
    }

    public int getAllowSecretChat() {
        return allowSecretChat;
    }

    public void setAllowSecretChat(int allowSecretChat) {
        this.allowSecretChat = allowSecretChat;
    }

    /**
     * The backing field is mapped from the JSON key "readedflag", not "readflag". A payload
     * carrying "readflag" leaves this at 0, which is the closed state.
     */
    public int getReadFlag() {
        return readFlag;
    }

    public void setReadFlag(int readFlag) {
        this.readFlag = readFlag;
    }

    public int getAppCleanInvalidDay() {
        return appCleanInvalidDay;
    }

    public void setAppCleanInvalidDay(int appCleanInvalidDay) {
        this.appCleanInvalidDay = appCleanInvalidDay;
    }

    public int getNoticeCleanInvalidDay() {
        return noticeCleanInvalidDay;
    }

    public void setNoticeCleanInvalidDay(int noticeCleanInvalidDay) {
        this.noticeCleanInvalidDay = noticeCleanInvalidDay;
    }

    public int getChannelCleanInvalidDay() {
        return channelCleanInvalidDay;
    }

    public void setChannelCleanInvalidDay(int channelCleanInvalidDay) {
        this.channelCleanInvalidDay = channelCleanInvalidDay;
    }

    /**
     * Like the other limits here, this reads 0 when the key is absent. Any caller that treats it
     * as a cap sees zero rather than "no limit" unless it handles 0 itself.
     */
    public int getNetdiskFileMaxLimit() {
        return netdiskFileMaxLimit;
    }

    public void setNetdiskFileMaxLimit(int netdiskFileMaxLimit) {
        this.netdiskFileMaxLimit = netdiskFileMaxLimit;
    }

    public int getImGroupLimit() {
        return imGroupLimit;
    }

    public void setImGroupLimit(int imGroupLimit) {
        this.imGroupLimit = imGroupLimit;
    }

    public int getMeetingMaxUsers() {
        return meetingMaxUsers;
    }

    public void setMeetingMaxUsers(int meetingMaxUsers) {
        this.meetingMaxUsers = meetingMaxUsers;
    }

    public int getMeetingMaxVideos() {
        return meetingMaxVideos;
    }

    public void setMeetingMaxVideos(int meetingMaxVideos) {
        this.meetingMaxVideos = meetingMaxVideos;
    }

    public int getMeetingMax() {
        return meetingMax;
    }

    public void setMeetingMax(int meetingMax) {
        this.meetingMax = meetingMax;
    }

    /**
     * The three meeting strings read null when their keys are absent, because their fields have no
     * initializer.
     */
    public String getMeetingClientId() {
        return meetingClientId;
    }

    public void setMeetingClientId(String meetingClientId) {
        this.meetingClientId = meetingClientId;
    }

    public String getMeetingClientSecretKey() {
        return meetingClientSecretKey;
    }

    public void setMeetingClientSecretKey(String meetingClientSecretKey) {
        this.meetingClientSecretKey = meetingClientSecretKey;
    }

    public String getMeetingOrgCode() {
        return meetingOrgCode;
    }

    public void setMeetingOrgCode(String meetingOrgCode) {
        this.meetingOrgCode = meetingOrgCode;
    }

    public int getAdminMode() {
        return adminMode;
    }

    public void setAdminMode(int adminMode) {
        this.adminMode = adminMode;
    }

    /**
     * Client and server admin-session switches are stored separately and are never combined in
     * this class. A caller that needs both on must read both getters.
     */
    public int getAdminSessionFlag() {
        return adminSessionFlag;
    }

    public void setAdminSessionFlag(int adminSessionFlag) {
        this.adminSessionFlag = adminSessionFlag;
    }

    public int getAdminSession() {
        return adminSession;
    }

    public void setAdminSession(int adminSession) {
        this.adminSession = adminSession;
    }

    /**
     * 是否开启群聊投票开关 0 未开启 1 开启
     */
    @JSONField(name = "groupchatvote")
    private int groupChatVote;
    /**
     * With no initializer and no key in the payload this stays 0, which the field comment lists as
     * voting off.
     */
    public int getGroupChatVote() {
        return groupChatVote;
    }

    public void setGroupChatVote(int groupChatVote) {
        this.groupChatVote = groupChatVote;
    }

    /**
     * 发起群聊（创建讨论组，邀请人员进群），职级差控制位置
     */
    @JSONField(name = "positionleveldiff")
    private int positionLevelDiff;
    public int getPositionLevelDiff() {
        return positionLevelDiff;
    }

    public void setPositionLevelDiff(int positionLevelDiff) {
        this.positionLevelDiff = positionLevelDiff;
    }

    /**
     * Minutes a chat with a superior stays open; 0 = unlimited
     */
    @JSONField(name = "superiorchatlimittime")
    private int superiorChatLimitTime;
    public int getSuperiorChatLimitTime() {
        return superiorChatLimitTime;
    }

    public void setSuperiorChatLimitTime(int superiorChatLimitTime) {
        this.superiorChatLimitTime = superiorChatLimitTime;
    }

    /**
     * 是否开启显示 聊天二维码 开关 ：0 未开启 ；1 开启
     */
    @JSONField(name = "clientqrcodeflag")
    private int clientQRCodeFlag;
    public int getClientQRCodeFlag() {
        return clientQRCodeFlag;
    }

    public void setClientQRCodeFlag(int clientQRCodeFlag) {
        this.clientQRCodeFlag = clientQRCodeFlag;
    }

    /**
     * MDM管理状态：0->关闭，1->打开
     */
    @JSONField(name = "mdmstatus")
    private int mdmStatus;
    public int getMdmStatus() {
        return mdmStatus;
    }

    public void setMdmStatus(int mdmStatus) {
        this.mdmStatus = mdmStatus;
    }

    /**
     * MDM配置URL
     */
    @JSONField(name = "mdmconfigurl")
    private String mdmConfigUrl;
    public String getMdmConfigUrl() {
        return mdmConfigUrl;
    }

    public void setMdmConfigUrl(String mdmConfigUrl) {
        this.mdmConfigUrl = mdmConfigUrl;
    }

    /**
     * 修改登陆密码 0：不允许用户自行修改密码 1：允许用户自行修改密码
     */
    @JSONField(name = "isallowmodifypwd")
    private int isAllowModifyPwd;
    public int getIsAllowModifyPwd() {
        return isAllowModifyPwd;
    }

    public void setIsAllowModifyPwd(int isAllowModifyPwd) {
        this.isAllowModifyPwd = isAllowModifyPwd;
    }

    /**
     * 聊天双向认证类型：0-激活后不验证，每次登录前验证；1-每次登录都需要验证；2-验证无效后需要再次验证；
     */
    @JSONField(name = "verificationtype")
    private int verificationType;
    /**
     * An absent key leaves 0, the first mode in the field comment's list, rather than an "unset"
     * marker.
     */
    public int getVerificationType() {
        return verificationType;
    }

    public void setVerificationType(int verificationType) {
        this.verificationType = verificationType;
    }

    /**
     * 间隔(s)：验证无效后持续的时长
     */
    @JSONField(name = "verificationinterval")
    private int verificationInterval;
    public int getVerificationInterval() {
        return verificationInterval;
    }

    public void setVerificationInterval(int verificationInterval) {
        this.verificationInterval = verificationInterval;
    }

    /**
     * 朋友圈匿名模式开关：0-关闭，1-开启
     */
    @JSONField(name = "momentsanonymous")
    private int momentsAnonymous = 1;
    /**
     * Starts at 1, so a payload without "momentsanonymous" leaves anonymous mode on. Only an
     * explicit 0 in the JSON turns it off.
     */
    public int getMomentsAnonymous() {
        return momentsAnonymous;
    }

    public void setMomentsAnonymous(int momentsAnonymous) {
        this.momentsAnonymous = momentsAnonymous;
    }

    /**
     * 是否隐藏圈子应用：0-不隐藏，1-隐藏
     */
    @JSONField(name = "hidecircleapp")
    private int hideCircleApp;
    public int getHideCircleApp() {
        return hideCircleApp;
    }

    public void setHideCircleApp(int hideCircleApp) {
        this.hideCircleApp = hideCircleApp;
    }

    /**
     * 是否隐藏云硬盘应用：0-不隐藏，1-隐藏
     */
    @JSONField(name = "hideclouddiskapp")
    private int hideCloudDiskApp;
    public int getHideCloudDiskApp() {
        return hideCloudDiskApp;
    }

    public void setHideCloudDiskApp(int hideCloudDiskApp) {
        this.hideCloudDiskApp = hideCloudDiskApp;
    }

    /**
     * 是否隐藏电子邮件应用：0-不隐藏，1-隐藏
     */
    @JSONField(name = "hideemailapp")
    private int hideEmailApp;
    public int getHideEmailApp() {
        return hideEmailApp;
    }

    public void setHideEmailApp(int hideEmailApp) {
        this.hideEmailApp = hideEmailApp;
    }

    /**
     * 是否隐藏日程应用：0-不隐藏，1-隐藏
     */
    @JSONField(name = "hidescheduleapp")
    private int hideScheduleApp;
    public int getHideScheduleApp() {
        return hideScheduleApp;
    }

    public void setHideScheduleApp(int hideScheduleApp) {
        this.hideScheduleApp = hideScheduleApp;
    }

    /**
     * 禁收邮件配置（敏感词|黑名单），空则不配置
     */
    @JSONField(name = "sensitivewords")
    private String sensitiveWords;
    public String getSensitiveWords() {
        return sensitiveWords;
    }

    public void setSensitiveWords(String sensitiveWords) {
        this.sensitiveWords = sensitiveWords;
    }

    /**
     * 是否开启阅后即焚开关：0-关闭，1-开启
     */
    @JSONField(name = "secretchatflag")
    private int secretChatFlag = 0;
    /**
     * The explicit 0 matches the int default, so a missing "secretchatflag" leaves
     * burn-after-reading off.
     */
    public int getSecretChatFlag() {
        return secretChatFlag;
    }

    public void setSecretChatFlag(int secretChatFlag) {
        this.secretChatFlag = secretChatFlag;
    }

    /**
     * 阅后即焚开启后默认销毁时间（分钟），包含子项10 分钟，30 分钟，1 小时、6 小时，12 小时,1天
     */
    @JSONField(name = "secretchatdestructiontime")
    private int secretChatDestructionTime;
    /**
     * The value is in minutes, so the listed choices arrive as 10, 30, 60 (1 hour), 360 (6 hours),
     * 720 (12 hours) and 1440 (1 day).
     */
    public int getSecretChatDestructionTime() {
        return secretChatDestructionTime;
    }

    public void setSecretChatDestructionTime(int secretChatDestructionTime) {
        this.secretChatDestructionTime = secretChatDestructionTime;
    }

    /**
     * 是否开启聊天拍照/拍摄开关：0-关闭，1-开启
     */
    @JSONField(name = "photovideoflag")
    private int photoVideoFlag = 1;
    /**
     * Defaults to 1 like collectionFlag below, so photo and video capture stays on unless the
     * payload sends 0.
     */
    public int getPhotoVideoFlag() {
        return photoVideoFlag;
    }

    public void setPhotoVideoFlag(int photoVideoFlag) {
        this.photoVideoFlag = photoVideoFlag;
    }

    /**
     * 是否开启网络收藏开关：0-关闭，1-开启
     */
    @JSONField(name = "collectionflag")
    private int collectionFlag = 1;
    public int getCollectionFlag() {
        return collectionFlag;
    }

    public void setCollectionFlag(int collectionFlag) {
        this.collectionFlag = collectionFlag;
    }

    /**
     * CDN域名
     */
    @JSONField(name = "cdnhost")
    private String cdnHost;
    public String getCdnHost() {
        return cdnHost;
    }

    public void setCdnHost(String cdnHost) {
        this.cdnHost = cdnHost;
    }

    /**
     * 是否开启CDN开关：0-关闭，1-开启
     */
    @JSONField(name = "isopencdn")
    private int cdnEnabled;
    /**
     * The JSON key for this switch is "isopencdn". The property name cdnEnabled does not appear in
     * the payload.
     */
    public int getCdnEnabled() {
        return cdnEnabled;
    }

    public void setCdnEnabled(int cdnEnabled) {
        this.cdnEnabled = cdnEnabled;
    }

    /**
     * 水印范围,空时关闭;CHAT,CONTACT,NETDISK
     */
    @JSONField(name = "watermarkscope")
    private List<String> waterMarkScope;
    /**
     * Returns the stored list reference itself. Any change a caller makes to the returned list
     * changes what the three watermark checks below report.
     */
    public List<String> getWaterMarkScope() {
        return waterMarkScope;
    }

    /**
     * Storing null or an empty list makes all three watermark checks false. Either way no scope
     * name can be found.
     */
    public void setWaterMarkScope(List<String> waterMarkScope) {
        this.waterMarkScope = waterMarkScope;
    }

    /**
     * 水印内容，用于组合水印
     */
    @JSONField(name = "watermarkcontent")
    private String waterMarkContent;
    public String getWaterMarkContent() {
        return waterMarkContent;
    }

    public void setWaterMarkContent(String waterMarkContent) {
        this.waterMarkContent = waterMarkContent;
    }

    /**
     * Every field from here to the end carries no initializer. Each int starts at 0 and each
     * String at null until fastjson or a setter assigns it.
     */
    @JSONField(name = "appcleaninvalidday")
    private int appCleanInvalidDay;
    @JSONField(name = "vcardflag")
    private int vcardFlag;
    /**
     * 配置是否显示已读开关|0-关闭，1-开启
     */
    @JSONField(name = "readedflag")
    private int readFlag;
    @JSONField(name = "personalflag")
    private int personalFlag;
    @JSONField(name = "allowsecretchat")
    private int allowSecretChat;
    @JSONField(name = "clientautologinvalidtime")
    private int clientAutoLoginValidTime;
    @JSONField(name = "modifypwdnow")
    private int modifyPwdNow;
    /**
     * 隐藏服务器配置开关：0否1是
     */
    @JSONField(name = "hideserverconfig")
    private int hideServerConfig;
    /**
     * 是否允许个人修改头像开关：0否1是
     */
    @JSONField(name = "allowchangeheadportrait")
    private int allowChangeHeadPortrait;
    /**
     * 是否隐藏通讯录应用开关：0否1是
     */
    @JSONField(name = "hideconcatapp")
    private int hideConcactApp;
    /**
     * 是否隐藏应用水印开关：0否1是
     */
    @JSONField(name = "hidewatermark")
    private int hideWaterMark;
    /**
     * Stored and returned in whatever unit the payload uses; nothing here converts or bounds it.
     */
    @JSONField(name = "imlocalmsgsavetime")
    private int imLocalMsgSaveTime;
    @JSONField(name = "imsendfilesize")
    private int imSendFileSize;
    /**
     * 消息撤回时间
     */
    @JSONField(name = "msgrevocationtime")
    private int msgRevocationTime;
    /**
     * 成员数量限制值（仅对本地创建的群有效）
     */
    @JSONField(name = "imgrouplimit")
    private int imGroupLimit;
    /**
     * 通知和公告数据库清空时长
     */
    @JSONField(name = "noticecleaninvalidday")
    private int noticeCleanInvalidDay;
    /**
     * Same cleanup pattern as appCleanInvalidDay and noticeCleanInvalidDay: a plain int, 0 when
     * absent.
     */
    @JSONField(name = "channelcleaninvalidday")
    private int channelCleanInvalidDay;
    /**
     * 网盘限额
     */
    @JSONField(name = "netdiskfilemaxlimit")
    private int netdiskFileMaxLimit;
    /**
     * 单次最多能创建视频会议的人数
     */
    @JSONField(name = "meetingmaxusers")
    private int meetingMaxUsers;
    /**
     * 单次最多能创建视频会议的路数
     */
    @JSONField(name = "meetingmaxvideos")
    private int meetingMaxVideos;
    /**
     * 注册视频会议最大会议路数
     */
    @JSONField(name = "meetingmax")
    private int meetingMax;
    /**
     * 视频会议客户端id
     */
    @JSONField(name = "meetingclientid")
    private String meetingClientId;
    /**
     * 视频会议秘钥
     */
    @JSONField(name = "meetingclientsecretkey")
    private String meetingClientSecretKey;
    /**
     * 视频会议所属单位code
     */
    @JSONField(name = "meetingorgcode")
    private String meetingOrgCode;
    /**
     * Has no documented value set, unlike the two admin-session fields below. It is passed through
     * exactly as received.
     */
    @JSONField(name = "adminmode")
    private int adminMode;
    /**
     * 管理员会话开关-端：1开,0关
     */
    @JSONField(name = "adminsessionflag")
    private int adminSessionFlag;
    /**
     * 管理员会话开关-服务器：1开,0关
     */
    @JSONField(name = "adminsession")
    private int adminSession;

    /**
     * serialize = false stops fastjson from treating this is-method as a property, so
     * "docWatermarkEnabled" is not added to JSON output. For example, scope ["CHAT","NETDISK"]
     * gives true here, true for IM and false for contacts.
     */
    @JSONField(serialize = false)
    public boolean isDocWatermarkEnabled() {
        // The field is read once into a local variable. The null check and contains then use the
        // same list even if setWaterMarkScope swaps it in between.
        List<String> waterMarkScope = this.waterMarkScope;
        // contains compares with equals against the exact uppercase name "NETDISK". An entry sent
        // as "netdisk" or " NETDISK" does not enable the watermark.
        return waterMarkScope != null && waterMarkScope.contains(WatermarkScope.NETDISK.name());
    }

    /**
     * Same pattern as the document check, matching the name "CHAT".
     */
    @JSONField(serialize = false)
    public boolean isIMWatermarkEnabled() {
        List<String> waterMarkScope = this.waterMarkScope;
        return waterMarkScope != null && waterMarkScope.contains(WatermarkScope.CHAT.name());
    }

    /**
     * Same pattern, matching the name "CONTACT". A null list returns false before contains is
     * reached.
     */
    @JSONField(serialize = false)
    public boolean isContactWatermarkEnabled() {
        List<String> waterMarkScope = this.waterMarkScope;
        return waterMarkScope != null && waterMarkScope.contains(WatermarkScope.CONTACT.name());
    }

    /**
     * Only the constants' names are used, as the strings matched against the scope list. Renaming
     * a constant changes which payload entry turns its watermark on.
     */
    enum WatermarkScope {CHAT, CONTACT, NETDISK}
}
