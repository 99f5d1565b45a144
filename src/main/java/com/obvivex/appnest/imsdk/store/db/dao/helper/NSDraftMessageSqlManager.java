/*
 * Stores chat drafts keyed by session id in a local greenDAO table, using the insert, query,
 * update and delete calls of the shared NSIMDaoHelper base. Each public method first checks
 * NSGlobal.inInit and does nothing, or returns null, while it is false. Every exception is caught
 * and logged through NSLog rather than rethrown. getInstance lazily builds one shared manager with
 * isSecretChat false, and resetDao drops it.
 */
package com.obvivex.appnest.imsdk.store.db.dao.helper;

import com.obvivex.appnest.base.log.NSLog;
import com.obvivex.appnest.base.model.NSGlobal;
import com.obvivex.appnest.imsdk.store.db.dao.bean.NSDraftMessageInfo;
import com.obvivex.appnest.imsdk.store.db.dao.bean.NSDraftMessageInfoDao;
import com.obvivex.appnest.imsdk.store.db.dao.bean.NSSecretDraftMessageInfoDao;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;

/**
 * 草稿
 */
public class NSDraftMessageSqlManager extends NSIMDaoHelper<NSDraftMessageInfo> {
    public final static String TAG = NSDraftMessageSqlManager.class.getName();

    @Override
    protected AbstractDao initDao() {
        return NSIMDaoMasterHelper.getInstance().getDao(NSDraftMessageInfo.class);
    }

    private static NSDraftMessageSqlManager mInstance = null;
    
    /**
     * Selects which generated Properties class supplies the SessionId column in getDraftMessage;
     * getInstance always passes false, so only a caller of the protected constructor can set it
     * true.
     */
    protected boolean isSecretChat = false;
    
    protected NSDraftMessageSqlManager(boolean b)
    {
    	isSecretChat = b;
    }
    
    @Override
    public void resetDao() {
        super.resetDao();
        // Clearing the singleton makes the next getInstance call build a fresh manager instead of
        // reusing this one.
        mInstance = null;
    }

    public synchronized static NSDraftMessageSqlManager getInstance() {
        if (mInstance == null) {
            mInstance = new NSDraftMessageSqlManager(false);
        }
        return mInstance;
    }

    /**
     * 保存聊天草稿
     *
     * @param message
     */
    public void saveDraftMessage(NSDraftMessageInfo message) {
        try {
            if (!NSGlobal.inInit)
                return;

            insert(message, true);
        } catch (Exception e) {
            NSLog.e(e);
        }
    }

    /**
     * 获取聊天草稿
     *
     * @param sessionID
     * @return
     */
    public NSDraftMessageInfo getDraftMessage(long sessionID) {
        try {
            if (!NSGlobal.inInit)
                return null;
            
            List<NSDraftMessageInfo> draftMessageInfos = null;
            if (isSecretChat)
            {
                draftMessageInfos = query(NSSecretDraftMessageInfoDao.Properties.SessionId.eq(sessionID));
            }
            else
            {
            	draftMessageInfos = query(NSDraftMessageInfoDao.Properties.SessionId.eq(sessionID));
            }
            // Only the first matching row is returned, and any others with the same session id are
            // ignored; an empty or null result falls through to null.
            if (draftMessageInfos != null && draftMessageInfos.size() > 0) {
                return draftMessageInfos.get(0);
            }
        } catch (Exception e) {
            NSLog.e(e);
        }

        return null;
    }

    /**
     * 删除聊天草稿
     *
     * @param sessionID
     */
    public void deleteDraftMessageBySessionId(long sessionID) {
        try {
            if (!NSGlobal.inInit)
                return;

            // A lookup followed by a delete, so nothing happens when the session has no draft, and
            // only the first matching draft is removed.
            NSDraftMessageInfo draftMessageInfo = getDraftMessage(sessionID);
            if (draftMessageInfo != null) {
                delete(draftMessageInfo);
            }
        } catch (Exception e) {
            NSLog.e(e);
        }
    }

    /**
     * 更新聊天草稿
     *
     * @param message
     */
    public void updateDraftMessage(NSDraftMessageInfo message) {
        try {
            if (!NSGlobal.inInit)
                return;

            update(message);
        } catch (Exception e) {
            NSLog.e(e);
        }
    }

    /**
     * 删除聊天草稿
     *
     * @param message
     */
    public void deleteDraftMessage(NSDraftMessageInfo message) {
        try {
            if (!NSGlobal.inInit)
                return;

            delete(message);
        } catch (Exception e) {
            NSLog.e(e);
        }
    }
}
