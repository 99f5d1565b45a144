/*
 * Holds the app's shared constants: route strings for screens and services, module type codes,
 * bundle keys, permission result codes and QR code prefixes. ModuleConfig ties them together: its
 * static maps are keyed by the ModuleName type codes and hold RouterPath strings and tab icon
 * drawable IDs, and they are filled once when the class is first initialized. getRouterPathByCode
 * turns a module type into a route, returning an empty string for unknown types. The two icon
 * getters turn an NSModuleInfo into a normal or selected tab icon, choosing local and remote HTML5
 * icons by alias and returning 0 for unmapped types.
 */
package com.obvivex.appnest.base.config;

import com.obvivex.appnest.base.model.NSModuleInfo;
import com.obvivex.appnest.permissionsdk.util.NSStringUtils;
import com.obvivex.appnest.sdk.R;

import java.util.HashMap;

/**
 * As an interface, every field here is implicitly public static final, and the nested interfaces
 * and class are implicitly public static, so members are reached as NSAppConfig.RouterPath.X and
 * need no instance.
 */
public interface NSAppConfig {

    /**
     * Route strings grouped by their first path segment, one group per feature area. Only some are
     * referenced by ModuleConfig, so changing one of those values changes what getRouterPathByCode
     * returns for the mapped module type.
     */
    interface RouterPath {
        String APPNEST_MAIN_MAINFRAGMENT = "/appnest/fragment/main";
        String APPNEST_MAIN_BARCODE_SCANNER_FRAGMENT = "/appnest/fragment/barcode";
        String APPNEST_MAIN_SCAN_LOGIN_ACTIVITY = "/appnest/fragment/scan";
        String APPNEST_MAIN_MEDIA_SELECTOR_FRAGMENT = "/appnest/fragment/media_selector";
        String APPNEST_MAIN_MAINACTIVITY = "/appnest/activity/main";
        String APPNEST_MAIN_VCARD_INFO_ACTIVITY = "/appnest/activity/vcardinfo";
        String APPNEST_MAIN_H5START_MAINACTIVITY = "/appnest/h5start/activity/main";
        String APPNEST_LOGIN_LOGINACTIVITY = "/appnest/activity/login";
        String APPNEST_WELCOME_ACTIVITY = "/appnest/activity/welcome";

        /**
         * Message routes under the "/message/appnest" prefix; entries ending in activity, fragment
         * or service_provider keep that suffix in their path as well.
         */
        String APPNEST_MESSAGE_SHARE_ACTIVITY = "/message/appnest/share/activity";
        String APPNEST_MESSAGE_CHAT_PCONLINE_ACTIVITY = "/message/appnest/pconline/activity";


        String APPNEST_MESSAGE_IMLIST_FRAGMENT = "/message/appnest/imlist/fragment";
        String APPNEST_MESSAGE_GROUP_LIST_FRAGMENT = "/message/appnest/grouplist/fragment";
        String APPNEST_MESSAGE_SEARCH_FRAGMENT = "/message/appnest/search/fragment";
        String APPNEST_MESSAGE_IMLIST_NONETTIP_FRAGMENT = "/message/appnest/imlist/nonettip/fragment";
        String APPNEST_MESSAGE_QRCODE_GROUP_NAME_FRAGMENT = "/message/appnest/qrcode/fragment";
        String APPNEST_MESSAGE_QRCODE_GROUP_ADDMEMBER_ACTIVITY = "/message/appnest/qrcode/group/addmembers/activity";
        String APPNEST_MESSAGE_CHAT_ACTIVITY = "/message/appnest/chat/activity";
        String APPNEST_MESSAGE_SECRETCHAT_IMLIST_ACTIVITY = "/message/appnest/secretchat/imlist/activity";
        String APPNEST_SECRET_MESSAGE_CHAT_ACTIVITY="/message/appnest/secret/chat/activity";
        //群公告详情
        String APPNEST_MESSAGE_GROUP_NOTICE_DETAIL_FRAGMENT = "/message/appnest/group/notice/detail/fragment";
        //群公告列表
        String APPNEST_MESSAGE_GROUP_NOTICE_LIST_FRAGMENT = "/message/appnest/group/notice/list/fragment";
        //群成员已读/未读
        String APPNEST_MESSAGE_GROUP_MESSAGE_READ_MEMBERS_FRAGMENT ="/message/appnest/group/message/read/members/fragment";

        String APPNEST_MESSAGE_CHAT_FILE_MAIN_FRAGMENT = "/message/appnest/chat/file/main/fragment";
        String APPNEST_MESSAGE_MODIFY_GROUP_NOTICE_FRAGMENT = "/message/appnest/modify/groupnotice/fragment";
        String APPNEST_MESSAGE_MODIFY_GROUP_NAME_FRAGMENT = "/message/appnest/modify/groupname/fragment";
        String APPNEST_MESSAGE_MODIFY_GROUP_NOTICE_MEMBER_FRAGMENT = "/message/appnest/modify/groupnotice/member/fragment";
        String APPNEST_MESSAGE_GROUP_CHANGE_ADMIN_FRAGMENT = "/message/appnest/group/changeadmin/fragment";
        String APPNEST_MESSAGE_GROUP_CHANGE_ADMIN_SEARCH_FRAGMENT = "/message/appnest/group/changeadmin/search/fragment";
        String APPNEST_MESSAGE_GROUP_MEMBERS_FRAGMENT = "/message/appnest/group/members/fragment";
        String APPNEST_MESSAGE_GROUP_MEMBERS_SEARCH_FRAGMENT = "/message/appnest/group/members/search/fragment";
        String APPNEST_MESSAGE_GROUP_MENTION_MEMBERS_SEARCH_FRAGMENT = "/message/appnest/group/metion/members/search/fragment";
        String APPNEST_MESSAGE_GROUP_CHAT_SETTING_MANAGE_FRAGMENT = "/message/appnest/group/chat/setting/manage/fragment";
        String APPNEST_MESSAGE_GROUP_CHAT_SETTING_FRAGMENT = "/message/appnest/group/chat/setting/fragment";
        String APPNEST_MESSAGE_TEMPGROUP_CHAT_SETTING_FRAGMENT = "/message/appnest/tempgroup/chat/setting/fragment";
        String APPNEST_MESSAGE_NOTICE_GROUP_MEMBERS_FRAGMENT = "/message/appnest/notice/group/members/fragment";
        String APPNEST_MESSAGE_CHAT_SETTING_FRAGMENT = "/message/appnest/chat/setting/fragment";
        String APPNEST_MESSAGE_MEMTION_GROUP_MEMBERS_FRAGMENT = "/message/appnest/mention/group/members/fragment";
        String APPNEST_MESSAGE_FILEDOWN_FRAGMENT = "/message/appnest/filedown/fragment";
        String APPNEST_MESSAGE_CHAT_TEXTDETAIL_FRAGMENT = "/message/appnest/chat/textdetail/fragment";
        String APPNEST_MESSAGE_CHAT_MESSAGE_SEARCH_FRAGMENT = "/message/appnest/chat/message/search/fragment";
        String APPNEST_MESSAGE_CHAT_VCARD_ACTIVITY = "/message/appnest/chat/vcard/activity";
        /**
         * Service provider route for the message area; the bemail, worktable, tbs and meeting
         * areas each have a route of the same shape below.
         */
        String APPNEST_MESSAGE_SERVICE_PROVIDER = "/message/appnest/service_provider";

        String APPNEST_EXMOBIHTTP_TEST_FRAGMENT = "/exmobihttp/http/test/fragment";

        /**
         * APPNEST_CONTACT_FRAGMENT is the route mapped for the "contact" module type in
         * ModuleConfig.
         */
        String APPNEST_CONTACT_FRAGMENT = "/contact/appnest/contact/contact_display/fragment";
        String APPNEST_CONTACT_DEPARTMENT_FRAGMENT = "/contact/appnest/contact/department_display/fragment";
        String APPNEST_CONTACT_SELECT_MEMBER_FRAGMENT = "/contact/appnest/contact/select_member/fragment";
        String APPNEST_CONTACT_DELETE_MEMBER_FRAGMENT = "/contact/appnest/contact/delete_member/fragment";
        String APPNEST_CONTACT_DEPARTMENT_SELECTOR_ACTIVITY = "/contact/appnest/contact/department_selector/activity";
        String APPNEST_CONTACT_MEMBER_INFO_ACTIVITY = "/contact/appnest/contact/member_info/activity";
        String APPNEST_CONTACT_SELECTOR_ACTIVITY = "/contact/appnest/contact/contact_selector/activity";

        String APPNEST_EMAIL_FRAGMENT = "/bemail/appnest/bemail/email_display/fragment";
        /**
         * Although it sits under the "/bemail" prefix, this is the route that ModuleConfig maps to
         * the "schedule" module type, while the "calendar" type maps to
         * APPNEST_CALENDAR_HOME_FRAGMENT under the "/calendar" prefix.
         */
        String APPNEST_CALENDAR_FRAGMENT = "/bemail/appnest/bemail/calendar_display/fragment";
        String APPNEST_BEMAIL_SERVICE_PROVIDER = "/bemail/appnest/service_provider";
        String APPNEST_EMAIL_ACTIVITY = "/bemail/appnest/bemail/email_display/activity";
        String APPNEST_CALENDAR_ACTIVITY = "/bemail/appnest/bemail/calendar_display/activity";

        /**
         * Route mapped by ModuleConfig for the "calendar" module type; the other "/calendar"
         * routes here are not referenced by the maps.
         */
        String APPNEST_CALENDAR_HOME_FRAGMENT = "/calendar/appnest/home/fragment";
        String APPNEST_CALENDAR_ADD_FRAGMENT = "/calendar/appnest/add/fragment";
        String APPNEST_CALENDAR_DETAIL_FRAGMENT = "/calendar/appnest/detail/fragment";
        String APPNEST_CALENDAR_SYNSETTING_FRAGMENT = "/calendar/appnest/syssetting/fragment";
        String APPNEST_CALENDAR_ASSISTANT_FRAGMENT = "/calendar/appnest/assistant/fragment";
        String APPNEST_CALENDAR_PROXYMANAGER_FRAGMENT = "/calendar/appnest/proxymanager/fragment";

        /**
         * APPNEST_DOCUMENT_FRAGMENT is the route for the "content" module type, which is the
         * string value of ModuleName.NS_OBVIVEX_MODULE_DOCUMENT.
         */
        String APPNEST_DOCUMENT_FRAGMENT = "/document/appnest/document/fragment";
        String APPNEST_DOCUMENT_FRAGMENT_FOLDER_MEMBERS = "/document/appnest/document/foldermembers/fragment";
        String APPNEST_DOCUMENT_FRAGMENT_FOLDER_SETTING = "/document/appnest/document/foldersetting/fragment";
        String APPNEST_DOCUMENT_FRAGMENT_FOLDER_MEMBERSEARCH = "/document/appnest/document/foldermembersearch/fragment";
        String APPNEST_DOCUMENT_FRAGMENT_FOLDER_MEMBERSELECT = "/document/appnest/document/foldermemberselect/fragment";
        String APPNEST_DOCUMENT_FRAGMENT_CHATFILE = "/document/appnest/document/chatfile/fragment";
        String APPNEST_DOCUMENT_FRAGMENT_FILE_TRANSMIT = "/document/appnest/document/filetransmit/fragment";
        String APPNEST_DOCUMENT_ACTIVITY_PERSONALFILE = "/document/appnest/document/personalfile/activity";
        String APPNEST_DOCUMENT_FRAGMENT_FILE_LOCAL = "/document/appnest/document/localfile/fragment";
        String APPNEST_DOCUMENT_FRAGMENT_PUBLICFILE = "/document/appnest/document/publicfile/fragment";
        String APPNEST_DOCUMENT_FRAGMENT_PUBLICFILELIST = "/document/appnest/document/personalfilelist/fragment";
        String APPNEST_DOCUMENT_ACTIVITY_PREVIEW = "/document/appnest/document/preview/activity";
        String APPNEST_DOCUMENT_FRAGMENT_SHAREFILE = "/document/appnest/document/sharefile/fragment";
        String APPNEST_DOCUMENT_FRAGMENT_SHAREFILE_LIST = "/document/appnest/document/sharefilelist/fragment";
        String APPNEST_DOCUMENT_ACTIVITY_SELECT_FOLDER = "/document/appnest/document/selectfolder/activity";
        String APPNEST_DOCUMENT_FRAGMENT_PUBLICFILE_SEARCH = "/document/appnest/document/publicfilesearch/fragment";
        String APPNEST_DOCUMENT_FRAGMENT_SELECT_PUBLIC_FOLDER = "/document/appnest/document/selectpublicfolder/fragment";
        String APPNEST_DOCUMENT_ACTIVITY_APPSEARCH = "/document/appnest/document/docsearch/activity";


        String APPNEST_WORKTABLE_FRAGMENT = "/worktable/appnest/worktable/fragment";
        /**
         * Shared by both the "local_html5" and "remote_html5" module types in ModuleConfig, so
         * both resolve to this same route; the "hybrid" type uses the MIX route on the next line.
         */
        String APPNEST_WORKTABLE_FRAGMENT_HTML = "/worktable/appnest/worktable/webview/html";
        String APPNEST_WORKTABLE_FRAGMENT_MIX = "/worktable/appnest/worktable/mix/html";
        String APPNEST_WORKTABLE_SERVICE_PROVIDER = "/worktable/appnest/service_provider";
        String APPNEST_WORKTABLE_FRAGMENT_APPSTORE = "/worktable/appnest/worktable/appstore/fragment";
        String APPNEST_WORKTABLE_FRAGMENT_APPDETAIL = "/worktable/appnest/worktable/appdetail/fragment";
        String APPNEST_WORKTABLE_FRAGMENT_APPCATEGORY = "/worktable/appnest/worktable/appcategory/fragment";
        String APPNEST_WORKTABLE_FRAGMENT_APPSEARCH = "/worktable/appnest/worktable/appsearch/fragment";
        String APPNEST_WORKTABLE_FRAGMENT_APP_DOWNLOADMANAGER = "/worktable/appnest/worktable/downloadmanager/fragment";
        String APPNEST_WORKTABLE_ACTIVITY_WEBVIEW = "/worktable/appnest/worktable/webview/activity";


        String APPNEST_MAPLOCATION_LOCATION_FRAGMENT = "/maplocation/appnest/location/locationfragment";
        String APPNEST_MAPLOCATION_LOCATION_DETAIL_FRAGMENT = "/maplocation/appnest/location/detail/fragment";
        String APPNEST_MAPLOCATION_SEARCH_FRAGMENT = "/maplocation/appnest/location/searchfragment";

        /**
         * A second set of location routes under the "/tencentmaplocation" prefix, parallel to the
         * "/maplocation" set above, plus a location service route.
         */
        String APPNEST_TENCENT_MAPLOCATION_LOCATION_FRAGMENT = "/tencentmaplocation/appnest/location/locationfragment";
        String APPNEST_TENCENT_MAPLOCATION_LOCATION_DETAIL_FRAGMENT = "/tencentmaplocation/appnest/location/detail/fragment";
        String APPNEST_TENCENT_MAPLOCATION_SEARCH_FRAGMENT = "/tencentmaplocation/appnest/location/searchfragment";
        String APPNEST_TENCENT_MAPLOCATION_LOCATION_SERVICE = "/tencentmaplocation/appnest/location/service";

        String APPNEST_MOMENTS_FRAGMENT = "/moments/appnest/moments/fragment";
        String APPNEST_MOMENTS_FAVOURITE_ARTICLES_FRAGMENT = "/moments/appnest/favourite_articles/fragment";
        String APPNEST_MOMENTS_COMMUNITY_LIST_FRAGMENT = "/moments/appnest/community_list/fragment";
        String APPNEST_MOMENTS_SELECT_COMMUNITY_FRAGMENT = "/moments/appnest/select_community/fragment";
        String APPNEST_MOMENTS_CIRCLE_DETAIL_ACTIVITY = "/moments/appnest/circle_detail/activity";
        String APPNEST_MOMENTS_ARTICLE_DETAIL_ACTIVITY = "/moments/appnest/article_detail/activity";
        String APPNEST_MOMENTS_ADD_ARTICLE_ACTIVITY = "/moments/appnest/add_article/activity";
        String APPNEST_MOMENTS_ARTICLE_TYPE_ACTIVITY = "/moments/appnest/article_type/activity";
        String APPNEST_MOMENTS_MEMBER_ARTICLE_LIST_ACTIVITY = "/moments/appnest/member_article_list/activity";
        String APPNEST_MOMENTS_MEMBER_LIST_ACTIVITY = "/moments/appnest/member_list/activity";
        String APPNEST_MOMENTS_ANONYMOUS_MEMBER_HOME_PAGE_ACTIVITY = "/moments/appnest/anonymous_member_home_page/activity";
        String APPNEST_MOMENTS_SEARCH_COMMUNITY_AND_ARTICLE_ACTIVITY = "/moments/appnest/search_community_and_article/activity";
        String APPNEST_MOMENTS_ADD_EDIT_COMMUNITY_ACTIVITY = "/moments/appnest/add_edit_community/activity";
        String APPNEST_MOMENTS_ADMINISTRATION_TRANSFER_ACTIVITY = "/moments/appnest/administration_transfer/activity";
        String APPNEST_MOMENTS_COMMUNITY_MESSAGE_LIST_ACTIVITY = "/moments/appnest/community_message_list/activity";
        String APPNEST_MOMENTS_BACKGROUND_LIST_ACTIVITY = "/moments/appnest/background_list/activity";

        /**
         * The first five routes of the "more" group, and the clearmsg and about routes, are each
         * mapped in ModuleConfig to a "more_..." module type.
         */
        String APPNEST_MORE_FRAGMENT = "/more/appnest/more/fragment";
        String APPNEST_MORE_AVATAR_FRAGMENT = "/more/appnest/more/avatar/fragment";
        String APPNEST_MORE_NOTICE_FRAGMENT = "/more/appnest/more/notice/fragment";
        String APPNEST_MORE_SETTING_FRAGMENT = "/more/appnest/more/setting/fragment";
        String APPNEST_MORE_ACCOUNT_AND_SECURE_FRAGMENT = "/more/appnest/more/account/and/secure/fragment";
        String APPNEST_MORE_LANGUAGE_FRAGMENT = "/more/appnest/more/language/fragment";
        String APPNEST_MORE_SYSTEM_SETTING_FRAGMENT = "/more/appnest/more/system/setting/fragment";
        String APPNEST_MORE_TAB_SETTING_FRAGMENT = "/more/appnest/more/tab/setting/fragment";
        String APPNEST_MORE_CLEARMSG_FRAGMENT = "/more/appnest/more/clearmsg/fragment";
        String APPNEST_MORE_ABOUT_FRAGMENT = "/more/appnest/more/about/fragment";
        String APPNEST_MORE_ABOUT_DEVELOP_FRAGMENT = "/more/appnest/more/about/develop/fragment";
        String APPNEST_MORE_ABOUT_FEEDBACK_FRAGMENT = "/more/appnest/more/about/feedback/fragment";
        String APPNEST_MORE_ABOUT_FEEDBACK_HISTORY_FRAGMENT = "/more/appnest/more/about/feedbackhistory/fragment";
        /**
         * Mapped to the "more_modifypwd" module type, the one "more" entry in ModuleConfig that
         * points at an activity rather than a fragment path.
         */
        String APPNEST_MORE_SECURE_MODIFYPWD_ACTIVITY = "/more/appnest/more/modifypwd/activity";
        String APPNEST_MORE_SECURE_FRAGMENT = "/more/appnest/more/secure/fragment";
        String APPNEST_MORE_BIND_CHANGE_FRAGMENT = "/more/appnest/more/bind/change/fragment";
        String APPNEST_MORE_BIND_NEW_FRAGMENT = "/more/appnest/more/bind/new/fragment";
        String APPNEST_MORE_BIND_CODE_FRAGMENT = "/more/appnest/more/bind/code/fragment";
        String APPNEST_MORE_LOGIN_RECORDS_FRAGMENT = "/more/appnest/more/loginrecords/fragment";
        String APPNEST_MORE_MY_BARCODE_FRAGMENT = "/more/appnest/more/my/barcode/fragment";
        String APPNEST_MORE_CLIENT_BARCODE_FRAGMENT = "/more/appnest/more/client/barcode/fragment";
        String APPNEST_MORE_AVATAR_SIGNATURE_FRAGMENT = "/more/appnest/more/avatar/signature/fragment";
        String APPNEST_MORE_OFFICE_DOMAIN_FRAGMENT = "/more/appnest/more/officedomain/fragment";
        String APPNEST_MORE_FAVOURITE_LIST_FRAGMENT = "/more/appnest/more/favourite_list/fragment";
        String APPNEST_MORE_FAVOURITE_SEARCH_FRAGMENT = "/more/appnest/more/favourite_search/fragment";
        String APPNEST_MORE_FILE_DETAIL_FRAGMENT = "/more/appnest/more/file_detail/fragment";


        /**
         * Pattern password and fingerprint routes use the short "/pwd" prefix with no "appnest"
         * segment.
         */
        String APPNEST_PWD_SET_PATTERN_ACTIVITY = "/pwd/set_pattern/activity";
        String APPNEST_PWD_CONFIRM_SET_PATTERN_FRAGMENT = "/pwd/confirm_set_pattern/fragment";
        String APPNEST_PWD_VERIFICATION_ACTIVITY = "/pwd/verification/activity";
        String APPNEST_PWD_MODIFY_PATTERN_FRAGMENT = "/pwd/modify_pattern/fragment";
        String APPNEST_PWD_FINGERPRINT_VERIFICATION_DIALOG_FRAGMENT = "/pwd/fingerprint_verification_dialog/fragment";

        String APPNEST_TBS_SERVICE_PROVIDER = "/tbs/appnest/service_provider";

        String APPNEST_CHANNEL_CHANNEL_FRAGMENT = "/channel/appnest/channel/fragment";
        String APPNEST_CHANNEL_CHANNEL_SEARCH_FRAGMENT = "/channel/appnest/channel/search/fragment";
        String APPNEST_CHANNEL_CHANNEL_HISTORY_CONTENT_FRAGMENT = "/channel/appnest/channel/history/content/fragment";
        String APPNEST_CHANNEL_CHANNEL_DETAIL_FRAGMENT = "/channel/appnest/channel/detail/fragment";
        String APPNEST_CHANNEL_CHANNEL_CONTENT_FRAGMENT = "/channel/appnest/channel/content/fragment";
        String APPNEST_CHANNEL_CHANNEL_CONTENT_DETAIL_FRAGMENT = "/channel/appnest/channel/content/detail/fragment";
        String APPNEST_CHANNEL_CHANNEL_CONTENT_DETAIL_ACTIVITY = "/channel/appnest/channel/content/detail/activity_fragment";
        String APPNEST_CHANNEL_CHANNEL_ADD_FRAGMENT = "/channel/appnest/channel/add/fragment";
        String APPNEST_CHANNEL_CHANNEL_ADD_SEARCH_FRAGMENT = "/channel/appnest/channel/add/search/fragment";
        String APPNEST_CHANNEL_NOTICE_FRAGMENT = "/channel/appnest/notice/fragment";
        String APPNEST_CHANNEL_NOTICE_SEARCH_FRAGMENT = "/channel/appnest/notice/search/fragment";
        String APPNEST_CHANNEL_NOTICE_DETAIL_FRAGMENT = "/channel/appnest/notice/detail/fragment";
        String APPNEST_CHANNEL_TODO_FRAGMENT = "/channel/appnest/todo/fragment";
        String APPNEST_CHANNEL_TODO_FRAGMENT2 = "/channel/appnest/todo/fragment2";
        String APPNEST_CHANNEL_CHANNEL_COMMENTS_FRAGMENT = "/channel/appnest/channel/comments/fragment";


        String APPNEST_MEETING_LOADING_ACTIVITY = "/meeting/appnest/meeting_loading/activity";
        String APPNEST_MEETING_ON_ACTIVITY = "/meeting/appnest/meeting_on/activity";
        String APPNEST_MEETING_MEMBER_ACTIVITY = "/meeting/appnest/meeting_member/activity";
        String APPNEST_MEETING_SERVICE_PROVIDER = "/meeting/appnest/service_provider";

        String APPNEST_QQ_SHARE_ACTIVITY = "/qq/appnest/activity/share";
        String APPNEST_WEIXIN_ENTRY_ACTIVITY = "/weixin/appnest/activity/entry";
        String APPNEST_WEIBO_SHARE_ACTIVITY = "/weibo/appnest/activity/share";

        /**
         * Login routes for the "calogin", "gdcalogin" and "ssologin" module types are the CA, GDCA
         * and SSO entries here; the certificate detail and modify password routes are not in the
         * maps.
         */
        String APPNEST_CA_LOGIN_LOGINACTIVITY = "/cacommon/ca/activity/login";
        String APPNEST_GDCA_LOGIN_LOGINACTIVITY = "/gdcasdk/ca/activity/login";
        String APPNEST_SSO_LOGIN_LOGINACTIVITY = "/ssosdk/sso/activity/login";
        String APPNEST_GDCA_CERTDETAIL_FRAGMENT = "/gdcasdk/ca/certdetail/fragment";
        String APPNEST_GDCA_SECURE_MODIFYPWD_ACTIVITY = "/gdcasdk/appnest/ca/modifypwd/activity";

        String APPNEST_YUNSHIPEI_CONTENT_ACTIVITY = "/yunshipei/appnest/content/activity";

        /**
         * These routes use a package-and-class style path instead of the feature/area/suffix form
         * used above.
         */
        String XY_MAIN_ACTIVITY = "/com/obvivex/appnest/xylink/XYMainActivity";
        String XY_MAIN_FRAGMENT = "/com/obvivex/appnest/xylink/XYMainFragment";
        String XY_CREATE_FRAGMENT = "/com/obvivex/appnest/xylink/XYCreateFragment";
        String XY_JOIN_FRAGMENT = "/com/obvivex/appnest/xylink/XYJoinFragment";
        String XY_MSG_JOIN_FRAGMENT = "/com/obvivex/appnest/xylink/XY_Msg_JoinFragment";

    }

    /**
     * Lookup tables from module type code to route and tab icon. The three maps are filled by the
     * static block on first use of the class, and the getters read them with containsKey before
     * get.
     */
    class ModuleConfig {
        /**
         * Key is a module type code (a ModuleName value), value is a RouterPath string. It is
         * public and mutable, so entries added or replaced elsewhere at runtime change what
         * getRouterPathByCode returns.
         */
        public static HashMap<String, String> mRouterPathMap = new HashMap<>();
        /**
         * Module type code to the drawable ID of the unselected tab icon, read by
         * getModuleIconByCode.
         */
        public static HashMap<String, Integer> mModuleIconMap = new HashMap<>();
        /**
         * Module type code to the drawable ID of the selected tab icon, read by
         * getModuleClickIconByCode.
         */
        public static HashMap<String, Integer> mModuleClickIconMap = new HashMap<>();

        static {
            // Route entries. "schedule" and "calendar" map to two different routes, while
            // "local_html5" and "remote_html5" share one; "channel", "more_secure" and "contact"
            // sub-screens without an entry fall back to an empty path.
            mRouterPathMap.put(ModuleName.NS_OBVIVEX_MODULE_IM_IMLIST, RouterPath.APPNEST_MESSAGE_IMLIST_FRAGMENT);
            mRouterPathMap.put(ModuleName.NS_OBVIVEX_MODULE_CONTACT, RouterPath.APPNEST_CONTACT_FRAGMENT);
            mRouterPathMap.put(ModuleName.NS_OBVIVEX_MODULE_CALENDAE, RouterPath.APPNEST_CALENDAR_FRAGMENT);
            mRouterPathMap.put(ModuleName.NS_OBVIVEX_MODULE_EMAIL, RouterPath.APPNEST_EMAIL_FRAGMENT);
            mRouterPathMap.put(ModuleName.NS_OBVIVEX_MODULE_MOMENTS, RouterPath.APPNEST_MOMENTS_FRAGMENT);
            mRouterPathMap.put(ModuleName.NS_OBVIVEX_MODULE_WORKTABLE, RouterPath.APPNEST_WORKTABLE_FRAGMENT);
            mRouterPathMap.put(ModuleName.NS_OBVIVEX_MODULE_DOCUMENT, RouterPath.APPNEST_DOCUMENT_FRAGMENT);
            mRouterPathMap.put(ModuleName.NS_OBVIVEX_MODULE_CALENDAR, RouterPath.APPNEST_CALENDAR_HOME_FRAGMENT);
            mRouterPathMap.put(ModuleName.NS_OBVIVEX_MODULE_MORE, RouterPath.APPNEST_MORE_FRAGMENT);
            mRouterPathMap.put(ModuleName.NS_OBVIVEX_MODULE_AVATAR, RouterPath.APPNEST_MORE_AVATAR_FRAGMENT);
            mRouterPathMap.put(ModuleName.NS_OBVIVEX_MODULE_NOTICE, RouterPath.APPNEST_MORE_NOTICE_FRAGMENT);
            mRouterPathMap.put(ModuleName.NS_OBVIVEX_MODULE_SETTING, RouterPath.APPNEST_MORE_SETTING_FRAGMENT);
            mRouterPathMap.put(ModuleName.NS_OBVIVEX_MODULE_MODIFYPWD, RouterPath.APPNEST_MORE_SECURE_MODIFYPWD_ACTIVITY);
            mRouterPathMap.put(ModuleName.NS_OBVIVEX_MODULE_LANGUAGE, RouterPath.APPNEST_MORE_LANGUAGE_FRAGMENT);
            mRouterPathMap.put(ModuleName.NS_OBVIVEX_MODULE_CLEARMSG, RouterPath.APPNEST_MORE_CLEARMSG_FRAGMENT);
            mRouterPathMap.put(ModuleName.NS_OBVIVEX_MODULE_ABOUT, RouterPath.APPNEST_MORE_ABOUT_FRAGMENT);
            mRouterPathMap.put(ModuleName.NS_OBVIVEX_MODULE_LOGIN, RouterPath.APPNEST_LOGIN_LOGINACTIVITY);
            mRouterPathMap.put(ModuleName.NS_OBVIVEX_MODULE_CA_LOGIN, RouterPath.APPNEST_CA_LOGIN_LOGINACTIVITY);
            mRouterPathMap.put(ModuleName.NS_OBVIVEX_MODULE_GDCA_LOGIN, RouterPath.APPNEST_GDCA_LOGIN_LOGINACTIVITY);
            mRouterPathMap.put(ModuleName.NS_OBVIVEX_MODULE_H5START_WELCOM, RouterPath.APPNEST_MAIN_H5START_MAINACTIVITY);
            // Local and remote HTML5 modules map to the same route, so the route alone does not
            // tell them apart; their tab icons are chosen by alias in the getters instead.
            mRouterPathMap.put(ModuleName.NS_OBVIVEX_MODULE_LOCAL_H5, RouterPath.APPNEST_WORKTABLE_FRAGMENT_HTML);
            mRouterPathMap.put(ModuleName.NS_OBVIVEX_MODULE_REMOTE_H5, RouterPath.APPNEST_WORKTABLE_FRAGMENT_HTML);
            mRouterPathMap.put(ModuleName.NS_OBVIVEX_MODULE_MIX, RouterPath.APPNEST_WORKTABLE_FRAGMENT_MIX);
            mRouterPathMap.put(ModuleName.NS_OBVIVEX_MODULE_SSO_LOGIN, RouterPath.APPNEST_SSO_LOGIN_LOGINACTIVITY);

            // Unselected icons. "hybrid" reuses the "more" icon and "schedule" and "calendar"
            // share the schedule icon, so two tabs of these types look the same.
            mModuleIconMap.put(ModuleName.NS_OBVIVEX_MODULE_IM_IMLIST, R.drawable.ns_ic_tab_message_normal);
            mModuleIconMap.put(ModuleName.NS_OBVIVEX_MODULE_CONTACT, R.drawable.ns_ic_tab_contact_normal);
            mModuleIconMap.put(ModuleName.NS_OBVIVEX_MODULE_MOMENTS, R.drawable.ns_ic_tab_moments_normal);
            mModuleIconMap.put(ModuleName.NS_OBVIVEX_MODULE_WORKTABLE, R.drawable.ns_ic_tab_worktable_normal);
            mModuleIconMap.put(ModuleName.NS_OBVIVEX_MODULE_DOCUMENT, R.drawable.ns_ic_tab_file_normal);
            mModuleIconMap.put(ModuleName.NS_OBVIVEX_MODULE_CALENDAR, R.drawable.ns_ic_tab_schedule_normal);
            mModuleIconMap.put(ModuleName.NS_OBVIVEX_MODULE_MIX, R.drawable.ns_ic_tab_more_normal);
            mModuleIconMap.put(ModuleName.NS_OBVIVEX_MODULE_MORE, R.drawable.ns_ic_tab_more_normal);
            mModuleIconMap.put(ModuleName.NS_OBVIVEX_MODULE_LOCAL_H5, R.drawable.ns_ic_tab_h5_default_normal);
            mModuleIconMap.put(ModuleName.NS_OBVIVEX_MODULE_REMOTE_H5, R.drawable.ns_ic_tab_h5_default_normal);
            mModuleIconMap.put(ModuleName.NS_OBVIVEX_MODULE_EMAIL, R.drawable.ns_ic_tab_email_normal);
            mModuleIconMap.put(ModuleName.NS_OBVIVEX_MODULE_CALENDAE, R.drawable.ns_ic_tab_schedule_normal);

            // Selected icons, keyed by the same tab module types as the unselected map so that
            // each tab has a pair.
            mModuleClickIconMap.put(ModuleName.NS_OBVIVEX_MODULE_IM_IMLIST, R.drawable.ns_ic_tab_message_selected);
            mModuleClickIconMap.put(ModuleName.NS_OBVIVEX_MODULE_CONTACT, R.drawable.ns_ic_tab_contact_selected);
            mModuleClickIconMap.put(ModuleName.NS_OBVIVEX_MODULE_MOMENTS, R.drawable.ns_ic_tab_moments_selected);
            mModuleClickIconMap.put(ModuleName.NS_OBVIVEX_MODULE_WORKTABLE, R.drawable.ns_ic_tab_worktable_selected);
            mModuleClickIconMap.put(ModuleName.NS_OBVIVEX_MODULE_DOCUMENT, R.drawable.ns_ic_tab_file_selected);
            mModuleClickIconMap.put(ModuleName.NS_OBVIVEX_MODULE_MORE, R.drawable.ns_ic_tab_more_selected);
            mModuleClickIconMap.put(ModuleName.NS_OBVIVEX_MODULE_MIX, R.drawable.ns_ic_tab_more_selected);
            mModuleClickIconMap.put(ModuleName.NS_OBVIVEX_MODULE_LOCAL_H5, R.drawable.ns_ic_tab_h5_default_selected);
            mModuleClickIconMap.put(ModuleName.NS_OBVIVEX_MODULE_REMOTE_H5, R.drawable.ns_ic_tab_h5_default_selected);
            mModuleClickIconMap.put(ModuleName.NS_OBVIVEX_MODULE_EMAIL, R.drawable.ns_ic_tab_email_selected);
            mModuleClickIconMap.put(ModuleName.NS_OBVIVEX_MODULE_CALENDAE, R.drawable.ns_ic_tab_schedule_selected);
            mModuleClickIconMap.put(ModuleName.NS_OBVIVEX_MODULE_CALENDAR, R.drawable.ns_ic_tab_schedule_selected);

            // These two entries exist only in the unselected map, so for "more_clearmsg" the
            // normal getter returns ns_ic_clear_msg while getModuleClickIconByCode returns 0.
            mModuleIconMap.put(ModuleName.NS_OBVIVEX_MODULE_CLEARMSG, R.drawable.ns_ic_clear_msg);
            mModuleIconMap.put(ModuleName.NS_OBVIVEX_MODULE_ABOUT, R.drawable.ns_ic_about);
        }

        /**
         * Looks the code up in mRouterPathMap and returns its route, or an empty string when the
         * code has no entry. For example "local_html5" gives
         * "/worktable/appnest/worktable/webview/html", while "channel" gives "" because the static
         * block adds no channel entry. A null code also gives "" unless a null key has been put
         * into the map.
         */
        public static String getRouterPathByCode(String code) {
            // Starting from "" rather than null means an unknown code yields an empty string,
            // which callers can test for emptiness.
            String path = "";
            if (mRouterPathMap.containsKey(code)) {
                path = mRouterPathMap.get(code);
            }
            return path;
        }

        /**
         * Resolves the unselected tab icon for a module. Local and remote HTML5 types are handled
         * first by alias, before the map is consulted; any other type is looked up in
         * mModuleIconMap, and an unmapped type returns 0, which Android treats as no resource.
         * moduleInfo and its type must be non-null, because getType().equals is called directly.
         */
        public static int getModuleIconByCode(NSModuleInfo moduleInfo) {
            if (moduleInfo.getType().equals(ModuleName.NS_OBVIVEX_MODULE_LOCAL_H5) || moduleInfo.getType().equals(ModuleName.NS_OBVIVEX_MODULE_REMOTE_H5)) {
                // An empty alias, as judged by NSStringUtils.isNotEmpty, skips the switch and
                // gives the default HTML5 icon.
                if (NSStringUtils.isNotEmpty(moduleInfo.getAlias())) {
                    // The String switch compares with equals, so matching is exact and
                    // case-sensitive. For example alias "html_3" gives ns_ic_tab_h5_html_3_normal,
                    // while "HTML_3" or "html_6" falls to the default icon.
                    switch (moduleInfo.getAlias()) {
                        case "html_1":
                            return R.drawable.ns_ic_tab_h5_html_1_normal;
                        case "html_2":
                            return R.drawable.ns_ic_tab_h5_html_2_normal;
                        case "html_3":
                            return R.drawable.ns_ic_tab_h5_html_3_normal;
                        case "html_4":
                            return R.drawable.ns_ic_tab_h5_html_4_normal;
                        case "html_5":
                            return R.drawable.ns_ic_tab_h5_html_5_normal;
                        default:
                            return R.drawable.ns_ic_tab_h5_default_normal;
                    }
                } else {
                    return R.drawable.ns_ic_tab_h5_default_normal;
                }

            } else if (mModuleIconMap.containsKey(moduleInfo.getType())) {
                return mModuleIconMap.get(moduleInfo.getType());
            }
            // Reached for types with no icon entry, for example "login" or "more_setting", so the
            // caller receives 0 instead of a drawable.
            return 0;
        }

        /**
         * Same structure as getModuleIconByCode but returns selected-state drawables, so new
         * aliases or types have to be added to both methods to keep each tab's pair complete. For
         * example "more_about" gives 0 here, while the normal getter gives ns_ic_about.
         */
        public static int getModuleClickIconByCode(NSModuleInfo moduleInfo) {
            if (moduleInfo.getType().equals(ModuleName.NS_OBVIVEX_MODULE_LOCAL_H5) || moduleInfo.getType().equals(ModuleName.NS_OBVIVEX_MODULE_REMOTE_H5)) {
                if (NSStringUtils.isNotEmpty(moduleInfo.getAlias())) {
                    switch (moduleInfo.getAlias()) {
                        case "html_1":
                            return R.drawable.ns_ic_tab_h5_html_1_selected;
                        case "html_2":
                            return R.drawable.ns_ic_tab_h5_html_2_selected;
                        case "html_3":
                            return R.drawable.ns_ic_tab_h5_html_3_selected;
                        case "html_4":
                            return R.drawable.ns_ic_tab_h5_html_4_selected;
                        case "html_5":
                            return R.drawable.ns_ic_tab_h5_html_5_selected;
                        default:
                            return R.drawable.ns_ic_tab_h5_default_selected;
                    }
                } else {
                    return R.drawable.ns_ic_tab_h5_default_selected;
                }
            } else if (mModuleClickIconMap.containsKey(moduleInfo.getType())) {
                return mModuleClickIconMap.get(moduleInfo.getType());
            }
            return 0;
        }
    }

    /**
     * Keys for values passed in bundles; the code that writes a value and the code that reads it
     * must use the same constant for the lookup to match.
     */
    interface KeyBundle {
        String NS_OBVIVEX_BUNDLE_KEY = "windowbundlekey";
        String NS_OBVIVEX_MODULE_INFO = "moduleinfo";
        String NS_OBVIVEX_MODULE_ONACTIVITYRESULT = "onActivityResultCallBack";
        String NS_OBVIVEX_MODULE_DATASINFO = "moduledatas";
    }

    /**
     * Module type codes compared against NSModuleInfo.getType() and used as keys in ModuleConfig.
     * Matching uses the string value, not the constant name: the document module's code is
     * "content", the message list's is "message", and "H5startwelcom" must match with its capital
     * H.
     */
    interface ModuleName {
        String NS_OBVIVEX_MODULE_IM_IMLIST = "message";
        String NS_OBVIVEX_MODULE_CHANNEL = "channel";
        String NS_OBVIVEX_MODULE_CONTACT = "contact";
        String NS_OBVIVEX_MODULE_EMAIL = "email";
        String NS_OBVIVEX_MODULE_CALENDAE = "schedule";
        String NS_OBVIVEX_MODULE_MOMENTS = "moments";
        String NS_OBVIVEX_MODULE_WORKTABLE = "worktable";
        String NS_OBVIVEX_MODULE_DOCUMENT = "content";
        String NS_OBVIVEX_MODULE_MORE = "more";
        String NS_OBVIVEX_MODULE_AVATAR = "more_avatar";
        String NS_OBVIVEX_MODULE_NOTICE = "more_notice";
        String NS_OBVIVEX_MODULE_SETTING = "more_setting";
        /**
         * "more_secure" and "channel" have no entries in ModuleConfig, so getRouterPathByCode
         * returns "" and both icon getters return 0 for them.
         */
        String NS_OBVIVEX_MODULE_SECURE = "more_secure";
        String NS_OBVIVEX_MODULE_LANGUAGE = "more_language";
        String NS_OBVIVEX_MODULE_CLEARMSG = "more_clearmsg";
        String NS_OBVIVEX_MODULE_ABOUT = "more_about";
        String NS_OBVIVEX_MODULE_MIX = "hybrid";
        String NS_OBVIVEX_MODULE_LOCAL_H5 = "local_html5";
        String NS_OBVIVEX_MODULE_REMOTE_H5 = "remote_html5";
        String NS_OBVIVEX_MODULE_CALENDAR = "calendar";
        String NS_OBVIVEX_MODULE_LOGIN = "login";
        String NS_OBVIVEX_MODULE_CA_LOGIN = "calogin";
        String NS_OBVIVEX_MODULE_GDCA_LOGIN = "gdcalogin";
        String NS_OBVIVEX_MODULE_SSO_LOGIN = "ssologin";
        String NS_OBVIVEX_MODULE_H5START_WELCOM = "H5startwelcom";
        String NS_OBVIVEX_MODULE_MODIFYPWD = "more_modifypwd";
    }

    /**
     * Result codes for permission requests: -1 for failure and 0 for success.
     */
    interface PermissionResCode {
        int REQUEST_CODE_PERMISSION_FAIL = -1;
        int REQUEST_CODE_PERMISSION_SUCESS = 0;
    }

    /**
     * Prefixes and fixed strings for QR code contents. GROUP_QRCODE and OPENAPP_QRCODE end in "=",
     * so an id is appended to form the full string, for example GROUP_QRCODE + "123" ending in
     * "groupid=123". The three login entries are complete strings with no parameter, and
     * VCARD_QRCODE is the first line of a vCard.
     */
    interface QRCodeConfig {
        String VCARD_QRCODE = "BEGIN:VCARD";
        String GROUP_QRCODE = "local://qrconnect?appid=appnest_group&groupid=";
        String OPENAPP_QRCODE = "local://qrconnect?appid=appnest_openapps&app=";
        String CLIENT_LOGIN_QRCODE = "local://qrconnect?appid=appnest_login";
        String CONSOLE_LOGIN_QRCODE = "local://qrconnect?appid=appnest_managerlogin";
        String PC_LOGIN_QRCODE = "local://qrconnect?appid=appnest_pclogin";
    }
}
