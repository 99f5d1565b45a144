/*
 * Receives a batch member lookup's merged result of found members and failed ids, or an error
 * message.
 */
package com.obvivex.appnest.contact.common;

import com.obvivex.appnest.base.net.getmembers.bean.NSGetMembersRspInfo;

public interface NSGetMultipleMemberInfoCallback {

    void onGetMemberInfoSuccess(NSGetMembersRspInfo rspInfo);

    void onGetMemberInfoFailure(String error);

}
