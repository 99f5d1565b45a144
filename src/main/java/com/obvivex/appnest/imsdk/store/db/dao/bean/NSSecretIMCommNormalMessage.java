package com.obvivex.appnest.imsdk.store.db.dao.bean;

import org.greenrobot.greendao.annotation.Entity;

/**
 * A secret (burn-after-read) chat message: the same columns as NSIMCommNormalMessage, kept in
 * its own table NSSECRET_IMCOMM_NORMAL_MESSAGE (NSSecretIMCommNormalMessageDao). Server packets
 * are parsed into this class whether secret or not, so it can be stored in either table.
 */
@Entity
public class NSSecretIMCommNormalMessage extends NSIMCommNormalMessage {
    private static final long serialVersionUID = 1L;

    public NSSecretIMCommNormalMessage() {
    }
}
