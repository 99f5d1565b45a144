/*
 * Holds a server configuration as a plain mutable bean: an id, many String endpoint and setting
 * values, and a list of connection-test entries, all read and written through getters and setters
 * with no validation. The nested ConnectionTest and its Test carry an address, a timeout, an index
 * and a result string, with status constants for that string. ResultCommit and its TestCommit
 * entries form a separate shape holding a type, a sequence number and a per-address result and
 * reason. No type shares state with another or needs a call order: every setter replaces its field
 * outright, and each toString builds debug text from the current field values.
 */
package com.valvirex.sdk.module.rest.model;

import java.util.ArrayList;

public class ServerConfig {

    /**
     * Primitive, so it reads 0 until setId is called, while the String fields below read null
     * until set.
     */
    private long id;
    private String serviceLine;
    private String vodBrokerHost;
    private String vodPub;
    private String vodUpload;
    private String logServer;
    private String appDownload;
    private String officialSite;
    private String bbs;
    private String faq;
    private String newFetaure;
    private String shopping;
    private String accessServer;
    private String ipeiban;
    private String opennemos;
    private String imageUpload;
    private String albumServerClearPrefix;
    private String nemoConfigPageUrl;
    private String nemoConfigHelpPageUrl;
    private String featurenemo;
    private String pstnOutNumbers;
    private String liveCustomerService;
    private String stunserver;
    private String cloudMeetingRoom;
    private String nemoNumberHelpUrl;
    /**
     * This field and the seven after it start as the empty string, so their getters return ""
     * rather than null when never set; the String fields above start null. A setter can still put
     * null back.
     */
    private String tos = "";
    private String sharingServerUrl = "";
    private String liveEntryUrl = "";
    private String appInviteMeetingUrl = "";
    private String appShareCenterUrl = "";
    private String webServerUrl = "";
    private String conferenceControlUrl = "";
    private String meetingControlMemebersUrl = "";
    /**
     * Starts null and, unlike the fields above it, is left out of toString.
     */
    private String matrixApplicationServer;


    /**
     * Null until setConnectionTest is called, so getConnectionTest can return null and toString
     * then prints connectionTest=null.
     */
    private ArrayList<ConnectionTest> connectionTest;

    /**
     * Returns the stored list itself, so adding to or removing from the returned list changes this
     * config's list directly.
     */
    public ArrayList<ConnectionTest> getConnectionTest() {
        return connectionTest;
    }

    /**
     * One connection-test entry: the address to test, a timeout, a position index and a nested
     * Test holding the outcome text.
     */
    public static class ConnectionTest {

        private String addr;
        /**
         * Plain int with no unit or range check; reads 0 until set.
         */
        private int timeout;
        /**
         * Null until set; toString then shows test='null'.
         */
        private Test test;
        /**
         * Kept and exposed through getIndex and setIndex but not printed by toString.
         */
        private int index;

        /**
         * Status strings for Test.result. Nothing in these classes limits result to one of them,
         * so a comparison must use equals on the exact text, for example "OK" for success and
         * "TIMEOUT" for a timed-out test.
         */
        public static final String SUCCESS = "OK";
        public static final String FAIL = "FAILURE";
        public static final String UNPARSABLE_RESPONSE = "UNPARSABLE_RESPONSE";
        public static final String UNREACHABLE = "UNREACHABLE";
        public static final String TIMEOUT = "TIMEOUT";


        public String getAddr() {
            return addr;
        }

        public void setAddr(String addr) {
            this.addr = addr;
        }

        public int getTimeout() {
            return timeout;
        }

        public void setTimeout(int timeout) {
            this.timeout = timeout;
        }

        public Test getTest() {
            return test;
        }

        public void setTest(Test test) {
            this.test = test;
        }

        public int getIndex() {
            return index;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        /**
         * Wraps test in single quotes around Test's own toString, so addr h, timeout 5 and result
         * OK print as ConnectionTest{addr='h', timeout=5, test='Test{result='OK'}'}; index does
         * not appear.
         */
        @Override
        public String toString() {
            return "ConnectionTest{" +
                    "addr='" + addr + '\'' +
                    ", timeout=" + timeout +
                    ", test='" + test + '\'' +
                    '}';
        }

        /**
         * Outcome holder for one ConnectionTest; it has only the result text, which starts null.
         */
        public static class Test {

            private String result;

            public String getResult() {
                return result;
            }

            public void setResult(String result) {
                this.result = result;
            }

            @Override
            public String toString() {
                return "Test{" +
                        "result='" + result + '\'' +
                        '}';
            }
        }
    }


    /**
     * Separate from ConnectionTest: groups a list of TestCommit results under a type code and a
     * sequence number.
     */
    public static class ResultCommit {

        /**
         * Every new ResultCommit starts with type 1, not 0; sequence starts at 0 and test at null.
         */
        private int type = 1;
        private int sequence;
        private ArrayList<TestCommit> test;

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public int getSequence() {
            return sequence;
        }

        public void setSequence(int sequence) {
            this.sequence = sequence;
        }

        public ArrayList<TestCommit> getTest() {
            return test;
        }

        /**
         * Stores the given list reference as is, so later changes to that list show through
         * getTest.
         */
        public void setTest(ArrayList<TestCommit> test) {
            this.test = test;
        }
    }

    /**
     * Flat per-address result: unlike ConnectionTest it holds result directly rather than inside a
     * Test, and adds a reason string; all three fields start null.
     */
    public static class TestCommit {
        private String addr;
        private String reason;
        private String result;

        public String getAddr() {
            return addr;
        }

        public void setAddr(String addr) {
            this.addr = addr;
        }

        public String getResult() {
            return result;
        }

        public void setResult(String result) {
            this.result = result;
        }

        public String getReason() {
            return reason;
        }

        public void setReason(String reason) {
            this.reason = reason;
        }

    }

    /**
     * Lists the fields in declaration order with String values in single quotes; a null field
     * prints as 'null', and connectionTest is printed through ArrayList's toString, such as
     * [ConnectionTest{...}, ConnectionTest{...}], or as null when unset.
     */
    @Override
    public String toString() {
        return "ServerConfig{" +
                "id=" + id +
                ", serviceLine='" + serviceLine + '\'' +
                ", vodBrokerHost='" + vodBrokerHost + '\'' +
                ", vodPub='" + vodPub + '\'' +
                ", vodUpload='" + vodUpload + '\'' +
                ", logServer='" + logServer + '\'' +
                ", appDownload='" + appDownload + '\'' +
                ", officialSite='" + officialSite + '\'' +
                ", bbs='" + bbs + '\'' +
                ", faq='" + faq + '\'' +
                ", newFetaure='" + newFetaure + '\'' +
                ", shopping='" + shopping + '\'' +
                ", accessServer='" + accessServer + '\'' +
                ", ipeiban='" + ipeiban + '\'' +
                ", opennemos='" + opennemos + '\'' +
                ", imageUpload='" + imageUpload + '\'' +
                ", albumServerClearPrefix='" + albumServerClearPrefix + '\'' +
                ", nemoConfigPageUrl='" + nemoConfigPageUrl + '\'' +
                ", nemoConfigHelpPageUrl='" + nemoConfigHelpPageUrl + '\'' +
                ", featurenemo='" + featurenemo + '\'' +
                ", pstnOutNumbers='" + pstnOutNumbers + '\'' +
                ", liveCustomerService='" + liveCustomerService + '\'' +
                ", stunserver='" + stunserver + '\'' +
                ", cloudMeetingRoom='" + cloudMeetingRoom + '\'' +
                ", nemoNumberHelpUrl='" + nemoNumberHelpUrl + '\'' +
                ", tos='" + tos + '\'' +
                ", sharingServerUrl='" + sharingServerUrl + '\'' +
                ", liveEntryUrl='" + liveEntryUrl + '\'' +
                ", appInviteMeetingUrl='" + appInviteMeetingUrl + '\'' +
                ", appShareCenterUrl='" + appShareCenterUrl + '\'' +
                ", webServerUrl='" + webServerUrl + '\'' +
                ", conferenceControlUrl='" + conferenceControlUrl + '\'' +
                ", meetingControlMemebersUrl='" + meetingControlMemebersUrl + '\'' +
                ", connectionTest=" + connectionTest +
                '}';
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    /**
     * Each getter and setter from here on reads or replaces one field directly, with no trimming,
     * null check or format check.
     */
    public String getServiceLine() {
        return serviceLine;
    }

    public void setServiceLine(String serviceLine) {
        this.serviceLine = serviceLine;
    }

    public String getVodBrokerHost() {
        return vodBrokerHost;
    }

    public void setVodBrokerHost(String vodBrokerHost) {
        this.vodBrokerHost = vodBrokerHost;
    }

    public String getVodPub() {
        return vodPub;
    }

    public void setVodPub(String vodPub) {
        this.vodPub = vodPub;
    }

    public String getVodUpload() {
        return vodUpload;
    }

    public void setVodUpload(String vodUpload) {
        this.vodUpload = vodUpload;
    }

    public String getLogServer() {
        return logServer;
    }

    public void setLogServer(String logServer) {
        this.logServer = logServer;
    }

    public String getAppDownload() {
        return appDownload;
    }

    public void setAppDownload(String appDownload) {
        this.appDownload = appDownload;
    }

    public String getOfficialSite() {
        return officialSite;
    }

    public void setOfficialSite(String officialSite) {
        this.officialSite = officialSite;
    }

    public String getBbs() {
        return bbs;
    }

    public void setBbs(String bbs) {
        this.bbs = bbs;
    }

    public String getFaq() {
        return faq;
    }

    public void setFaq(String faq) {
        this.faq = faq;
    }

    public String getNewFetaure() {
        return newFetaure;
    }

    public void setNewFetaure(String newFetaure) {
        this.newFetaure = newFetaure;
    }

    public String getShopping() {
        return shopping;
    }

    public void setShopping(String shopping) {
        this.shopping = shopping;
    }

    public String getAccessServer() {
        return accessServer;
    }

    public void setAccessServer(String accessServer) {
        this.accessServer = accessServer;
    }

    public String getIpeiban() {
        return ipeiban;
    }

    public void setIpeiban(String ipeiban) {
        this.ipeiban = ipeiban;
    }

    public String getOpennemos() {
        return opennemos;
    }

    public void setOpennemos(String opennemos) {
        this.opennemos = opennemos;
    }

    public String getImageUpload() {
        return imageUpload;
    }

    public void setImageUpload(String imageUpload) {
        this.imageUpload = imageUpload;
    }

    public String getAlbumServerClearPrefix() {
        return albumServerClearPrefix;
    }

    public void setAlbumServerClearPrefix(String albumServerClearPrefix) {
        this.albumServerClearPrefix = albumServerClearPrefix;
    }

    public String getNemoConfigPageUrl() {
        return nemoConfigPageUrl;
    }

    public void setNemoConfigPageUrl(String nemoConfigPageUrl) {
        this.nemoConfigPageUrl = nemoConfigPageUrl;
    }

    public String getNemoConfigHelpPageUrl() {
        return nemoConfigHelpPageUrl;
    }

    public void setNemoConfigHelpPageUrl(String nemoConfigHelpPageUrl) {
        this.nemoConfigHelpPageUrl = nemoConfigHelpPageUrl;
    }

    public String getFeaturenemo() {
        return featurenemo;
    }

    public void setFeaturenemo(String featurenemo) {
        this.featurenemo = featurenemo;
    }

    public String getPstnOutNumbers() {
        return pstnOutNumbers;
    }

    public void setPstnOutNumbers(String pstnOutNumbers) {
        this.pstnOutNumbers = pstnOutNumbers;
    }

    public String getLiveCustomerService() {
        return liveCustomerService;
    }

    public void setLiveCustomerService(String liveCustomerService) {
        this.liveCustomerService = liveCustomerService;
    }

    public String getStunserver() {
        return stunserver;
    }

    public void setStunserver(String stunserver) {
        this.stunserver = stunserver;
    }

    public String getCloudMeetingRoom() {
        return cloudMeetingRoom;
    }

    public void setCloudMeetingRoom(String cloudMeetingRoom) {
        this.cloudMeetingRoom = cloudMeetingRoom;
    }

    public String getNemoNumberHelpUrl() {
        return nemoNumberHelpUrl;
    }

    public void setNemoNumberHelpUrl(String nemoNumberHelpUrl) {
        this.nemoNumberHelpUrl = nemoNumberHelpUrl;
    }

    /**
     * Returns "" when setTos was never called, because of the field initializer.
     */
    public String getTos() {
        return tos;
    }

    public void setTos(String tos) {
        this.tos = tos;
    }

    public String getSharingServerUrl() {
        return sharingServerUrl;
    }

    public void setSharingServerUrl(String sharingServerUrl) {
        this.sharingServerUrl = sharingServerUrl;
    }

    public String getLiveEntryUrl() {
        return liveEntryUrl;
    }

    public void setLiveEntryUrl(String liveEntryUrl) {
        this.liveEntryUrl = liveEntryUrl;
    }

    public String getAppInviteMeetingUrl() {
        return appInviteMeetingUrl;
    }

    public void setAppInviteMeetingUrl(String appInviteMeetingUrl) {
        this.appInviteMeetingUrl = appInviteMeetingUrl;
    }

    public String getAppShareCenterUrl() {
        return appShareCenterUrl;
    }

    public void setAppShareCenterUrl(String appShareCenterUrl) {
        this.appShareCenterUrl = appShareCenterUrl;
    }

    public String getWebServerUrl() {
        return webServerUrl;
    }

    public void setWebServerUrl(String webServerUrl) {
        this.webServerUrl = webServerUrl;
    }

    public String getConferenceControlUrl() {
        return conferenceControlUrl;
    }

    public void setConferenceControlUrl(String conferenceControlUrl) {
        this.conferenceControlUrl = conferenceControlUrl;
    }

    public String getMeetingControlMemebersUrl() {
        return meetingControlMemebersUrl;
    }

    public void setMeetingControlMemebersUrl(String meetingControlMemebersUrl) {
        this.meetingControlMemebersUrl = meetingControlMemebersUrl;
    }

    /**
     * Stores the list reference as given; passing null returns the config to the unset state that
     * getConnectionTest reports as null.
     */
    public void setConnectionTest(ArrayList<ConnectionTest> connectionTest) {
        this.connectionTest = connectionTest;
    }

    /**
     * Returns null until set, and this value does not appear in toString output.
     */
    public String getMatrixApplicationServer() {
        return matrixApplicationServer;
    }

    public void setMatrixApplicationServer(String matrixApplicationServer) {
        this.matrixApplicationServer = matrixApplicationServer;
    }

}
