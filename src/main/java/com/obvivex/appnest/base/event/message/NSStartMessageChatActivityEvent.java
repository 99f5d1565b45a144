package com.obvivex.appnest.base.event.message;

import com.obvivex.appnest.base.bean.NSBaseBundleInfo;
import com.obvivex.appnest.base.net.getmemberinfo.bean.NSGetMemberRspInfo;
import com.obvivex.appnest.imsdk.store.db.dao.bean.NSIMCommNormalMessage;

/**
 * Asks IM to open a chat, and is also the bundle of the chat page. memberRspInfo names the peer
 * (a member, or a group when its fromGroup is 1). chatType 1 opens a secret chat. messageObj, when
 * set, is a message to scroll to, as from a search result.
 */
public class NSStartMessageChatActivityEvent extends NSBaseBundleInfo {
    /**
     * Kept fixed because this event also travels as a serialized page bundle.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Page the chat is opened from.
     */
    public enum FromType {
        MEMBERINFODETAIL,
        SEARCH,
        MESSAGELIST
    }

    private FromType fromType;
    /**
     * The peer of the chat. It is a group when its fromGroup is 1, otherwise a member.
     */
    private NSGetMemberRspInfo memberRspInfo;
    /**
     * The value 1 opens a secret chat.
     */
    private int chatType;
    /**
     * A message to scroll to once the chat opens, such as a search hit. Null when there is none.
     */
    private NSIMCommNormalMessage messageObj;

    public NSStartMessageChatActivityEvent(FromType fromType) {
        this.fromType = fromType;
    }

    public NSGetMemberRspInfo getMemberRspInfo() {
        return memberRspInfo;
    }

    public void setMemberRspInfo(NSGetMemberRspInfo memberRspInfo) {
        this.memberRspInfo = memberRspInfo;
    }

    public int getChatType() {
        return chatType;
    }

    public void setChatType(int chatType) {
        this.chatType = chatType;
    }

    public void setMessageObj(NSIMCommNormalMessage messageObj) {
        this.messageObj = messageObj;
    }

    public NSIMCommNormalMessage getMessageObj() {
        return messageObj;
    }
}
