/*
 * Builds one portal packet in two steps. addAttr encodes each value as a type byte, a length byte
 * and the value bytes into a 1368-byte buffer, and adds a log line that masks byte-array values of
 * id 33 and any value of id 102. build then lays out a 32-byte head from the PacketHeader, appends
 * the buffer, and writes an MD5 digest into bytes 16 to 31. The digest covers the packet with
 * those bytes at zero, followed by the first srcMacType bytes of dstMac when dstMac is given.
 * logSendCode logs a request label, the header text and the collected attribute lines.
 */
package com.dravaria.portal;

import com.dravaria.IesNetUtil;
import com.dravaria.Logger;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * To build the portal packet
 * 
 */
final class PortalPacketBuilder
{
    private PacketHeader header;
    private byte[] buffer;
    private int bufferLength;
    /**
     * Counts only attributes actually written; build stores it in one head byte, so more than 255
     * attributes would wrap.
     */
    private int attrCount;
    private String logText;

    public PortalPacketBuilder()
    {
        this.header = new PacketHeader();
        // All attributes together, each taking its value length plus 2, must fit in these 1368
        // bytes; otherwise addAttr indexes past the end and an ArrayIndexOutOfBoundsException is
        // thrown.
        this.buffer = new byte[1368];
        this.bufferLength = 0;
        this.attrCount = 0;
        this.logText = "";
    }

    public PortalPacketBuilder(PacketHeader header)
    {
        this.header = new PacketHeader(header);
        this.buffer = new byte[1368];
        this.bufferLength = 0;
        this.attrCount = 0;
        this.logText = "";
    }

    /**
     * Returns false only for a null value; a value of any type other than Byte, Integer, Long,
     * byte[] or String leaves value null, so nothing is written or counted, yet true is returned.
     */
    public final boolean addAttr(int attrId, Object valueObj)
    {
        if (valueObj == null)
        {
            Logger.saveDetailInfo("PortalPacketBuilder::addAttr: valueObj is null");
            return false;
        }

        byte[] value = null;

        if (valueObj instanceof Byte)
        {
            Byte byte_value = (Byte) valueObj;
            logText += PortalPrefs.getAttrName(attrId) + ":    " + byte_value + "\n";
            value = new byte[1];
            value[0] = byte_value.byteValue();
        }
        else if (valueObj instanceof Integer)
        {
            Integer int_value = (Integer) valueObj;
            logText += PortalPrefs.getAttrName(attrId) + ":    " + int_value + "\n";
            value = IesNetUtil.intToBytes(int_value);
        }
        else if (valueObj instanceof Long)
        {
            Long long_value = (Long) valueObj;
            // user id is logged as hex
            if (attrId == 100)
            {
                logText += PortalPrefs.getAttrName(attrId) + ":    ";
                logText += IesNetUtil.bytesToHex(IesNetUtil.longToBytes(long_value));
                logText += "\n";
            }
            else
            {
                logText += PortalPrefs.getAttrName(attrId) + ":    " + long_value + "\n";
            }
            value = IesNetUtil.longToBytes(long_value);
        }
        else if (valueObj instanceof byte[])
        {
            byte[] byte_array = (byte[]) valueObj;
            value = byte_array;
            // relay message and password are masked in the log
            if (attrId == 33)
            {
                logText += PortalPrefs.getAttrName(attrId) + ":******";
            }
            else if (attrId == 101)
            {
                // Id 101 bytes are logged as text decoded with the platform default charset.
                logText += PortalPrefs.getAttrName(attrId) + ":    " + new String(value);
            }
            else if (attrId == 102)
            {
                logText += PortalPrefs.getAttrName(attrId) + ":******";
            }
            else
            {
                logText += PortalPrefs.getAttrName(attrId) + ":    " + IesNetUtil.bytesToHex(value);
            }
            logText += "\n";
        }
        else if (valueObj instanceof String)
        {
            String str_value = (String) valueObj;
            if (attrId == 102)
            {
                logText += PortalPrefs.getAttrName(attrId) + ":******";
            }
            else
            {
                logText += PortalPrefs.getAttrName(attrId) + ":    " + str_value;
            }
            logText += "\n";

            // ip address attributes are sent as address bytes
            if (attrId == 103
                    || attrId == 104
                    || attrId == 126
                    || attrId == 127)
            {
                value = IesNetUtil.resolveAddressBytes(str_value);
            }
            else
            {
                // getBytes uses the platform default charset, so non-ASCII text can encode
                // differently between devices.
                value = str_value.getBytes();
            }
        }

        if (value != null)
        {
            // type (1 byte), length (1 byte, includes these 2 bytes), value
            buffer[bufferLength] = (byte)attrId;
            bufferLength += 1;
            // The length is cast to one byte: a 4-byte value gives 6, while a 254-byte value gives
            // 256, which is stored as 0.
            buffer[bufferLength] = (byte)(value.length + 2);
            bufferLength += 1;
            System.arraycopy(value, 0, buffer, bufferLength, value.length);
            bufferLength += value.length;
            attrCount++;
        }
        return true;
    }

    public final byte[] build(byte[] dstMac, int srcMacType)
    {
        // Example: attributes of 6 and 10 bytes give a bufferLength of 16 and a 48-byte packet.
        byte[] output = new byte[32 + bufferLength];

        // head bytes 00-15
        header.attrNum = (byte) attrCount;
        output[0] = header.version;
        output[1] = header.pktType;
        output[2] = header.chapPap;
        output[3] = header.reserved;
        System.arraycopy(IesNetUtil.shortToBytes(header.serialNo), 0, output,
                4, 2);
        // At most 2 bytes of reqId are copied; a shorter array leaves the rest zero.
        System.arraycopy(header.reqId, 0, output,
                6, Math.min(2, header.reqId.length));
        // userIp must hold at least 4 bytes, or arraycopy throws.
        System.arraycopy(header.userIp, 0, output, 8,
                4);
        System.arraycopy(IesNetUtil.shortToBytes(header.userPort), 0, output,
                12, 2);
        output[14] = header.errCode;
        output[15] = header.attrNum;

        // authenticator 16-31 and zero bytes
        for (int i = 0; i < 16; ++i)
        {
            output[16 + i] = 0;
        }

        System.arraycopy(buffer, 0, output, 32,
                bufferLength);

        // MD5 authenticator over the packet, followed by the extra data if given
        byte[] zeroOutput = output;
        if (dstMac == null)
        {
            try
            {
                MessageDigest algorithm = MessageDigest.getInstance("MD5");
                byte[] digest = algorithm.digest(zeroOutput);
                System.arraycopy(digest, 0, output, 16,
                        digest.length);
            }
            catch (NoSuchAlgorithmException e)
            {
                Logger.saveExceptionToFile(e);
            }
        }
        else
        {
            // srcMacType is used as a byte count: with 6, the first 6 bytes of dstMac follow the
            // 32 + bufferLength packet bytes in the hashed input, so dstMac must have at least
            // that many.
            byte[] zeroOutputAndType = new byte[zeroOutput.length + srcMacType];
            System.arraycopy(output, 0, zeroOutputAndType, 0,
                    zeroOutput.length);
            System.arraycopy(dstMac, 0, zeroOutputAndType,
                    zeroOutput.length, srcMacType);
            try
            {
                MessageDigest algorithm = MessageDigest.getInstance("MD5");
                byte[] digest = algorithm.digest(zeroOutputAndType);
                System.arraycopy(digest, 0, output, 16,
                        digest.length);
            }
            catch (NoSuchAlgorithmException e)
            {
                e.printStackTrace();
            }
        }
        return output;
    }

    /**
     * Maps the request code to a label; an unknown code gives an empty label, and only the header
     * and attributes are logged.
     */
    public final void logSendCode(int reqId)
    {
        String blkDesc = "";
        switch (reqId)
        {
        case 118:
            blkDesc += "send CODE_PP_PORTAL_NTF\n";
            break;
        case 100:
            blkDesc += "send CODE_PP_LOGIN_REQUEST\n";
            break;
        case 102:
            blkDesc += "send CODE_PP_LOGOUT_REQUEST\n";
            break;
        case 104:
            blkDesc += "send CODE_PP_HANDSHAKE\n";
            break;
        case 116:
            blkDesc += "send CODE_PP_NTF_USERDISCOVER\n";
            break;
        case 110:
            blkDesc += "send CODE_PP_DOMAIN_REQUEST\n";
            break;
        case 119:
            blkDesc += "send CODE_PP_PORTAL_USER_CUSTOM_INFO\n";
            break;
        case 98:
            blkDesc += "send CODE_PP_PWD";
            break;
        default:
            break;
        }

        String info = "";
        if(header != null)
        {
            info = blkDesc + header.toString() + "Attributes: " + logText;
        }
        else
        {
            info = blkDesc + "Attributes: " + logText;
        }
        
        
        Logger.saveDetailInfo(info + "\n");
    }
}
