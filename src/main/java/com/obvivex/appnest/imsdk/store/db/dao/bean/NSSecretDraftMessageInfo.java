package com.obvivex.appnest.imsdk.store.db.dao.bean;

/**
 * A draft of a secret chat: the columns of NSDraftMessageInfo, kept in
 * NSSECRET_DRAFT_MESSAGE_INFO (NSSecretDraftMessageInfoDao).
 */
public class NSSecretDraftMessageInfo extends NSDraftMessageInfo {
    public NSSecretDraftMessageInfo() {
    }
}
