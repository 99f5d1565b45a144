/*
 * Receives the outcome of a single-member lookup: the member info on success, or an error message.
 */
package com.obvivex.appnest.contact.common;

import com.obvivex.appnest.base.net.getmemberinfo.bean.NSGetMemberRspInfo;

public interface NSGetMemberInfoCallback {

    void onGetMemberInfoSuccess(NSGetMemberRspInfo rspinfo);

    void onGetMemberInfoFailure(String error);

}
