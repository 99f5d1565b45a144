/*
 * Reads to-do items from the local to-do store, either one by id or as a list capped at num and
 * optionally limited to a set of app ids; callers get null rather than an empty list.
 */
package com.obvivex.appnest.channel.util;

import android.content.Context;

import com.obvivex.appnest.base.net.gettodolist.bean.NSDBToDoInfoTools;
import com.obvivex.appnest.base.net.gettodolist.bean.NSToDoInfo;
import com.obvivex.appnest.base.net.gettodolist.bean.NSToDoInfoDao;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.query.WhereCondition;

public class NSToDoUtil {
    public static NSToDoInfo getToDoInfo(Context context, String toDoId){
        List<NSToDoInfo> toDoInfos = NSDBToDoInfoTools.getInstance().queryToDoInfoById(toDoId);
        return toDoInfos!=null&&toDoInfos.size()>0 ? toDoInfos.get(0):null;
    }

    public static List<NSToDoInfo> getToDoInfos(Context context, ArrayList<String> appIds, int num){
        List<NSToDoInfo> toDoInfos;

        // appIds must not be null; an empty list skips the app filter and only requires Timestamp
        // >= 0.
        if(appIds.size()==0){
            toDoInfos = NSDBToDoInfoTools.getInstance().queryOr(NSToDoInfoDao.Properties.Timestamp.ge(0),
                    NSToDoInfoDao.Properties.Timestamp,false,num);
        }
        else{
            // One Appid equality per app id, handed to queryOr in a list next to the Timestamp
            // conditions.
            List<WhereCondition> condition = new ArrayList<>();
            for(String appId:appIds){
                condition.add(NSToDoInfoDao.Properties.Appid.eq(appId));
            }
            toDoInfos = NSDBToDoInfoTools.getInstance().queryOr(NSToDoInfoDao.Properties.Timestamp.ge(0),
                    NSToDoInfoDao.Properties.Timestamp.ge(0), condition,NSToDoInfoDao.Properties.Timestamp,false,num);
        }

        return toDoInfos!=null&&toDoInfos.size()>0?toDoInfos:null;
    }
}
