/*
 * Looks up stored notices by id, or as a list capped at num; as in the channel lookups, an empty
 * result comes back as null.
 */
package com.obvivex.appnest.channel.util;

import android.content.Context;

import com.obvivex.appnest.base.net.getnoticelist.bean.NSDBNoticeInfoTools;
import com.obvivex.appnest.base.net.getnoticelist.bean.NSNoticeInfo;
import com.obvivex.appnest.base.net.getnoticelist.bean.NSNoticeInfoDao;

import java.util.List;

public class NSNoticeUtil {
    public static NSNoticeInfo getNoticeInfo(Context context, String noticeId){
        List<NSNoticeInfo> noticeInfos = NSDBNoticeInfoTools.getInstance().queryNoticeInfoById(noticeId);
        return noticeInfos!=null&&noticeInfos.size()>0 ? noticeInfos.get(0):null;
    }

    public static List<NSNoticeInfo> getNoticeInfos(Context context, int num){
        // Uses gt(0), not ge(0), so a notice with Noticetime 0 is never listed; Noticetime is also
        // the sort property.
        List<NSNoticeInfo> noticeInfos= NSDBNoticeInfoTools.getInstance().queryOr(NSNoticeInfoDao.Properties.Noticetime.gt(0),
                NSNoticeInfoDao.Properties.Noticetime,false,num);
        return noticeInfos!=null&&noticeInfos.size()>0?noticeInfos:null;
    }
}
