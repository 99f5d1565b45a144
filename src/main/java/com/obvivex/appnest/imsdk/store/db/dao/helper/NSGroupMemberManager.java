/*
 * Caches group member profiles in a static map keyed by member id, backed by a greenDAO table
 * reached through NSIMDaoHelper. Lookups check the map first, then the database, and ids found in
 * neither are queued in tmpNoCachMembers. A background handler thread drains that queue every 3
 * seconds and asks NSGroupManager for those profiles. A successful reply flows into
 * updateUserInfoDetail, which refreshes the map and then updates or inserts rows. LOCK_MEMBERLIST
 * guards the map and LOCK_TMPMEMBERLIST guards the queue; database work is skipped while
 * NSGlobal.inInit is false.
 */
package com.obvivex.appnest.imsdk.store.db.dao.helper;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.obvivex.appnest.base.log.NSLog;
import com.obvivex.appnest.base.model.NSGlobal;
import com.obvivex.appnest.im.R;
import com.obvivex.appnest.imsdk.net.impl.NSGroupManager;
import com.obvivex.appnest.imsdk.net.impl.callbacks.NSIMCommCallbacks;
import com.obvivex.appnest.imsdk.net.impl.okhttp.bean.getmembers.NSUserInfo;
import com.obvivex.appnest.imsdk.net.impl.okhttp.bean.getmembers.rsp.NSGetMembersRsp;
import com.obvivex.appnest.imsdk.net.util.NSIMStringUtils;
import com.obvivex.appnest.imsdk.net.util.NSIMUtil;
import com.obvivex.appnest.imsdk.store.db.dao.bean.NSGroupMembersInfo;
import com.obvivex.appnest.imsdk.store.db.dao.bean.NSGroupMembersInfoDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.greendao.AbstractDao;

public class NSGroupMemberManager extends NSIMDaoHelper<NSGroupMembersInfo> {
    public final static String TAG = NSGroupMemberManager.class.getName();
    /**
     * Guards the static cacheGroupMemberList; methods holding it also call
     * getGroupMembersInfoByMemberId, which takes it again, and this works because Java monitors
     * are reentrant.
     */
    private final static Object LOCK_MEMBERLIST = new Object();
    /**
     * Guards tmpNoCachMembers; in this class it is only ever taken inside LOCK_MEMBERLIST, never
     * the other way round, so the two locks keep one order.
     */
    private final static Object LOCK_TMPMEMBERLIST = new Object();

    @Override
    protected AbstractDao initDao() {
        return NSIMDaoMasterHelper.getInstance().getDao(NSGroupMembersInfo.class);
    }

    private NSGroupMemberManager() {
        synchronized (LOCK_MEMBERLIST) {
            // The map is static, so each new instance starts from an empty cache even if an
            // earlier instance had filled it.
            cacheGroupMemberList.clear();
        }
        HandlerThread thread = new HandlerThread("timer-thread");
        thread.start();
        // Each run of message 1 removes any other pending 1, drains the queue, then reschedules
        // itself, so at most one timer message waits and requests go out about every 3000 ms on
        // the background thread.
        Handler mHandler = new Handler(thread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1) {
                    removeMessages(1);
                    onTimer();
                    sendEmptyMessageDelayed(1, 3000);
                }
                super.handleMessage(msg);
            }
        };
        mHandler.sendEmptyMessageDelayed(1, 3000);
    }

    private static NSGroupMemberManager mInstance = null;
    /**
     * Static, so it is shared by every instance; the constructor and resetDao both clear it.
     */
    private static HashMap<Long, NSGroupMembersInfo> cacheGroupMemberList = new HashMap<>();
    /**
     * Ids missing from both cache and database, waiting for the next timer tick; being a list, an
     * id looked up several times before a tick appears several times.
     */
    private List<Long> tmpNoCachMembers = new ArrayList<>();

    @Override
    public void resetDao() {
        super.resetDao();
        mInstance = null;
        // Besides dropping the singleton, empties the shared cache so a later instance starts
        // without old members.
        synchronized (LOCK_MEMBERLIST) {
            cacheGroupMemberList.clear();
        }
    }

    public synchronized static NSGroupMemberManager getInstance() {
        if (mInstance == null) {
            mInstance = new NSGroupMemberManager();
        }
        return mInstance;
    }

    /**
     * With isLazy true an id already in the map keeps its entry: caching member 7 twice keeps the
     * first object. With isLazy false the later object replaces it. Null or empty lists are
     * ignored, and nothing is written to the database.
     */
    public void cacheMemberInfo(List<NSGroupMembersInfo> membersInfoList, boolean isLazy) {
        if (membersInfoList != null && membersInfoList.size() > 0) {
            synchronized (LOCK_MEMBERLIST) {
                for (NSGroupMembersInfo membersInfo : membersInfoList) {
                    if (isLazy) {
                        if (cacheGroupMemberList.containsKey(membersInfo.getMemberid())) {
                            continue;
                        } else {
                            cacheGroupMemberList.put(membersInfo.getMemberid(), membersInfo);
                        }
                    } else {
                        cacheGroupMemberList.put(membersInfo.getMemberid(), membersInfo);
                    }
                }
            }
        }
    }

    /**
     * 按简称、全名、用户名搜索
     */
    public List<NSGroupMembersInfo> searchGroupMembersInfo(String nicknameOrZoneVoipMobile) {
        if (!NSGlobal.inInit)
            return null;

        // Each column is matched with LIKE against %input% and the three tests are OR'ed; % or _
        // inside the input act as wildcards, and a null input becomes the text null through string
        // concatenation.
        return queryOr(
                NSGroupMembersInfoDao.Properties.ShortName.like("%" + nicknameOrZoneVoipMobile + "%"),
                NSGroupMembersInfoDao.Properties.FullName.like("%" + nicknameOrZoneVoipMobile + "%"),
                NSGroupMembersInfoDao.Properties.Username.like("%" + nicknameOrZoneVoipMobile + "%")
        );
    }

    /**
     * Reads only the in-memory map, with no database fallback and no queuing, unlike
     * getGroupMembersInfoByMemberId.
     */
    public NSGroupMembersInfo getMemberInfo(Long userId) {
        synchronized (LOCK_MEMBERLIST) {
            if (cacheGroupMemberList.containsKey(userId))
                return cacheGroupMemberList.get(userId);
            return null;
        }
    }

    private void onTimer() {
        try {
            // The queue is copied and cleared under its lock, so the network request runs without
            // holding it and new misses can keep arriving.
            List<Long> needReqMemberDetail = new ArrayList<>();
            synchronized (LOCK_TMPMEMBERLIST) {
                if (tmpNoCachMembers != null && tmpNoCachMembers.size() > 0) {
                    needReqMemberDetail.addAll(tmpNoCachMembers);
                    tmpNoCachMembers.clear();
                }
            }
            // An empty copy is passed as well; reqGroupMembers returns at once for it.
            reqGroupMembers(needReqMemberDetail);
        } catch (Exception e) {
            NSLog.e(e);
        }
    }

    private void reqGroupMembers(List<Long> needReqMemberDetail) {
        if (needReqMemberDetail != null && needReqMemberDetail.size() > 0) {

            // On success the reply is applied with group id 0 and notification on; with a non-zero
            // retCode the reply is dropped and those ids are not queued again here.
            NSIMCommCallbacks.GetGroupMembersCallback callback = new NSIMCommCallbacks.GetGroupMembersCallback() {
                public void onResult(int retCode, String retErrMsg, NSGetMembersRsp memberList) {
                    if (retCode == 0) {
                        NSGroupMemberManager.getInstance().updateUserInfoDetail(0, memberList, true);
                    }
                }
            };
            NSGroupManager.getInstance().getMemberInfos(needReqMemberDetail, callback);
        }
    }


    /**
     * Returns one entry per requested id, in the same order; an id with no known profile gets a
     * placeholder carrying the empty-account name string and is queued for the timer, so a later
     * fetch can fill it in.
     */
    public List<NSGroupMembersInfo> getGroupMemberInfos(long groupId, List<Long> memberIds) {
        List<NSGroupMembersInfo> groupMembers = new ArrayList<>();
        for (Long userId : memberIds) {
            NSGroupMembersInfo groupMembersInfo = getGroupMembersInfoByMemberId(userId);
            if (groupMembersInfo == null) {
                groupMembersInfo = new NSGroupMembersInfo();
                groupMembersInfo.setUsername(NSIMUtil.getString(R.string.ns_im_empty_account_name));
                groupMembersInfo.setMemberid(userId);
                synchronized (LOCK_TMPMEMBERLIST) {
                    tmpNoCachMembers.add(userId);
                }
            }
            groupMembers.add(groupMembersInfo);
        }
        return groupMembers;
    }

    public NSGroupMembersInfo getGroupMembersInfoByMemberId(long memberId) {
        // The database query below runs while LOCK_MEMBERLIST is held, so other cache readers wait
        // for it.
        synchronized (LOCK_MEMBERLIST) {
            if (cacheGroupMemberList.containsKey(memberId))
                return cacheGroupMemberList.get(memberId);

            // Cached members are returned even while inInit is false; past this point, a cache
            // miss then yields null without queuing the id.
            if (!NSGlobal.inInit)
                return null;

            List<NSGroupMembersInfo> groupMembersInfos = query(NSGroupMembersInfoDao.Properties.Memberid.eq(memberId));
            if (groupMembersInfos != null && groupMembersInfos.size() > 0) {
                NSGroupMembersInfo groupMembersInfo = groupMembersInfos.get(0);
                // The first matching row is cached, so later lookups for this id skip the
                // database.
                cacheGroupMemberList.put(groupMembersInfo.getMemberid(), groupMembersInfo);
                return groupMembersInfo;
            } else {
                synchronized (LOCK_TMPMEMBERLIST) {
                    tmpNoCachMembers.add(memberId);
                }
                return null;
            }
        }
    }

    /**
     * 更新用户详细信息
     *
     * @param memberList
     */
    public void updateUserInfoDetail(long GroupId, NSGetMembersRsp memberList, boolean isNotify) {
        // An empty user list skips the whole method, including the failIds handling below.
        if (memberList != null && memberList.getNSGetMembersRspInfo() != null
                && memberList.getNSGetMembersRspInfo().getUserInfoList().size() > 0) {
            List<NSUserInfo> userInfoList = memberList.getNSGetMembersRspInfo().getUserInfoList();
            List<NSGroupMembersInfo> newMemberInfos = new ArrayList<NSGroupMembersInfo>();
            List<NSGroupMembersInfo> updateMemberInfos = new ArrayList<NSGroupMembersInfo>();
            synchronized (LOCK_MEMBERLIST) {
                for (NSUserInfo memberInfo : userInfoList) {
                    //存在则更新，没有则插入
                    NSGroupMembersInfo groupMembersInfo = getGroupMembersInfoByMemberId(memberInfo.getImAccount());
                    if (groupMembersInfo != null) {
                        groupMembersInfo.setUsername(memberInfo.getUsername());
                        groupMembersInfo.setShortName(memberInfo.getShortName());
                        // Both QuanPin and FullName receive the reply's full name.
                        groupMembersInfo.setQuanPin(memberInfo.getFullName());
                        groupMembersInfo.setFullName(memberInfo.getFullName());
                        groupMembersInfo.setMemberid(memberInfo.getImAccount());
                        // 层级
                        groupMembersInfo.setExtend12(memberInfo.getPositionLevel());
                        // Extend3 is "0" for members the reply resolved and "1" for the failed ids
                        // handled below.
                        groupMembersInfo.setExtend3("0");
                        groupMembersInfo.setPinyinDesc(memberInfo.getPinyinDesc());
                        // groupMembersInfo came from getGroupMembersInfoByMemberId, which caches
                        // any database hit, so the setters above have already changed the cached
                        // object before this put.
                        cacheGroupMemberList.put(groupMembersInfo.getMemberid(), groupMembersInfo);
                        updateMemberInfos.add(groupMembersInfo);
                    } else {
                        groupMembersInfo = new NSGroupMembersInfo();
                        groupMembersInfo.setUsername(memberInfo.getUsername());
                        groupMembersInfo.setShortName(memberInfo.getShortName());
                        groupMembersInfo.setQuanPin(memberInfo.getFullName());
                        groupMembersInfo.setFullName(memberInfo.getFullName());
                        groupMembersInfo.setMemberid(memberInfo.getImAccount());
                        groupMembersInfo.setExtend12(memberInfo.getPositionLevel());
                        groupMembersInfo.setExtend3("0");
                        groupMembersInfo.setPinyinDesc(memberInfo.getPinyinDesc());
                        cacheGroupMemberList.put(groupMembersInfo.getMemberid(), groupMembersInfo);
                        newMemberInfos.add(groupMembersInfo);
                    }
                }
                List<String> failIds = memberList.getNSGetMembersRspInfo().getFailIds();
                if (failIds != null && failIds.size() > 0) {
                    for (String failId : failIds) {
                        if (NSIMStringUtils.areNotEmpty(failId)) {
                            // Each failed id is parsed with 0 given as the fallback to
                            // parseToLong, then looked up and stored under the parsed value.
                            NSGroupMembersInfo memberInfo = getGroupMembersInfoByMemberId(NSIMUtil.parseToLong(failId, 0));
                            if (memberInfo != null) {
                                memberInfo.setUsername(NSIMUtil.getString(R.string.ns_im_empty_account_name));
                                // Failed ids get fixed placeholder name fields; existing entries
                                // keep their FullName and Extend12 values.
                                memberInfo.setShortName("wzry");
                                memberInfo.setQuanPin("weizhirenyuan");
                                memberInfo.setMemberid(NSIMUtil.parseToLong(failId, 0));
                                memberInfo.setExtend3("1");
                                memberInfo.setPinyinDesc("wei|zhi|ren|yuan");
                                cacheGroupMemberList.put(memberInfo.getMemberid(), memberInfo);
                                updateMemberInfos.add(memberInfo);
                            } else {
                                NSGroupMembersInfo newMemberInfo = new NSGroupMembersInfo();
                                newMemberInfo.setUsername(NSIMUtil.getString(R.string.ns_im_empty_account_name));
                                newMemberInfo.setShortName("wzry");
                                newMemberInfo.setQuanPin("weizhirenyuan");
                                newMemberInfo.setExtend3("1");
                                newMemberInfo.setPinyinDesc("wei|zhi|ren|yuan");
                                newMemberInfo.setMemberid(NSIMUtil.parseToLong(failId, 0));
                                cacheGroupMemberList.put(newMemberInfo.getMemberid(), newMemberInfo);
                                newMemberInfos.add(newMemberInfo);
                            }
                        }
                    }
                }
            }

            // The cache has already changed by this point; only the database writes and the
            // notifications are skipped while inInit is false.
            if (!NSGlobal.inInit) {
                return;
            }

            if (updateMemberInfos.size() > 0) {
                update(updateMemberInfos);
            }
            if (newMemberInfos.size() > 0) {
                insert(newMemberInfos);
            }

            // Listeners are told only after the database writes, first for the group and then for
            // conversations; the timer path passes group id 0.
            if (isNotify) {
                getInstance().notifyChanged(GroupId, false);
                NSConversationSqlManager.getInstance().notifyDataChanged();
            }

        }
    }

    public void addGroupMembers(List<NSGroupMembersInfo> groupMembersInfos) {
        // A null list throws here, since size is called without a null check.
        if (groupMembersInfos.size() > 0) {
            List<NSGroupMembersInfo> newMemberInfos = new ArrayList<NSGroupMembersInfo>();
            List<NSGroupMembersInfo> updateMemberInfos = new ArrayList<NSGroupMembersInfo>();
            synchronized (LOCK_MEMBERLIST) {
                for (NSGroupMembersInfo groupMembersInfo : groupMembersInfos) {
                    //存在则更新，没有则插入
                    NSGroupMembersInfo mGroupMembersInfo = getGroupMembersInfoByMemberId(groupMembersInfo.getMemberid());

                    if (mGroupMembersInfo != null) {
                        mGroupMembersInfo.setUsername(groupMembersInfo.getUsername());
                        // A null department name keeps the stored one, while the other fields are
                        // copied even when null.
                        if (groupMembersInfo.getDepartmentFullName() != null) {
                            mGroupMembersInfo.setDepartmentFullName(groupMembersInfo.getDepartmentFullName());
                        }
                        mGroupMembersInfo.setShortName(groupMembersInfo.getShortName());
                        mGroupMembersInfo.setQuanPin(groupMembersInfo.getQuanPin());
                        mGroupMembersInfo.setMemberid(groupMembersInfo.getMemberid());
                        // Unlike updateUserInfoDetail, this path leaves FullName and Extend12
                        // unchanged on existing entries and unset on new ones.
                        mGroupMembersInfo.setExtend3("0");
                        mGroupMembersInfo.setPinyinDesc(groupMembersInfo.getPinyinDesc());
                        cacheGroupMemberList.put(mGroupMembersInfo.getMemberid(), mGroupMembersInfo);
                        updateMemberInfos.add(mGroupMembersInfo);
                    } else {
                        NSGroupMembersInfo newGroupMembersInfo = new NSGroupMembersInfo();
                        newGroupMembersInfo.setUsername(groupMembersInfo.getUsername());
                        if (groupMembersInfo.getDepartmentFullName() != null) {
                            newGroupMembersInfo.setDepartmentFullName(groupMembersInfo.getDepartmentFullName());
                        }
                        newGroupMembersInfo.setShortName(groupMembersInfo.getShortName());
                        newGroupMembersInfo.setQuanPin(groupMembersInfo.getQuanPin());
                        newGroupMembersInfo.setMemberid(groupMembersInfo.getMemberid());
                        newGroupMembersInfo.setExtend3("0");
                        newGroupMembersInfo.setPinyinDesc(groupMembersInfo.getPinyinDesc());
                        cacheGroupMemberList.put(newGroupMembersInfo.getMemberid(), newGroupMembersInfo);
                        newMemberInfos.add(newGroupMembersInfo);
                    }
                }
            }

            if (!NSGlobal.inInit) {
                return;
            }

            if (updateMemberInfos.size() > 0) {
                update(updateMemberInfos);
            }
            if (newMemberInfos.size() > 0) {
                insert(newMemberInfos);
            }

        }
    }
}
