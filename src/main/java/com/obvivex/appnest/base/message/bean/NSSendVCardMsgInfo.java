/*
 * Adds the card type, name and telephone number to the receiver fields; the type int is passed
 * through unchanged and not interpreted here, and none of the three can change after construction.
 */
package com.obvivex.appnest.base.message.bean;

/**
 * Outgoing contact card: card type, name and telephone number.
 */
public class NSSendVCardMsgInfo extends NSSendBaseMsgInfo {
    private int type;
    private String name;
    private String telephone;

    public NSSendVCardMsgInfo(long receiver, String receiverName, boolean groupMsg,
                              int type, String name, String telephone) {
        super(receiver, receiverName, groupMsg);
        this.type = type;
        this.name = name;
        this.telephone = telephone;
    }

    public int getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public String getTelephone() {
        return telephone;
    }
}
