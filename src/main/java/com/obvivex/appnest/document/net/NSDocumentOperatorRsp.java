/*
 * Answer to a documentOperator call with nothing beyond the base result; message number 1502 tells
 * it apart from other responses.
 */
package com.obvivex.appnest.document.net;

import com.obvivex.appnest.base.net.NSBaseResponseMsg;

/**
 * documentOperator 应答（只有结果码）
 */
public class NSDocumentOperatorRsp extends NSBaseResponseMsg {

    public NSDocumentOperatorRsp() {
        setMsgno(1502);
    }
}
