package com.dravaria.portal;

import com.dravaria.IesNetUtil;

/**
 * The 16-byte portal packet header: version, type, CHAP/PAP, reserved, serial number, request id,
 * user IP, user port, error code and attribute count.
 */
final class PacketHeader {

    /**
     * Wire layout in field order: four 1-byte fields, serialNo 2, reqId 2, userIp 4, userPort 2,
     * errCode 1 and attrNum 1, which makes 16 bytes. New headers start at version 2.
     */
    byte version = 2;
    byte pktType;
    byte chapPap;
    byte reserved;
    short serialNo;
    /** 2 bytes on the wire; shorter values are zero-filled, longer ones cut. */
    byte[] reqId = new byte[2];
    byte[] userIp = new byte[4];
    short userPort;
    byte errCode;
    byte attrNum;
    /** Where the packet goes; 2 for the portal server. Not sent. */
    int destType;

    PacketHeader() {
    }

    PacketHeader(byte pktType) {
        this.pktType = pktType;
    }

    PacketHeader(PacketHeader other) {
        this.version = other.version;
        this.pktType = other.pktType;
        this.chapPap = other.chapPap;
        this.reserved = other.reserved;
        this.serialNo = other.serialNo;
        // A null array in the source becomes a zero-filled one of wire length (2 or 4 bytes);
        // otherwise it is cloned, so changing the copy's bytes leaves the original intact.
        this.reqId = other.reqId == null ? new byte[2] : other.reqId.clone();
        this.userIp = other.userIp == null ? new byte[4] : other.userIp.clone();
        this.userPort = other.userPort;
        this.errCode = other.errCode;
        this.attrNum = other.attrNum;
        this.destType = other.destType;
    }

    @Override
    public String toString() {
        return "Header: version=" + version + " pktType=" + pktType + " chapPap=" + chapPap
                + " reserved=" + reserved + " serialNo=" + serialNo
                + " reqId=" + IesNetUtil.bytesToHex(reqId) + " userIp=" + IesNetUtil.bytesToHex(userIp)
                + " userPort=" + userPort + " errCode=" + errCode + " attrNum=" + attrNum + "\n";
    }
}
