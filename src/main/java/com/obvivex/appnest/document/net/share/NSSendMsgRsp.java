package com.obvivex.appnest.document.net.share;

import com.obvivex.appnest.base.net.NSBaseResponseMsg;

/**
 * 消息推送应答（只有结果码）
 */
public class NSSendMsgRsp extends NSBaseResponseMsg {
}
