/*
 * Holds storage file and directory names, server path fragments and share keys as static
 * constants, and builds server URLs from them. Most URL builders fetch the NSOaSetInfo from
 * NSGlobal on every call, which may load the setting file and also resets its ip from the current
 * network type. They then join ip, port and a path, with an https scheme in the full-URL variants,
 * and return "" when no setting is available. The custom variants take the address and port
 * directly instead of reading settings.
 */
package com.obvivex.appnest.base.model;

import com.obvivex.appnest.permissionsdk.util.NSStringUtils;

/**
 * Only static members; no instance state is kept.
 */
public class NSConstants {

    /**
     * 不能修改数据库加密字符串
     */
    public static String dbcipher = "DB_CIPHER_PLACEHOLDER";

    public static final String USER_FILE_USER_DB = "userapp.db";

    public static final String SYSTEM_DIRECTORY_DATA = "data";

    /**
     * Resolves to "data/tmp".
     */
    public static final String SYSTEM_DIRECTORY_DATA_TMP = SYSTEM_DIRECTORY_DATA + "/tmp";

    public static final String SYSTEM_FILE_SETTING = "setting.json";

    public static final String SYSTEM_MODULE_SETTING = "modulesetting.json";

    public static final String SYSTEM_FILE_SSO = "setting.sso";

    public static final String SYSTEM_DIRECTORY_IMG = "img";

    public static final String SYSTEM_DIRECTORY_APPS = "apps";

    public static final String SYSTEM_DIRECTORY_HTML = "html";

    public static final String SYSTEM_DIRECTORY_DATABASE = "db";

    public static final String SYSTEM_DIRECTORY_TMP = "tmp";

    public static final String SYSTEM_DIRECTORY_DOWNLOAD = "download";

    public static final String SYSTEM_DIRECTORY_RES = "res";

    public static final String SYSTEM_DIRECTORY_IM = "im_files";

    public static final String SYSTEM_DIRECTORY_NEWPUSH = "newpushfile";

    public static final String SYSTEM_DIRECTORY_DOC = "doc";

    public static final String SYSTEM_DIRECTORY_ADIMAGE = "adimage";

    public static final String SYSTEM_DIRECTORY_CIRCLE = "circle";

    /**
     * 系统模块
     */
    public static final String SYSTEM_DIRECTORY_SYS = "sys";

    public static String GETPHOTO_ACCOUNTID_URL = "/cas/photodownload?accountid=";

    public static String GETPHOTO_LOGINID_URL = "/cas/photodownload?loginid=";

    public static String GETPHOTO_PHOTOID_URL = "/cas/photodownload?photoid=";

    public static String GETPHOTO_FILEID_URL = "/cas/downloadfile?fileid=";

    /**
     * Ends with "ecid=" so getAppIcoPhotoUrlByAppId can append the ecid value directly.
     */
    public static String GETAPPICO_URL = "/cas/downloadlogo?ecid=";

    /**
     * 用于分享
     */
    public static final String SHARE_FROM_APPNEST = "share_from_appnest";
    /**
     * 微信分享参数
     */
    public static final String WEIXIN_SHARE_TEXT = "weixin_share_text";
    public static final String WEIXIN_SHARE_IMAGE = "weixin_share_image";
    public static final String WEIXIN_SHARE_NEWS = "weixin_share_news";
    /**
     * QQ分享参数
     */
    public static final String QQ_SHARE_IMAGE = "qq_share_image";
    public static final String QQ_SHARE_NEWS = "qq_share_news";
    /**
     * 微博分享参数
     */
    public static final String WEIBO_SHARE_TEXT = "weibo_share_text";
    public static final String WEIBO_SHARE_IMAGE = "weibo_share_image";
    public static final String WEIBO_SHARE_NEWS = "weibo_share_news";
    /**
     * Non-final, so any code can replace it; getFilePreviewUrl reads it at call time.
     */
    public static String FILE_PREVIEW_URL = "";

    /**
     * 获取应用图标地址
     */
    public static String getAppIcoPhotoUrlByAppId(String appId, int appType) {
        // Returns "" when appId is empty or no setting can be loaded; otherwise the ecid from
        // settings fills the trailing ecid= of GETAPPICO_URL, followed by appid and apptype, e.g.
        // appId "7" and type 2 give ".../cas/downloadlogo?ecid=<ecid>&appid=7&apptype=2".
        if (NSStringUtils.areNotEmpty(appId)) {
            NSOaSetInfo oainfo = NSGlobal.getInstance().getOaSetInfo();
            if (oainfo != null) {
                String baseurl = "https://" + oainfo.getIp() + ":"
                        + oainfo.getPort() + GETAPPICO_URL + oainfo.getEcid() + "&appid=" + appId + "&apptype=" + appType;
                return baseurl;
            }
        }
        return "";
    }

    /**
     * 获取Server 主页地址
     */
    public static String getBaseUrl() {
        NSOaSetInfo oainfo = NSGlobal.getInstance().getOaSetInfo();
        if (oainfo != null) {
            // Yields the same string as getNormalBaseUrl.
            String baseurl = "https://" + oainfo.getIp() + ":" + oainfo.getPort();
            return baseurl;
        }
        return "";
    }

    /**
     * 支持https的流量传输，自定义地址
     *
     * @param companyAddress 自定义地址
     * @param companyPort    自定义端口
     * @return 组装的网址
     */
    public static String getCustomBaseUrl(String companyAddress, int companyPort) {
        // No check is made on the inputs; a null address becomes the text "null".
        String baseurl = "https://" + companyAddress + ":" + companyPort;
        return baseurl;
    }

    public static String getNormalBaseUrl() {
        NSOaSetInfo oainfo = NSGlobal.getInstance().getOaSetInfo();
        if (oainfo != null) {
            String baseurl = "https://" + oainfo.getIp() + ":" + oainfo.getPort();
            return baseurl;
        }
        return "";
    }

    /**
     * 支持普通域名传输，自定义地址
     *
     * @param companyAddress 自定义地址
     * @param companyPort    自定义端口
     */
    public static String getCustomBaseHostUrl(String companyAddress, int companyPort) {
        // Produces "address:port" with no scheme, for callers needing a host form.
        return companyAddress + ":" + companyPort;
    }

    /**
     * 获取Server 主页地址 域名与端口号
     */
    public static String getBaseHostUrl() {
        NSOaSetInfo oainfo = NSGlobal.getInstance().getOaSetInfo();
        if (oainfo != null) {
            String baseurl = oainfo.getIp() + ":" + oainfo.getPort();
            return baseurl;
        }
        return "";
    }

    public static String getBaseHostUrl_xy() {
        NSOaSetInfo oainfo = NSGlobal.getInstance().getOaSetInfo();
        if (oainfo != null) {
            // The port is fixed at 8306 here, so the configured port is ignored.
            String baseurl = oainfo.getIp() + ":8306";
            return baseurl;
        }
        return "";
    }

    /**
     * 获取用户图像地址
     */
    public static String getPhotoUrlByAccountId(String accountid) {
        NSOaSetInfo oainfo = NSGlobal.getInstance().getOaSetInfo();
        if (oainfo != null) {
            // Unlike the other photo helpers, accountid is not checked for emptiness, so an empty
            // id still yields a URL ending in "accountid=".
            String baseurl = "https://" + oainfo.getIp() + ":" + oainfo.getPort() + GETPHOTO_ACCOUNTID_URL + accountid;
            return baseurl;
        }
        return "";
    }

    /**
     * 获取用户图像地址
     */
    public static String getPhotoUrlByLoginId(String loginid) {
        // An empty loginid returns "" before settings are read.
        if (NSStringUtils.areNotEmpty(loginid)) {
            NSOaSetInfo oainfo = NSGlobal.getInstance().getOaSetInfo();
            if (oainfo != null) {
                String baseurl = "https://" + oainfo.getIp() + ":" + oainfo.getPort() + GETPHOTO_LOGINID_URL + loginid;
                return baseurl;
            }
        }
        return "";
    }

    /**
     * 获取用户图像地址
     */
    public static String getPhotoUrlByPhotoId(String photoId) {
        if (NSStringUtils.areNotEmpty(photoId)) {
            NSOaSetInfo oainfo = NSGlobal.getInstance().getOaSetInfo();
            if (oainfo != null) {
                String baseurl = "https://" + oainfo.getIp() + ":" + oainfo.getPort() + GETPHOTO_PHOTOID_URL + photoId;
                return baseurl;
            }
        }
        return "";
    }

    /**
     * 获取文件图像地址
     */
    public static String getPhotoUrlByFileId(String id) {
        if (NSStringUtils.areNotEmpty(id)) {
            NSOaSetInfo oainfo = NSGlobal.getInstance().getOaSetInfo();
            if (oainfo != null) {
                String baseurl = "https://" + oainfo.getIp() + ":" + oainfo.getPort() + GETPHOTO_FILEID_URL + id;
                return baseurl;
            }
        }
        return "";
    }

    public static String getFilePreviewUrl(String id) {
        // Plain concatenation with no separator or encoding of id.
        return FILE_PREVIEW_URL + id;
    }
}
