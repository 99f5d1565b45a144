/*
 * Describes one history meeting with flat string fields plus nested beans for participants,
 * scheduled time, creator, reminder and cloud-room request. Everything is kept as String,
 * including times and values such as maxParticipant or autoMute, so any parsing into numbers or
 * flags is left to the reader. Most members can only be set; the readable ones are the meeting
 * name and number, the time bean, the room request, and inside those only the start time and the
 * password. Nested beans stay null until their setters run, so callers must check them before
 * following getMeetingTimeBean or getSdkCloudMeetingRoomRequest.
 */
package com.obvivex.appnest.xylink.bean;

import java.util.List;

/**
 * One meeting of the history list, with its time, creator, reminder and cloud-room settings.
 */
public class MeetHistoryResultBean {
    private String id;
    private String appPackageName;
    private String appName;
    private String meetingName;
    /**
     * Readable through getMeetingNumber; together with meetingName, these are the only top-level
     * strings a caller can get back.
     */
    private String meetingNumber;
    private String meetingId;
    private String shareUrl;
    private String meetingType;
    private String status;
    /**
     * Creation time kept as a plain string; nothing here checks or parses its format.
     */
    private String createdAt;
    /**
     * Participants are held as id and name pairs, and ParticipantBean offers no getter for either
     * value.
     */
    private List<ParticipantBean> participants;
    /**
     * Null until setMeetingTimeBean is called, so a chain such as
     * getMeetingTimeBean().getStartTime() must check for null first.
     */
    private MeetingTimeBean meetingTimeBean;
    private CreateUserBean createUserBean;
    /**
     * The reminder can only be written: ReminderMeetingBean has setters but no getters.
     */
    private ReminderMeetingBean reminderMeeting;
    /**
     * Apart from the time bean, this is the only nested bean that can be read, and only for its
     * password.
     */
    private SdkCloudMeetingRoomRequestBean sdkCloudMeetingRoomRequest;

    public void setId(String id) {
        this.id = id;
    }

    public void setAppPackageName(String appPackageName) {
        this.appPackageName = appPackageName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setMeetingName(String meetingName) {
        this.meetingName = meetingName;
    }

    public String getMeetingName() {
        return meetingName;
    }

    public void setMeetingNumber(String meetingNumber) {
        this.meetingNumber = meetingNumber;
    }

    public String getMeetingNumber() {
        return meetingNumber;
    }

    public void setMeetingId(String meetingId) {
        this.meetingId = meetingId;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public void setMeetingType(String meetingType) {
        this.meetingType = meetingType;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public void setParticipants(List<ParticipantBean> participants) {
        this.participants = participants;
    }

    public void setMeetingTimeBean(MeetingTimeBean meetingTimeBean) {
        this.meetingTimeBean = meetingTimeBean;
    }

    public MeetingTimeBean getMeetingTimeBean() {
        return meetingTimeBean;
    }

    public void setCreateUserBean(CreateUserBean createUserBean) {
        this.createUserBean = createUserBean;
    }

    public void setReminderMeeting(ReminderMeetingBean reminderMeeting) {
        this.reminderMeeting = reminderMeeting;
    }

    public void setSdkCloudMeetingRoomRequest(SdkCloudMeetingRoomRequestBean sdkCloudMeetingRoomRequest) {
        this.sdkCloudMeetingRoomRequest = sdkCloudMeetingRoomRequest;
    }

    public SdkCloudMeetingRoomRequestBean getSdkCloudMeetingRoomRequest() {
        return sdkCloudMeetingRoomRequest;
    }

    /**
     * Participant id and name with setters only; no getter reads them back in this class.
     */
    public static class ParticipantBean {
        private String userId;
        private String userName;

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }
    }

    /**
     * Start and end of the meeting as strings; only the start can be read back.
     */
    public static class MeetingTimeBean {
        private String startTime;
        private String endTime;

        public void setStartTime(String startTime) {
            this.startTime = startTime;
        }

        public String getStartTime() {
            return startTime;
        }

        public void setEndTime(String endTime) {
            this.endTime = endTime;
        }
    }

    /**
     * Creator's id and name, with the same shape as ParticipantBean but declared as a separate
     * type.
     */
    public static class CreateUserBean {
        private String userId;
        private String userName;

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }
    }

    /**
     * Reminder record with its own id, times, passwords and participant lists; its participants
     * are plain strings, unlike the outer list, which holds ParticipantBean objects.
     */
    public static class ReminderMeetingBean {
        private String id;
        private String startTime;
        private String endTime;
        private String title;
        private String address;
        private String details;
        private String owner;
        private String autoInvite;
        private String conferenceNumber;
        private String createTime;
        /**
         * The join password and the conference-control password are separate fields, and both can
         * only be set.
         */
        private String password;
        private String conferenceControlPassword;
        private List<String> participants;
        private List<String> singleRecordParticipants;
        private String week;
        private String meetingRoomType;
        private String autoRecord;
        private String mainImage;

        public void setId(String id) {
            this.id = id;
        }

        public void setStartTime(String startTime) {
            this.startTime = startTime;
        }

        public void setEndTime(String endTime) {
            this.endTime = endTime;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public void setDetails(String details) {
            this.details = details;
        }

        public void setOwner(String owner) {
            this.owner = owner;
        }

        public void setAutoInvite(String autoInvite) {
            this.autoInvite = autoInvite;
        }

        public void setConferenceNumber(String conferenceNumber) {
            this.conferenceNumber = conferenceNumber;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public void setPassword(String password) {
            this.password = password;
        }

        public void setConferenceControlPassword(String conferenceControlPassword) {
            this.conferenceControlPassword = conferenceControlPassword;
        }

        public void setParticipants(List<String> participants) {
            this.participants = participants;
        }

        public void setSingleRecordParticipants(List<String> singleRecordParticipants) {
            this.singleRecordParticipants = singleRecordParticipants;
        }

        public void setWeek(String week) {
            this.week = week;
        }

        public void setMeetingRoomType(String meetingRoomType) {
            this.meetingRoomType = meetingRoomType;
        }

        public void setAutoRecord(String autoRecord) {
            this.autoRecord = autoRecord;
        }

        public void setMainImage(String mainImage) {
            this.mainImage = mainImage;
        }
    }

    /**
     * The room request the meeting was made with; password is its only readable field, and
     * requirePassword is a separate string stored alongside it.
     */
    public static class SdkCloudMeetingRoomRequestBean {
        private String meetingName;
        private String startTime;
        private String endTime;
        /**
         * Stored as a string like the other numeric values, so a caller must parse it before
         * comparing.
         */
        private String maxParticipant;
        private String requirePassword;
        private String password;
        private String controlPassword;
        private String autoMute;
        private String configs;
        private String depCode;

        public void setMeetingName(String meetingName) {
            this.meetingName = meetingName;
        }

        public void setStartTime(String startTime) {
            this.startTime = startTime;
        }

        public void setEndTime(String endTime) {
            this.endTime = endTime;
        }

        public void setMaxParticipant(String maxParticipant) {
            this.maxParticipant = maxParticipant;
        }

        public void setRequirePassword(String requirePassword) {
            this.requirePassword = requirePassword;
        }

        public void setPassword(String password) {
            this.password = password;
        }

        public String getPassword() {
            return password;
        }

        public void setControlPassword(String controlPassword) {
            this.controlPassword = controlPassword;
        }

        public void setAutoMute(String autoMute) {
            this.autoMute = autoMute;
        }

        public void setConfigs(String configs) {
            this.configs = configs;
        }

        public void setDepCode(String depCode) {
            this.depCode = depCode;
        }
    }
}
