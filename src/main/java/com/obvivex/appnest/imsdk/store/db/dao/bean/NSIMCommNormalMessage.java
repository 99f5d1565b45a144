package com.obvivex.appnest.imsdk.store.db.dao.bean;

import java.io.Serializable;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.Transient;

/**
 * One chat message: a row of NSIMCOMM_NORMAL_MESSAGE (NSIMCommNormalMessageDao), and also the
 * object the IM server's type-1 packet is parsed into by fastjson (JSON keys msgid, sender,
 * sendername, receiver, receivername, sessionid, isgroup, primsg, encrypt, mime,
 * messagebodytype, content, extend, time, terminaltype, type). Secret messages use the subclass
 * NSSecretIMCommNormalMessage and its own table.
 */
@Entity
public class NSIMCommNormalMessage implements Serializable {
    /**
     * Changing this makes earlier serialized messages unreadable.
     */
    private static final long serialVersionUID = 1L;

    /** local row id, assigned by SQLite on insert */
    @Id(autoincrement = true)
    private Long id;
    /** server message id; the local sequence until the server has answered */
    private long msgid;
    /** client sequence of a message sent from this device */
    private long localseq;
    /** chat the message belongs to: the group id, or the peer's account */
    private long sessionId;
    private long sender;
    private String sendername;
    private long receiver;
    private String receivername;
    /** server time in ms */
    private long time;
    /** local time in ms the message was stored or sent */
    private long receiveTime;
    /** packet type, 1 for a chat message */
    private int type;
    /** 1 = group message */
    private int isgroup;
    /** 1 = secret (burn-after-read) message */
    private int primsg;
    /** 1 = the attached file is encrypted */
    private int encrypt;
    /** terminal the message was sent from */
    public int terminalType;
    /** txt, image, file, voice, location, smallvideo, video, cloudfile, cloudimage, linkmsg, vcard, groupnotice, sysnotice, revise */
    private String mime;
    /** 1 txt, 2 image, 3 file, 4 voice, 5 location, 13 smallvideo, 15 video, 16 cloudfile, 27 cloudimage, 28 appmsg, 29 vcard, 30 linkmsg, 32 groupnotice, 33 revoked */
    private int messagebodytype;
    /** plain text, or the JSON of the content class of the mime */
    private String content;
    /** text as typed, before sensitive words were masked */
    private String originalContent;
    /** sensitive words found in the text */
    private String sensitivewords;
    /** 1 unread, 2 read */
    private int read_status;
    /** 1 sending, 0 sent, -1 failed */
    private int send_status;
    /** 1 inbox, 2 sent, 4 outbox */
    private int box_type;
    /** 1 sending, 0 sent, -1 failed */
    private int messagestate;
    /** 1 downloading, 2 done, -1 failed, -2 paused */
    private int mediadownloadstatus;
    /** download progress in whole percent */
    private long progress;
    /** local file of the media */
    private String localpath;
    /** local thumbnail of an image or video */
    private String thumbnaillocalpath;
    private String filename;
    /** file size in bytes, as text */
    private String filelength;
    /** position level of the receiver, null when unknown */
    private Integer receiverPositionLevel;
    private String extend;
    /** "1" when the message mentions me */
    private String extend1;
    /** time in ms a secret message was read (burn countdown start), null or <= 0 while unread */
    private Long extend10;
    /** next block to upload when an upload resumes */
    private Integer extend12;
    /** 1 = secret message read and set to burn */
    private int extend13;

    /** search keyword to highlight when the message is shown as a search result, not stored */
    private transient String keyWord;

    /** 1 when the download fetches only the thumbnail, not stored */
    @Transient
    public int downloadType;

    /**
     * greenDAO builds loaded rows through this constructor with the fields in declaration order. A
     * new column therefore needs a parameter in the matching place.
     */
    public NSIMCommNormalMessage(Long id,
            long msgid,
            long localseq,
            long sessionId,
            long sender,
            String sendername,
            long receiver,
            String receivername,
            long time,
            long receiveTime,
            int type,
            int isgroup,
            int primsg,
            int encrypt,
            int terminalType,
            String mime,
            int messagebodytype,
            String content,
            String originalContent,
            String sensitivewords,
            int read_status,
            int send_status,
            int box_type,
            int messagestate,
            int mediadownloadstatus,
            long progress,
            String localpath,
            String thumbnaillocalpath,
            String filename,
            String filelength,
            Integer receiverPositionLevel,
            String extend,
            String extend1,
            Long extend10,
            Integer extend12,
            int extend13) {
        this.id = id;
        this.msgid = msgid;
        this.localseq = localseq;
        this.sessionId = sessionId;
        this.sender = sender;
        this.sendername = sendername;
        this.receiver = receiver;
        this.receivername = receivername;
        this.time = time;
        this.receiveTime = receiveTime;
        this.type = type;
        this.isgroup = isgroup;
        this.primsg = primsg;
        this.encrypt = encrypt;
        this.terminalType = terminalType;
        this.mime = mime;
        this.messagebodytype = messagebodytype;
        this.content = content;
        this.originalContent = originalContent;
        this.sensitivewords = sensitivewords;
        this.read_status = read_status;
        this.send_status = send_status;
        this.box_type = box_type;
        this.messagestate = messagestate;
        this.mediadownloadstatus = mediadownloadstatus;
        this.progress = progress;
        this.localpath = localpath;
        this.thumbnaillocalpath = thumbnaillocalpath;
        this.filename = filename;
        this.filelength = filelength;
        this.receiverPositionLevel = receiverPositionLevel;
        this.extend = extend;
        this.extend1 = extend1;
        this.extend10 = extend10;
        this.extend12 = extend12;
        this.extend13 = extend13;
    }

    /**
     * Used when fastjson parses a packet and when greenDAO needs an empty entity. Every field
     * starts at 0 or null.
     */
    public NSIMCommNormalMessage() {
    }

    /**
     * Null for a message not yet stored.
     */
    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getMsgid() {
        return this.msgid;
    }

    /**
     * Replacing the local sequence with the server id can move the message in the sort below, so
     * re-sort after the change.
     */
    public void setMsgid(long msgid) {
        this.msgid = msgid;
    }

    public long getLocalseq() {
        return this.localseq;
    }

    public void setLocalseq(long localseq) {
        this.localseq = localseq;
    }

    public long getSessionId() {
        return this.sessionId;
    }

    public void setSessionId(long sessionId) {
        this.sessionId = sessionId;
    }

    public long getSender() {
        return this.sender;
    }

    public void setSender(long sender) {
        this.sender = sender;
    }

    public String getSendername() {
        return this.sendername;
    }

    public void setSendername(String sendername) {
        this.sendername = sendername;
    }

    public long getReceiver() {
        return this.receiver;
    }

    public void setReceiver(long receiver) {
        this.receiver = receiver;
    }

    public String getReceivername() {
        return this.receivername;
    }

    public void setReceivername(String receivername) {
        this.receivername = receivername;
    }

    public long getTime() {
        return this.time;
    }

    /**
     * Changing the time moves the message in sort order only among messages with equal msgid.
     */
    public void setTime(long time) {
        this.time = time;
    }

    public long getReceiveTime() {
        return this.receiveTime;
    }

    public void setReceiveTime(long receiveTime) {
        this.receiveTime = receiveTime;
    }

    public int getType() {
        return this.type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getIsgroup() {
        return this.isgroup;
    }

    public void setIsgroup(int isgroup) {
        this.isgroup = isgroup;
    }

    public int getPrimsg() {
        return this.primsg;
    }

    public void setPrimsg(int primsg) {
        this.primsg = primsg;
    }

    public int getEncrypt() {
        return this.encrypt;
    }

    public void setEncrypt(int encrypt) {
        this.encrypt = encrypt;
    }

    public int getTerminalType() {
        return this.terminalType;
    }

    /**
     * terminalType is also public, so it can change without this setter.
     */
    public void setTerminalType(int terminalType) {
        this.terminalType = terminalType;
    }

    public String getMime() {
        return this.mime;
    }

    public void setMime(String mime) {
        this.mime = mime;
    }

    public int getMessagebodytype() {
        return this.messagebodytype;
    }

    public void setMessagebodytype(int messagebodytype) {
        this.messagebodytype = messagebodytype;
    }

    public String getContent() {
        return this.content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getOriginalContent() {
        return this.originalContent;
    }

    public void setOriginalContent(String originalContent) {
        this.originalContent = originalContent;
    }

    public String getSensitivewords() {
        return this.sensitivewords;
    }

    public void setSensitivewords(String sensitivewords) {
        this.sensitivewords = sensitivewords;
    }

    public int getRead_status() {
        return this.read_status;
    }

    public void setRead_status(int read_status) {
        this.read_status = read_status;
    }

    public int getSend_status() {
        return this.send_status;
    }

    /**
     * send_status and messagestate share the codes 1 sending, 0 sent, -1 failed. Each setter
     * changes only its own field.
     */
    public void setSend_status(int send_status) {
        this.send_status = send_status;
    }

    public int getBox_type() {
        return this.box_type;
    }

    public void setBox_type(int box_type) {
        this.box_type = box_type;
    }

    public int getMessagestate() {
        return this.messagestate;
    }

    public void setMessagestate(int messagestate) {
        this.messagestate = messagestate;
    }

    public int getMediadownloadstatus() {
        return this.mediadownloadstatus;
    }

    public void setMediadownloadstatus(int mediadownloadstatus) {
        this.mediadownloadstatus = mediadownloadstatus;
    }

    public long getProgress() {
        return this.progress;
    }

    /**
     * Not clamped; values outside 0 to 100 are stored as given.
     */
    public void setProgress(long progress) {
        this.progress = progress;
    }

    public String getLocalpath() {
        return this.localpath;
    }

    public void setLocalpath(String localpath) {
        this.localpath = localpath;
    }

    public String getThumbnaillocalpath() {
        return this.thumbnaillocalpath;
    }

    public void setThumbnaillocalpath(String thumbnaillocalpath) {
        this.thumbnaillocalpath = thumbnaillocalpath;
    }

    public String getFilename() {
        return this.filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    /**
     * Text, not a number, and it may be null. Check it and parse it before doing arithmetic.
     */
    public String getFilelength() {
        return this.filelength;
    }

    public void setFilelength(String filelength) {
        this.filelength = filelength;
    }

    /**
     * Boxed so that null can mean unknown. Unboxing a null throws NullPointerException.
     */
    public Integer getReceiverPositionLevel() {
        return this.receiverPositionLevel;
    }

    public void setReceiverPositionLevel(Integer receiverPositionLevel) {
        this.receiverPositionLevel = receiverPositionLevel;
    }

    public String getExtend() {
        return this.extend;
    }

    public void setExtend(String extend) {
        this.extend = extend;
    }

    public String getExtend1() {
        return this.extend1;
    }

    public void setExtend1(String extend1) {
        this.extend1 = extend1;
    }

    /**
     * Unboxing a null throws NullPointerException, so test for null as well as for <= 0.
     */
    public Long getExtend10() {
        return this.extend10;
    }

    public void setExtend10(Long extend10) {
        this.extend10 = extend10;
    }

    /**
     * May be null; check before unboxing.
     */
    public Integer getExtend12() {
        return this.extend12;
    }

    public void setExtend12(Integer extend12) {
        this.extend12 = extend12;
    }

    public int getExtend13() {
        return this.extend13;
    }

    public void setExtend13(int extend13) {
        this.extend13 = extend13;
    }

    /**
     * keyWord is transient, so it is neither stored in the table nor serialized. It is null after
     * either round trip.
     */
    public String getKeyWord() {
        return keyWord;
    }

    public void setKeyWord(String keyWord) {
        this.keyWord = keyWord;
    }

    /**
     * Sorts messages oldest first: by server msgid, then by time, then by local sequence, so the
     * last element is the newest message.
     */
    public static void sort(List<? extends NSIMCommNormalMessage> list) {
        // Null and one-element lists are left untouched. Collections.sort is stable, so messages
        // equal on all three keys keep their input order.
        if (list == null || list.size() < 2) {
            return;
        }
        // The list must be modifiable; an unmodifiable list throws UnsupportedOperationException.
        Collections.sort(list, ORDER);
    }

    /**
     * Typed on the base class, so lists of subclasses such as NSSecretIMCommNormalMessage sort
     * with it too. It holds no state and can be shared across threads.
     */
    private static final Comparator<NSIMCommNormalMessage> ORDER = new Comparator<NSIMCommNormalMessage>() {
        @Override
        public int compare(NSIMCommNormalMessage lhs, NSIMCommNormalMessage rhs) {
            // Compared with < rather than by subtraction, because subtracting longs can overflow:
            // Long.MAX_VALUE - (-1) wraps to a negative number. msgid alone decides whenever it
            // differs, so msgid 10 at time 2000 sorts before msgid 12 at time 1000.
            if (lhs.msgid != rhs.msgid) {
                return lhs.msgid < rhs.msgid ? -1 : 1;
            }
            // Reached only for equal msgid.
            if (lhs.time != rhs.time) {
                return lhs.time < rhs.time ? -1 : 1;
            }
            // Last tie-break, used only when both msgid and time are equal.
            if (lhs.localseq != rhs.localseq) {
                return lhs.localseq < rhs.localseq ? -1 : 1;
            }
            // Returns 0 only when msgid, time and localseq all match.
            return 0;
        }
    };
}
