/*
 * Holds the account's meeting settings: an id, an account name and a ConfigInfoBean with host and
 * join passwords, a quiet value and a TapeBean of two recording flags. Every member has only a
 * setter, so no code in this class reads the values back.
 */
package com.obvivex.appnest.xylink.bean;

/**
 * The account's meeting settings (passwords, mute on join, recording), stored as JSON in
 * SharedPreferences.
 */
public class MeetingSettingBean {
    private String id;
    private String accountName;
    private ConfigInfoBean configInfo;

    public void setId(String id) {
        this.id = id;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public void setConfigInfo(ConfigInfoBean configInfo) {
        this.configInfo = configInfo;
    }

    public static class ConfigInfoBean {
        private TapeBean tape;
        private String hostPass;
        private String joinPass;
        /**
         * Stored as a String rather than a flag, unlike the Boolean members of TapeBean.
         */
        private String quiet;

        public void setTape(TapeBean tape) {
            this.tape = tape;
        }

        public void setHostPass(String hostPass) {
            this.hostPass = hostPass;
        }

        public void setJoinPass(String joinPass) {
            this.joinPass = joinPass;
        }

        public void setQuiet(String quiet) {
            this.quiet = quiet;
        }
    }

    public static class TapeBean {
        /**
         * Boolean objects rather than primitives, so a flag that was never set stays null instead
         * of reading as false.
         */
        private Boolean onlyRecordMainImage;
        private Boolean recordAddDeviceName;

        public void setOnlyRecordMainImage(Boolean onlyRecordMainImage) {
            this.onlyRecordMainImage = onlyRecordMainImage;
        }

        public void setRecordAddDeviceName(Boolean recordAddDeviceName) {
            this.recordAddDeviceName = recordAddDeviceName;
        }
    }
}
