package com.obvivex.appnest.base.message.bean;

/**
 * Target of an outgoing IM message: the receiver (an IM account, or a group id when groupMsg is
 * true), its display name, whether the message belongs to a secret (private) chat and whether it
 * is encrypted. receiverPositionLevel is the peer's position level in one-to-one chats, or null
 * when unknown. Used alone to forward existing messages; the subclasses add the content.
 */
public class NSSendBaseMsgInfo {
    /**
     * Read as an IM account or as a group id, depending on groupMsg.
     */
    private long receiver;
    private String receiverName;
    private boolean groupMsg;
    private boolean privateMsg;
    private boolean encrypt;
    private Integer receiverPositionLevel;

    /**
     * Leaves receiver at 0, all flags false and the position level null. The target has to be set
     * through the setters.
     */
    public NSSendBaseMsgInfo() {
    }

    /**
     * privateMsg, encrypt and receiverPositionLevel keep their defaults (false, false, null) until
     * set separately.
     */
    public NSSendBaseMsgInfo(long receiver, String receiverName, boolean groupMsg) {
        this.receiver = receiver;
        this.receiverName = receiverName;
        this.groupMsg = groupMsg;
    }

    /**
     * Copies the whole target of another message, so a resent message goes where the original
     * went.
     */
    protected NSSendBaseMsgInfo(NSSendBaseMsgInfo target) {
        // A null target leaves every field at its default.
        if (target != null) {
            this.receiver = target.receiver;
            this.receiverName = target.receiverName;
            this.groupMsg = target.groupMsg;
            this.privateMsg = target.privateMsg;
            this.encrypt = target.encrypt;
            this.receiverPositionLevel = target.receiverPositionLevel;
        }
    }

    public long getReceiver() {
        return receiver;
    }

    public void setReceiver(long receiver) {
        this.receiver = receiver;
    }

    public String getReceiverName() {
        return receiverName;
    }

    public void setReceiverName(String receiverName) {
        this.receiverName = receiverName;
    }

    public boolean isGroupMsg() {
        return groupMsg;
    }

    public void setGroupMsg(boolean groupMsg) {
        this.groupMsg = groupMsg;
    }

    public boolean isPrivateMsg() {
        return privateMsg;
    }

    public void setPrivateMsg(boolean privateMsg) {
        this.privateMsg = privateMsg;
    }

    public boolean isEncrypt() {
        return encrypt;
    }

    public void setEncrypt(boolean encrypt) {
        this.encrypt = encrypt;
    }

    public Integer getReceiverPositionLevel() {
        return receiverPositionLevel;
    }

    public void setReceiverPositionLevel(Integer receiverPositionLevel) {
        this.receiverPositionLevel = receiverPositionLevel;
    }
}
