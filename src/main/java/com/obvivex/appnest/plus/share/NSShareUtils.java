/*
 * Maps a share target and content type to a share function id, then reshapes the caller's share
 * JSON into the fields that id expects. getFunctionId runs first. Its result, which may be empty,
 * is passed to getJsonParamValue with the same activity and share way, because both methods
 * compare the way against the same string resources. getLogoPath supplies a fallback picture for
 * news shares by writing the bundled logo to a PNG file once and reusing it. The check methods
 * report whether each platform's SDK classes are present at runtime.
 */
package com.obvivex.appnest.plus.share;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.obvivex.appnest.base.log.NSLog;
import com.obvivex.appnest.base.model.NSUserFileAccessor;
import com.obvivex.appnest.base.util.NSJsonUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 分享工具类
 */

public class NSShareUtils {

    /**
     * Probes the classpath for the qq SDK listener class; Class.forName also loads and initializes
     * it, and a missing class is logged and reported as false instead of being thrown.
     */
    public static boolean checkQQ() {
        try {
            Class.forName("com.tencent.tauth.IUiListener");
            return true;
        } catch (ClassNotFoundException e) {
            NSLog.e(e.getMessage());
            return false;
        }
    }

    /**
     * Same probe for the weixin SDK event handler class.
     */
    public static boolean checkWeixin() {
        try {
            Class.forName("com.tencent.mm.opensdk.openapi.IWXAPIEventHandler");
            return true;
        } catch (ClassNotFoundException e) {
            NSLog.e(e.getMessage());
            return false;
        }
    }

    /**
     * Same probe for the weibo SDK share callback class.
     */
    public static boolean checkWeibo(){
        try {
            Class.forName("com.sina.weibo.sdk.share.WbShareCallback");
            return true;
        } catch (ClassNotFoundException e) {
            NSLog.e(e.getMessage());
            return false;
        }
    }

    /**
     * 微信分享 *_share_text(TEXT)、*_share_image(IMAGE)、*_share_news(NEWS)<br>
     * QQ分享 qq_share_image(IMAGE)、qq_share_news(NEWS)<br>
     * 微博分享 weibo_share_text(TEXT)、weibo_share_image(IMAGE)、weibo_share_news(NEWS)
     *
     * @param activity
     * @param type     支持参数为text,image,news
     * @param shareWay 分享平台
     * @return funciontId
     */
    public static String getFunctionId(Activity activity, String type, String shareWay) {

        //weixin
        if (shareWay.equals(activity.getString(R.string.weixin_session))
                || shareWay.equals(activity.getString(R.string.weixin_timeline))) {
            // Both weixin ways share these ids, and getJsonParamValue later re-derives which way
            // was chosen to set session or timeline.
            if (type.equals("text")) {
                return "weixin_share_text";
            } else if (type.equals("image")) {
                return "weixin_share_image";
            } else if (type.equals("news")) {
                return "weixin_share_news";
            }
        }

        //QQ
        if (shareWay.equals(activity.getString(R.string.qq_friend)) || shareWay.equals(activity.getString(R.string.qq_zone))) {
            // There is no text id for qq, so a text share for either qq way falls through to the
            // empty result.
            if (type.equals("image")) {
                return "qq_share_image";
            } else if (type.equals("news")) {
                return "qq_share_news";
            }
        }

        //weibo
        if (shareWay.equals(activity.getString(R.string.weibo))) {
            if (type.equals("text")) {
                return "weibo_share_text";
            } else if (type.equals("image")) {
                return "weibo_share_image";
            } else if (type.equals("news")) {
                return "weibo_share_news";
            }
        }

        // Reached for an unknown way or a type with no branch, for example type "text" with the
        // qq_zone way; getJsonParamValue treats this empty id as no mapping.
        return "";
    }

    public static String getJsonParamValue(Activity activity, String functionId, int index, String shareWay, String jsonParamValue) {

        // An empty id means no mapping was found, so the caller's JSON is passed back untouched
        // rather than rebuilt.
        if (TextUtils.isEmpty(functionId)) {
            return jsonParamValue;
        }

        JSONObject oriJsonObject = NSJsonUtil.string2JsonObject(jsonParamValue);
        // The result is always built fresh, so only the keys each case copies survive and any
        // other input keys are dropped; an id with no case returns "{}".
        JSONObject jsonObject = new JSONObject();
        switch (functionId) {
            case "weixin_share_text":
                // Any weixin way other than the session string, including timeline, is labelled
                // timeline.
                if (shareWay.equals(activity.getString(R.string.weixin_session))) {
                    NSJsonUtil.putString(jsonObject, "type", "session");
                } else {
                    NSJsonUtil.putString(jsonObject, "type", "timeline");
                }
                NSJsonUtil.putString(jsonObject, "text", NSJsonUtil.getString(oriJsonObject, "text"));
                break;
            case "weixin_share_image":
                if (shareWay.equals(activity.getString(R.string.weixin_session))) {
                    NSJsonUtil.putString(jsonObject, "type", "session");
                } else {
                    NSJsonUtil.putString(jsonObject, "type", "timeline");
                }
                NSJsonUtil.putString(jsonObject, "imagePath", NSJsonUtil.getString(oriJsonObject, "imagePath"));
                break;
            case "weixin_share_news":
                if (shareWay.equals(activity.getString(R.string.weixin_session))) {
                    NSJsonUtil.putString(jsonObject, "type", "session");
                } else {
                    NSJsonUtil.putString(jsonObject, "type", "timeline");
                }
                NSJsonUtil.putString(jsonObject, "title", NSJsonUtil.getString(oriJsonObject, "title"));
                NSJsonUtil.putString(jsonObject, "description", NSJsonUtil.getString(oriJsonObject, "description"));
                NSJsonUtil.putString(jsonObject, "url", NSJsonUtil.getString(oriJsonObject, "url"));
                String imagePath = NSJsonUtil.getString(oriJsonObject, "imagePath");
                // When index is -1 and imagePath is missing or empty, the cached app logo is used
                // so the news card still has a picture; any other index keeps the empty value.
                if (index == -1 && TextUtils.isEmpty(imagePath)) {
                    imagePath = getLogoPath(activity);
                }
                NSJsonUtil.putString(jsonObject, "imagePath", imagePath);
                break;

            case "qq_share_image":
                // Only the qq_friend way gets fields here; for qq_zone nothing is put, so the
                // result is "{}".
                if (shareWay.equals(activity.getString(R.string.qq_friend))) {
                    NSJsonUtil.putString(jsonObject, "type", "QFriend");
                    NSJsonUtil.putString(jsonObject, "imagePath", NSJsonUtil.getString(oriJsonObject, "imagePath"));
                }
                break;

            // Example: type "news" with the qq_zone string gives the id qq_share_news; type then
            // becomes QZone, and title, description, url and imagePath are copied, with the logo
            // used when index is -1 and imagePath is empty.
            case "qq_share_news":
                if (shareWay.equals(activity.getString(R.string.qq_friend))) {
                    NSJsonUtil.putString(jsonObject, "type", "QFriend");
                } else {
                    NSJsonUtil.putString(jsonObject, "type", "QZone");
                }
                NSJsonUtil.putString(jsonObject, "title", NSJsonUtil.getString(oriJsonObject, "title"));
                NSJsonUtil.putString(jsonObject, "description", NSJsonUtil.getString(oriJsonObject, "description"));
                NSJsonUtil.putString(jsonObject, "url", NSJsonUtil.getString(oriJsonObject, "url"));
                String imagePath1 = NSJsonUtil.getString(oriJsonObject, "imagePath");
                if (index == -1 && TextUtils.isEmpty(imagePath1)) {
                    imagePath1 = getLogoPath(activity);
                }
                NSJsonUtil.putString(jsonObject, "imagePath", imagePath1);
                break;
            case "weibo_share_text":
                NSJsonUtil.putString(jsonObject, "type", null);
                NSJsonUtil.putString(jsonObject, "text", NSJsonUtil.getString(oriJsonObject, "text"));
                break;
            case "weibo_share_image":
                NSJsonUtil.putString(jsonObject, "type", null);
                NSJsonUtil.putString(jsonObject, "text", "");
                // This case sends images as a one-element array under imagePaths rather than as a
                // single imagePath string.
                JSONArray imagePaths = new JSONArray();
                imagePaths.put(NSJsonUtil.getString(oriJsonObject, "imagePath"));
                NSJsonUtil.putObject(jsonObject, "imagePaths", imagePaths);
                break;
            case "weibo_share_news":
                NSJsonUtil.putString(jsonObject, "type", null);
                NSJsonUtil.putString(jsonObject, "text", "");
                NSJsonUtil.putString(jsonObject, "title", NSJsonUtil.getString(oriJsonObject, "title"));
                NSJsonUtil.putString(jsonObject, "description", NSJsonUtil.getString(oriJsonObject, "description"));
                NSJsonUtil.putString(jsonObject, "url", NSJsonUtil.getString(oriJsonObject, "url"));
                String imagePath2 = NSJsonUtil.getString(oriJsonObject, "imagePath");
                if (index == -1 && TextUtils.isEmpty(imagePath2)) {
                    imagePath2 = getLogoPath(activity);
                }
                NSJsonUtil.putString(jsonObject, "imagePath", imagePath2);
                break;
        }

        return jsonObject.toString();
    }

    private static String getLogoPath(Activity activity) {
        // The logo file name is fixed, so every call after the first successful write reuses the
        // same file without decoding the drawable again.
        String logoPath = NSUserFileAccessor.IMAGE_PATH + "app_logo.png";
        //判断图片是否存在
        File appLogo = new File(logoPath);
        // The PNG is written only when the file is missing, so an existing file is never
        // refreshed, even if the drawable changes.
        if (!appLogo.exists()) {
            try (FileOutputStream fos = new FileOutputStream(logoPath)) {
                BitmapFactory.decodeResource(activity.getResources(), R.drawable.ns_ic_app_logo)
                        .compress(Bitmap.CompressFormat.PNG, 100, fos);
            } catch (IOException e) {
                NSLog.e(e.getMessage());
                // On a write failure the empty string is returned, so the caller stores an empty
                // imagePath instead of a path.
                return "";
            }
        }

        return logoPath;
    }
}
