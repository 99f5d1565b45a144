/*
 * Constants and per-request defaults inherited by NSBaseRequest: an HTTP method enum, string tags
 * for URL and window types, property and header names, and integer event codes grouped by module.
 * Instance fields give each request its base URLs, read from NSConstants when the object is built,
 * a GET default method, a reusable header map and a language default. NSBaseRequest reads and
 * overwrites the package-private fields directly, so renaming them or changing their types breaks
 * it.
 */
package com.obvivex.appnest.base.net;

import com.obvivex.appnest.base.model.NSConstants;
import com.obvivex.appnest.net.okgo.model.HttpHeaders;

/**
 * 这个类是所有 请求网络数据基类NSBaseRequest的常量表
 */
public abstract class NSBaseRequestConstant {

    /**
     * NSBaseRequest.initRequest compares enum values, not their label strings, to pick an OkGo
     * builder. For example, MULTPOST and POST both build a post, and a request whose httpMethod
     * was never set keeps the GET default declared below.
     */
    public enum HttpRequestMethod {
        /**
         * Every label is lower case except UPLOAD's "Upload"; PATH carries the label "patch" and
         * is the constant NSBaseRequest maps to OkGo's patch builder.
         */
        GET("get"), HEAD("head"), OPTIONS("options"), PUT("put"), DELETE(
                "delete"), PATH("patch"), TRACE("trace"), POST("post"), MULTPOST(
                "multipartpost"), DOWNLOAD("download"), UPLOAD("Upload");

        /**
         * The constructor always replaces this null initial value.
         */
        private String mMethod = null;

        private HttpRequestMethod(String method) {
            this.mMethod = method;
        }

        /**
         * Returns the label, for example "multipartpost" for MULTPOST; DOWNLOAD returns
         * "download", the same string as URLTYPE_DOWNLOAD.
         */
        public String getMethod() {
            return mMethod;
        }
    }

    /**
     * URL type tags; each value is the lower-case suffix of its name, so URLTYPE_SIGNPREVIEW is
     * "signpreview".
     */
    public static final String URLTYPE_NORMAL = "normal";
    /**
     * Equal to HttpRequestMethod.DOWNLOAD.getMethod(), so a plain string comparison cannot tell
     * the two apart.
     */
    public static final String URLTYPE_DOWNLOAD = "download";
    public static final String URLTYPE_COMMEND = "commend";
    public static final String URLTYPE_USEPARENTTYPE = "useparenttype";
    public static final String URLTYPE_OPENFILE = "openfile";
    public static final String URLTYPE_PREVIEW = "preview";
    public static final String URLTYPE_SIGNATURE = "signature";
    public static final String URLTYPE_SIGNPREVIEW = "signpreview";

    /**
     * The value is "pushidentifier", not "push", so search by value when tracing this tag.
     */
    public static final String WINDOWTYPE_PUSH = "pushidentifier";
    /**
     * Differs from WINDOWTYPE_PUSH's value, so the two tags can be told apart by string.
     */
    public static final String WINDOWTYPE_PUSHLIST = "pushlist";

    /**
     * Mixed case with a hyphen, unlike the lower-case property keys that follow.
     */
    public static final String PROPERTY_GAEA_CLIENT = "GAEA-Client";
    public static final String PROPERTY_ESN = "esn";
    /**
     * A separate key from PROPERTY_ESN; "esn" and "esnlists" share only a prefix.
     */
    public static final String PROPERTY_ESNLISTS = "esnlists";
    public static final String PROPERTY_CUSTOMESN = "customesn";
    public static final String PROPERTY_OSVERSION = "osversion";
    public static final String PROPERTY_DEVICETYPE = "devicetype";
    /**
     * A plain "language" key. NSBaseRequest.setHeader sends the language under its own literal
     * header "Appnest_Language", as "0" or "1", not under this key.
     */
    public static final String PROPERTY_LANGUAGE = "language";
    public static final String PROPERTY_IMSI = "imsi";
    public static final String PROPERTY_MSISDN = "msisdn";
    public static final String PROPERTY_CERTOWNER = "certowner";
    public static final String PROPERTY_PLATFORMID = "platformid";
    public static final String PROPERTY_CLIENTVERSION = "clientversion";
    /**
     * The value is "packagemd5" and drops the "client" part of the name.
     */
    public static final String PROPERTY_CLIENTPACKAGEMD5 = "packagemd5";
    public static final String PROPERTY_OSTYPE = "ostype";
    /**
     * "os" and PROPERTY_OSTYPE's "ostype" are separate keys.
     */
    public static final String PROPERTY_OS = "os";
    public static final String PROPERTY_SCREENHEIGHT = "screenheight";
    public static final String PROPERTY_SCREENWIDTH = "screenwidth";
    /**
     * The value is "dpi", not "devicedpi".
     */
    public static final String PROPERTY_DEVICEDPI = "dpi";
    public static final String PROPERTY_CLIENTID = "clientid";
    public static final String PROPERTY_USERNAME = "username";
    public static final String PROPERTY_EC = "ec";
    /**
     * The name is shortened but the value spells out "phonenumber".
     */
    public static final String PROPERTY_PHONENUM = "phonenumber";
    public static final String PROPERTY_EMAIL = "email";
    public static final String PROPERTY_CONTENT = "content";
    public static final String PROPERTY_NAME = "name";
    public static final String PROPERTY_ISAUTOLOGIN = "isautologin";
    public static final String PROPERTY_LOGINTYPE = "logintype";
    /**
     * Header names from here to PROPERTY_CONNECTION match the literals that
     * NSBaseRequest.setHeader writes. setHeader uses its own literals, so changing a value here
     * does not change the headers it sends.
     */
    public static final String PROPERTY_HOST = "Host";
    public static final String PROPERTY_USER_AGENT = "User-Agent";
    public static final String PROPERTY_CONNECTION = "Connection";
    /**
     * PROPERTY_CLOSE and PROPERTY_KEEP_ALIVE are values for the Connection header, not header
     * names. setHeader always sends its own literal "keep-alive", while "close" asks the server to
     * end the connection after the response.
     */
    public static final String PROPERTY_CLOSE = "close";
    public static final String PROPERTY_KEEP_ALIVE = "keep-alive";
    /**
     * A header name; PROPERTY_GZIP and PROPERTY_GZIPANDDEFLATE are values for it.
     */
    public static final String PROPERTY_ACCEPT_ENCODING = "Accept-Encoding";
    public static final String PROPERTY_GZIP = "gzip";
    /**
     * Comma-separated with no space, which is a valid list form for Accept-Encoding.
     */
    public static final String PROPERTY_GZIPANDDEFLATE = "gzip,deflate";
    /**
     * The value starts with a capital S, unlike most keys here, so copy it exactly when matching
     * by string.
     */
    public static final String PROPERTY_SECRETFLAG = "Secretflag";
    public static final String PROPERTY_PAGESIZE = "pagesize";
    public static final String PROPERTY_PAGENUMBER = "pagenumber";
    public static final String PROPERTY_CLIENTIP = "clientip";
    public static final String PROPERTY_ISPAD = "ispad";
    public static final String PROPERTY_STARTTIME = "starttime";
    public static final String PROPERTY_ENDTIME = "endtime";
    public static final String PROPERTY_IDENTIFYCODE = "identifycode";
    public static final String PROPERTY_IDENTIFYCODEPHONENUMBER = "identifycodephonenumber";
    public static final String PROPERTY_ISVPN = "isvpn";
    public static final String PROPERTY_SSID = "ssid";
    /**
     * The values shorten the names: PROPERTY_ENC_NAME is "encname" and PROPERTY_ENC_EC is "encec".
     */
    public static final String PROPERTY_ENC_NAME = "encname";
    public static final String PROPERTY_ENC_EC = "encec";

    /**
     * The value "locationinfos" does not follow the constant name.
     */
    public static final String PROPERTY_LOCATION_REPORT = "locationinfos";

    public static final String PROPERTY_CREATETIME = "createtime";

    /**
     * Read from NSConstants.getBaseUrl() when each request object is created.
     * NSBaseRequest.getBaseUrl and getBaseUrl_xy then replace it with the result of
     * NSSDKApplication.getDomainBaseUrl on its current value, so later reads see the converted
     * URL.
     */
    String mBaseUrl = NSConstants.getBaseUrl();
    /**
     * Same pattern for the normal base URL, which NSBaseRequest.getNormalBaseUrl replaces.
     */
    String mNormalBaseUrl = NSConstants.getNormalBaseUrl();
    //定义httpMethod 请求方式
    protected HttpRequestMethod httpMethod = HttpRequestMethod.GET;
    /**
     * One header map per request object. NSBaseRequest.setHeader clears and refills it on every
     * getRequest call, and that same instance goes to setHttpHeaders and is attached to the
     * request.
     */
    HttpHeaders mHeaders = new HttpHeaders();
    /**
     * The default "0" is the same code setHeader sends as Appnest_Language for "cn".
     */
    protected String mLanguage = "0";

    // 下面对各个事件对象进行定义
    /** 登录 */
    public static final int EVE_LOGIN = 12289;
    /** 10、取客户端配置getUserPolices */
    public static final int EVE_GETUSERPOLICES = 12290;
    /** 11、修改OA认证密码checkPassword */
    public static final int EVE_CHECKPASSWORD = 12308;
    /** 12、修改OA认证密码modifyPassword */
    public static final int EVE_MODIFYPASSWORD = 12294;
    /** 13、登出logout */
    public static final int EVE_LOGOUT = 12293;
    /** 检查配置 */
    public static final int EVE_CHECKCONFIG = 12291;
    /** 获取名片 */
    public static final int EVE_GETVCARD = 12292;
    /** 16、获取推送标识 */
    public static final int EVE_GETPUSHFLAG = 12295;
    /** 17、设置推送标识setPushFlag */
    public static final int EVE_SETPUSHFLAG = 12296;
    /** 18、获取最新版本应用 */
    public static final int EVE_GETLATESTCLIENT = 12297;
    /** 设置自己的昵称和签名 */
    public static final int EVE_USERNICKNAMEOPERATE = 12305;
    /** 提交反馈意见 */
    public static final int EVE_GIVEFEEDBACK = 12304;
    /** 获取身份验证码 */
    public static final int EVE_GET_IDENTIFY_CODE = 0X4101;
    /** 检查身份验证码 */
    public static final int EVE_CHECK_IDENTIFY_CODE = 0X4102;
    /** 刷新会话 */
    public static final int EVE_REFRESH_TOKEN = 0X4401;
    /** 检查版本 */
    public static final int EVE_CHECK_APP_VERSION = 0X4402;
    /**
     * A hex literal: 0X6001 is 24577, higher than every decimal event code here except 274464 and
     * 274465. When adding a code, compare all values in one base; for example, 0X3305 is 13061,
     * which falls between EVE_GETAPPCATEGORYLIST (13060) and EVE_CHECKAPP (13063).
     */
    public static final int EVE_XY_SELECT = 0X6001;

    /******************************* 客户端服务接口 ********************************/
    /** 20、获取二维码地址getClientQrCodeUrl */
    public static final int EVE_GETCLIENTQRCODEURL = 12309;
    /** 21、下载图片downloadingImage */
    public static final int EVE_DOWNLOADINGIMAGE = 12312;

    /** 下载广告图片 */
    public static final int EVE_DOWNLOAD_AD_IMAGE = 12313;

    /** 14、设置默认应用setDefaultPage */
    public static final int EVE_SETDEFAULTPAGE = 12310;
    /** 15、获取策略getPolices */
    public static final int EVE_GETPOLICES = 12311;
    /** 设置用户的昵称和签名 */
    public static final int EVE_SETUSERNICKNAME = 12306;
    /**
     * Shares the heading above EVE_SETUSERNICKNAME (12306) and takes the next value; 12308 is
     * already EVE_CHECKPASSWORD.
     */
    public static final int EVE_SETUSERSIGNATURE = 12307;
    /** 上传头像 */
    public static final int EVE_UPLOADPHOTO = 12545;

    /** 获取登录日志 */
    public static final int EVE_GET_LOGIN_LOGS = 12315;

    /******************************* 通讯录 ********************************/
    /** 22、获取个人信息getMemberInfo */
    public static final int EVE_GETMEMBERINFO = 12802;
    /** 获取多个成员信息 */
    public static final int EVE_GETMEMBERINFOS = 12803;
    /** 24、搜索user包括通讯录seachMember */
    public static final int EVE_SEARCHMEMBER = 12805;
    /** 31、搜索name seachName */
    public static final int EVE_SEARCHNAME = 12806;
    /** 搜索用户 */
    public static final int EVE_SEARCHUSER = 12807;
    /** 星标联系人搜索 */
    public static final int EVE_SEARCH_STAR_CONTACT = 12808;
    /** 星标操作 */
    public static final int EVE_OPERATE_STAR_CONTACT = 12809;
    /** 部门 */
    public static final int EVE_GET_DEPARTMENTS = 12811;
    /** 搜索部门 */
    public static final int EVE_SEARCH_DEPARTMENT = 12810;
    /** 获取联系人 */
    public static final int EVE_GETCONTACT = 12801;

    /******************************* 文档模块 ********************************/
    /** 44、获取文档目录列表getdocuments */
    public static final int EVE_GETDOCUMENTLIST = 13569;
    /** 45、文档操作documentOperator */
    public static final int EVE_DOCUMENTOPERATOR = 13570;
    /** 48、文档查询documentSearch */
    public static final int EVE_DOCUMENTSEARCH = 13571;
    /** 49、查询容量 */
    public static final int EVE_DOCUMENTCONFIG = 13573;
    /** 获取文档配置getDocumentConfig */
    public static final int EVE_GETDOCUMENTCONFIG = 13572;

    /***************************** 应用模块 ********************************/
    /** 获取应用列表getAppList */
    public static final int EVE_GETAPPLIST = 13057;
    /** 25、查看应用简介getAppDetail */
    public static final int EVE_GETAPPDETAIL = 13058;
    /** 52、查看已收藏应用列表getDeskApp */
    public static final int EVE_GETDESKAPP = 13059;
    /** 53、查看应用类型category列表getAppCategoryList */
    public static final int EVE_GETAPPCATEGORYLIST = 13060;
    /** 54、刷新应用状态checkApp */
    public static final int EVE_CHECKAPP = 13063;
    /** 55、获取某个分类下的应用列表getAppListByCategory */
    public static final int EVE_GETAPPLISTBYCATEGORY = 0X3305;
    /** 根据关键字获取应用列表getAppListForKeyword */
    public static final int EVE_GETAPPLISTFORKEYWORD = 0X3306;

    /******************************* 公告模块 ********************************/
    /** 26、查询公告列表getNoticeList */
    public static final int EVE_GETNOTICELIST = 13825;
    /** 获取公告附件预览地址getNoticeAttachmentPreviewUrl */
    public static final int EVE_GETNOTICEATTACHMENTPREVIEWURL = 13827;
    /** 27、检查公告checkNotice */
    public static final int EVE_CHECKNOTICE = 13826;

    /******************************* 待办模块 ********************************/
    /** 28、获得待办列表getTodoList */
    public static final int EVE_GETTODOLIST = 13313;
    /** 29、获取多个待办状态checkTodos */
    public static final int EVE_CHECKTODOS = 13314;
    /** 30、查看待办信息checkTodoInfo */
    public static final int EVE_CHECKTODOINFO = 13315;

    /***************************** 新闻模块 ********************************/

    /** 获取新闻列表*/
    public static final int EVE_GETCHANNELLIST = 14081;
    /** 查询新闻 */
    public static final int EVE_SEARCHCHANNEL = 14082;
    /** 订阅新闻栏目 */
    public static final int EVE_SUBSCRIBECHANNEL = 14083;
    /** 查看内容未读个数 */
    public static final int EVE_GETCONTENTSTATUS = 14086;
    /** 获取新闻内容列表 */
    public static final int EVE_GETCONTENTLIST = 14084;
    /** 获取过去内容列表 */
    public static final int EVE_GETHISTORYCONTENTS = 14085;
    /** 评论内容 */
    public static final int EVE_COMMENTCONTENT = 14087;
    /** 喜欢内容 */
    public static final int EVE_LIKECONTENT = 14088;
    /** 获取评论列表 */
    public static final int EVE_GETCOMMENTS = 14089;

    /***************************** 圈子模块 ********************************/
    /** 获取关注圈子列表*/
    public static final int EVE_CONCERN_LIST = 14341;
    /** 搜索圈子或文章 */
    public static final int EVE_SEARCH_CIRCLE_AND_ARTICLE = 14340;
    /** 获取背景图片列表*/
    public static final int EVE_GET_BG_IMAGE_LIST = 14337;
    /** 设置背景图片*/
    public static final int EVE_SET_BG_IMAGE = 14339;
    /** 设置用户背景图片*/
    public static final int EVE_SET_USER_BG_IMAGE = 14338;

    /***************************** 工作圈模块 ********************************/
    /** 获取文章列表*/
    public static final int EVE_ARTICLE_LIST = 14342;
    /** 喜欢文章 */
    public static final int EVE_ARTICLE_LIKE = 14343;
    /** 获取喜欢文章列表 */
    public static final int EVE_ARTICLE_LIKE_LIST = 14344;
    /** 回复文章 */
    public static final int EVE_ARTICLE_REPLY = 14345;
    /** 删除回复文章 */
    public static final int EVE_ARTICLE_REPLY_DEL = 14346;
    /** 删除文章 */
    public static final int EVE_ARTICLE_DEL = 14350;
    /** 获取回复文章列表 */
    public static final int EVE_ARTICLE_REPLY_LIST = 779;
    /** 置顶文章 */
    public static final int EVE_ARTICLE_TOP = 14348;
    /** 收藏文章 */
    public static final int EVE_ARTICLE_FAV = 14349;
    /** 文章详情 */
    public static final int EVE_ARTICLE_DETAIL = 14351;
    /** 发布文章*/
    public static final int EVE_ARTICLE_PUBLISH = 14352;
    /** 创建圈子*/
    public static final int EVE_CIRCLE_CREATE = 14354;
    /** 修改圈子*/
    public static final int EVE_CIRCLE_MODIFY = 14355;
    /** 删除圈子*/
    public static final int EVE_CIRCLE_DELETE = 14356;
    /** 移交圈子*/
    public static final int EVE_CIRCLE_TRANSFER = 14357;
    /** 关注圈子*/
    public static final int EVE_CIRCLE_FOLLOW = 14358;
    /** 关注成员*/
    public static final int EVE_CIRCLE_FOLLOW_USERS = 14359;
    /** 取消关注/退出圈子*/
    public static final int EVE_CIRCLE_FOLLOW_REMOVE = 14360;
    /** 圈子消息 */
    public static final int EVE_CIRCLE_MESSAGES = 14361;
    /** 用户信息 */
    public static final int EVE_USER_INFO = 14353;
    /** 最新文章 */
    public static final int EVE_LATEST_ARTICLE = 14362;
    /** 上报用户行为 */
    public static final int EVE_ACTION_REPORTUSERACTION = 14593;

    /***************************** IM模块 ********************************/
    /** 执行命令的请求和回复*/
    public static final int EVE_COMMANDRESULT = 16897;
    /** 设备位置*/
    public static final int EVE_DEVICELOCATION = 16898;
    /** 创建视频会议*/
    public static final int EVE_CREATE_MEETING = 16385;
    /** 增加会议用户*/
    public static final int EVE_ADD_MEETING_USER = 16386;
    /** 删除会议用户*/
    public static final int EVE_DELETE_MEETING_USER = 16387;
    /** 邀请会议用户*/
    public static final int EVE_INVITE_MEETING_USER = 16388;
    /** 关闭视频*/
    public static final int EVE_CLOSE_VIDEO = 16389;
    /** 关闭会议*/
    public static final int EVE_CLOSE_MEETING = 16390;
    /** 获取用户的会议列表*/
    public static final int EVE_GET_USER_MEETINGS = 16391;

    /***************************** 日程模块 ********************************/
    /** 日程列表*/
    public static final int EVE_AGENDALIST = 17161;
    /** 日程回复消息列表*/
    public static final int EVE_REPLYMESSAGES = 17160;
    /** 回复消息*/
    public static final int EVE_AGENDAMESSAGES = 17159;
    /** 更新日程*/
    public static final int EVE_UPDATEAGENDA = 17170;
    /** 创建日程*/
    public static final int EVE_CREATEAGENDA = 17168;
    /** 删除日程*/
    public static final int EVE_DELETEAGENDA = 17169;

    /** 设置代理人*/
    public static final int EVE_ADDAGENDAPROXY = 17173;
    /** 删除代理人*/
    public static final int EVE_DELETEAGENDAPROXY = 17174;
    /** 获取收藏应用列表*/
    public static final int EVE_COLLECTIONAPPLIST = 17171;
    /** 设置收藏应用*/
    public static final int EVE_SETCOLLECTIONAPP = 17172;
    /** 下载敏感词*/
    public static final int EVE_DOWNLOADINGSENSITIVEWORDS = 274464;
    /** 获取日程细节*/
    public static final int EVE_AGENDADETAIL = 274465;
    /** 获取腾讯地址*/
    public static final int EVE_GET_TENCENT_POI  =   21249;

    /** 获取工作台模板*/
    public static final int EVE_GET_WORKBENCH_TEMPLATE  =   12314;
    /***************************** 收藏模块 ********************************/
    /** 添加收藏*/
    public static final int  EVE_SET_COLLECTION  =   17155;
    /** 删除收藏*/
    public static final int  EVE_DELETE_COLLECTION  =   17154;
    /** 收藏列表*/
    public static final int  EVE_COLLECTION_LIST  =   17153;
}
