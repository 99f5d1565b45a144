package com.obvivex.appnest.imsdk.store.db.dao.bean;

/**
 * A secret-chat conversation: the columns of NSIThreadInfo, kept in NSSECRET_ITHREAD_INFO
 * (NSSecretIThreadInfoDao).
 */
public class NSSecretIThreadInfo extends NSIThreadInfo {
    public NSSecretIThreadInfo() {
    }
}
