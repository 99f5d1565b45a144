/*
 * Reads channel details and channel contents from the local greenDAO-backed stores, opens the
 * content detail screen through NSRouter, and keeps per-account last-update timestamps for the
 * channel, notice and to-do lists in NSAppPreferences. Each lookup unwraps its query result the
 * same way, so callers get null instead of an empty list. startContentFragment(Context,
 * NSChannelContent) looks up the content's channel to fill in its name before building the
 * navigation parameter. All three timestamp pairs share one key scheme, the current markId
 * followed by a fixed suffix, so a save and a later get only meet when both run under the same
 * markId.
 */
package com.obvivex.appnest.channel.util;

import android.content.Context;

import com.obvivex.appnest.base.model.NSGlobal;
import com.obvivex.appnest.base.net.getcontentlist.bean.NSChannelContent;
import com.obvivex.appnest.base.net.getcontentlist.bean.NSChannelContentDao;
import com.obvivex.appnest.base.net.getcontentlist.bean.NSChannelDetail;
import com.obvivex.appnest.base.net.getcontentlist.bean.NSChannelDetailDao;
import com.obvivex.appnest.base.net.getcontentlist.bean.NSDBChannelContentTools;
import com.obvivex.appnest.base.net.getcontentlist.bean.NSDBChannelDetailTools;
import com.obvivex.appnest.base.preference.NSAppPreferences;
import com.obvivex.appnest.base.router.NSRouter;
import com.obvivex.appnest.channel.data.NSChannelContentParam;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.query.WhereCondition;

public class NSChannelUtil {
    /**
     * Key suffix appended to the markId; the three suffixes differ, so the three timestamps never
     * overwrite each other.
     */
    private static String CHANNEL_TIMESTAMP = "channelTimestamp";
    private static String NOTICE_TIMESTAMP = "noticeTimestamp";
    private static String TODO_TIMESTAMP = "toDoTimestamp";

    public static NSChannelDetail getChannelDetail(String channelId){
        List<NSChannelDetail> channelDetails = NSDBChannelDetailTools.getInstance().queryChannelDetailById(channelId);
        // Only the first row is returned when several share the id; null covers both an empty
        // result and a null list.
        return channelDetails!=null&&channelDetails.size()>0 ? channelDetails.get(0):null;
    }

    public static NSChannelContent getChannelContent(String contentId){
        List<NSChannelContent> contents = NSDBChannelContentTools.getInstance().queryChannelContentById(contentId);
        return contents!=null&&contents.size()>0 ? contents.get(0):null;
    }

    public static List<NSChannelDetail> getChannelDetails(){
        // LastMessageTime >= 0 is the filter, and LastMessageTime is also passed as the sort
        // property.
        List<NSChannelDetail> channelDetails = NSDBChannelDetailTools.getInstance().queryOr(NSChannelDetailDao.Properties.LastMessageTime.ge(0),
                NSChannelDetailDao.Properties.LastMessageTime,false);
        return channelDetails!=null&&channelDetails.size()>0 ? channelDetails:null;
    }

    public static List<NSChannelContent> getChannelContents(ArrayList<String> channelIds, int num){
        List<NSChannelContent> contents;
        // channelIds must not be null; an empty list means no channel filter, only Timestamp >= 0,
        // capped by num.
        if(channelIds.size()==0){
            contents = NSDBChannelContentTools.getInstance().queryOr(NSChannelContentDao.Properties.Timestamp.ge(0),
                    NSChannelContentDao.Properties.Timestamp,false,num);
        }
        else{
            // One Channelid equality per id, so ids ["a","b"] give two conditions; a repeated id
            // adds a repeated condition.
            List<WhereCondition> condition = new ArrayList<>();
            for(String channelId:channelIds){
                condition.add(NSChannelContentDao.Properties.Channelid.eq(channelId));
            }
            contents = NSDBChannelContentTools.getInstance().queryOr(NSChannelContentDao.Properties.Timestamp.ge(0), NSChannelContentDao.Properties.Timestamp.ge(0),
                    condition,NSChannelContentDao.Properties.Timestamp,false,num);
        }

        return contents!=null&&contents.size()>0?contents:null;
    }

    public static void startContentFragment(Context context, NSChannelContent content) {

        if (content == null) {
            return;
        }

        NSChannelDetail channel = getChannelDetail(content.getChannelid());
        // A content whose channel is not stored still opens, with an empty channel name.
        String channelName = channel == null ? "" : channel.getChannelname();

        startContentFragment(context,
                new NSChannelContentParam(content.getContentid(), content.getContenturl(),
                        content.getTitle(), content.getSummary(), content.getImagecode(), channelName));
    }

    public static void startContentFragment(Context context, NSChannelContentParam contentParam) {
        NSRouter.navigateToFragment("/channel/appnest/channel/content/detail/activity_fragment", contentParam);
    }

    // 保存频道列表最后更新时间
    public static void saveChannelTimestamp(Context context, long timestamp) {
        String markId = NSGlobal.getInstance().getMarkId();
        // Key is markId plus the suffix, e.g. markId "u1" gives "u1channelTimestamp", so each
        // account keeps its own value.
        NSAppPreferences.getInstance().saveLong(markId + CHANNEL_TIMESTAMP, timestamp);
    }

    // 获取频道列表最后更新时间
    public static long getChannelTimestamp(Context context, long defaultValue) {
        String markId = NSGlobal.getInstance().getMarkId();
        // defaultValue goes to getLong together with the same key that saveChannelTimestamp
        // writes.
        return NSAppPreferences.getInstance().getLong(markId + CHANNEL_TIMESTAMP, defaultValue);
    }

    // 保存通知列表最后更新时间
    public static void saveNoticeTimestamp(Context context, long timestamp) {
        String markId = NSGlobal.getInstance().getMarkId();
        NSAppPreferences.getInstance().saveLong(markId + NOTICE_TIMESTAMP, timestamp);
    }

    // 获取通知列表最后更新时间
    public static long getNoticeTimestamp(Context context, long defaultValue) {
        String markId = NSGlobal.getInstance().getMarkId();
        return NSAppPreferences.getInstance().getLong(markId + NOTICE_TIMESTAMP, defaultValue);
    }

    // 保存待办事宜列表最后更新时间
    public static void saveTodoTimestamp(Context context, long timestamp) {
        String markId = NSGlobal.getInstance().getMarkId();
        NSAppPreferences.getInstance().saveLong(markId + TODO_TIMESTAMP, timestamp);
    }

    // 获取待办事宜列表最后更新时间
    public static long getTodoTimestamp(Context context, long defaultValue) {
        String markId = NSGlobal.getInstance().getMarkId();
        return NSAppPreferences.getInstance().getLong(markId + TODO_TIMESTAMP, defaultValue);
    }
}
