package com.obvivex.appnest.base.event.message;

/**
 * Posted when a member's photo id is found to differ from the cached one, so IM can refresh that
 * member's avatar.
 */
public class NSMemberPhotoChangeEvent {
    /**
     * IM account of the member whose avatar should be refreshed.
     */
    private final long imAccount;
    /**
     * The newly found photo id, which differs from the cached one.
     */
    private final String photoId;

    public NSMemberPhotoChangeEvent(long imAccount, String photoId) {
        this.imAccount = imAccount;
        this.photoId = photoId;
    }

    public long getImAccount() {
        return imAccount;
    }

    public String getPhotoId() {
        return photoId;
    }
}
