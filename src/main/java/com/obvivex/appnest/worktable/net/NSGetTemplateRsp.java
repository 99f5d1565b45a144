package com.obvivex.appnest.worktable.net;

import com.alibaba.fastjson.JSON;
import com.obvivex.appnest.base.net.NSBaseResponseMsg;
import com.obvivex.appnest.net.okgo.model.Response;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取工作台模板 getWorkbenchTemplate Response. The reply's "template" is the ordered list of the
 * workbench sections, each an object with "type": banner (items of logo_id/logo_link), broadcast
 * (icon_id, items of content/link), application (where the desk categories go) or news (items of
 * type and data). Sections of other types are left out. The caller gets the sections, in order, as
 * BannerInfo / BroadcastInfo / ApplicationInfo / NewsInfo through onSuccess(List), or the failure
 * text through onError(String).
 */
public class NSGetTemplateRsp extends NSBaseResponseMsg<String> {

    public static final String TYPE_BANNER = "banner";
    public static final String TYPE_BROADCAST = "broadcast";
    public static final String TYPE_APPLICATION = "application";
    public static final String TYPE_NEWS = "news";

    /**
     * Private and handed out only as a copy, so a later parse cannot change a list already passed
     * on.
     */
    private final List<Object> sections = new ArrayList<>();

    public NSGetTemplateRsp() {
        setMsgno(1026);
    }

    @Override
    public void parseData(JSONObject data) {
        super.parseData(data);
        // Cleared first, so a reply without a template yields no sections rather than the previous
        // ones.
        sections.clear();
        JSONArray template = data == null ? null : data.optJSONArray("template");
        if (template == null) {
            return;
        }
        for (int i = 0; i < template.length(); i++) {
            JSONObject section = template.optJSONObject(i);
            if (section == null) {
                continue;
            }
            // optString gives "" for a missing type; that matches no branch, so the section is
            // skipped.
            String type = section.optString("type");
            String text = section.toString();
            if (TYPE_BANNER.equals(type)) {
                sections.add(JSON.parseObject(text, BannerInfo.class));
            } else if (TYPE_BROADCAST.equals(type)) {
                sections.add(JSON.parseObject(text, BroadcastInfo.class));
            } else if (TYPE_APPLICATION.equals(type)) {
                // Nothing is read from this section; only its position in the list matters.
                sections.add(new ApplicationInfo());
            } else if (TYPE_NEWS.equals(type)) {
                sections.add(JSON.parseObject(text, NewsInfo.class));
            }
        }
    }

    @Override
    public void onSuccess(Response<String> response) {
        super.onSuccess(response);
        // A transport success whose result code is a failure still goes to onError(String).
        if (isOK()) {
            // A copy is handed over, so the caller may keep or change it.
            onSuccess(new ArrayList<Object>(sections));
        } else {
            onError(getResultMessage());
        }
    }

    @Override
    public void onError(Response<String> response) {
        super.onError(response);
        // Network failures also end in onError(String), with the result message as the text.
        onError(getResultMessage());
    }

    /** The sections of the workbench, in order. */
    public void onSuccess(List<Object> sections) {
    }

    /** The template could not be had; error is the server's or the network's text. */
    public void onError(String error) {
    }

    public static class BannerInfo {
        public List<BannerItem> items;
    }

    public static class BannerItem {
        /** File id of the banner image on the download server. */
        public String logo_id;
        /** Page a tap opens; may be empty. */
        public String logo_link;
    }

    public static class BroadcastInfo {
        public List<BroadcastItem> items;
        /** File id of the icon; empty = the default notice icon. */
        public String icon_id;
    }

    public static class BroadcastItem {
        public String content;
        public String link;
    }

    /** Marks where the desk app categories go. */
    public static class ApplicationInfo {
    }

    public static class NewsInfo {
        public List<NewsItem> items;
    }

    public static class NewsItem {
        /** "0" vertical, "1" horizontal, otherwise no picture. */
        public String type;
        public NewsData data;
    }

    public static class NewsData {
        public String message_uuid;
        public String message_title;
        public String message_icon_id;
        public String channel_name;
    }
}
