package com.dravaria.portal;

import com.dravaria.IesNetUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Decodes a portal packet as {@link PortalPacketBuilder} builds it: the 16-byte header, a
 * 16-byte authenticator, then attributes of type (1 byte), length (1 byte, counting the 2 header
 * bytes) and value. Header fields are offered as pseudo attributes 80 to 90 (80 version, 81 type,
 * 82 CHAP/PAP, 83 reserved, 84 serial number, 85/86 request id bytes, 87 user IP, 88 user port,
 * 89 error code, 90 attribute count).
 */
final class PacketParser {

    /**
     * 16 header bytes plus the 16-byte authenticator; attributes start at offset 32.
     */
    private static final int HEADER_LENGTH = 32;

    private byte[] data;
    private final Map<Integer, byte[]> attrs = new HashMap<Integer, byte[]>();

    PacketParser() {
    }

    /**
     * Keeps the packet; false when it is shorter than header plus authenticator.
     */
    boolean decode(byte[] packet) {
        // Cleared first, so a rejected packet leaves no attributes from the previous one.
        attrs.clear();
        if (packet == null || packet.length < HEADER_LENGTH) {
            data = null;
            return false;
        }
        data = packet;
        // Pseudo attribute 84 is the 2-byte serial number, and 85 and 86 split the request id. A
        // real attribute of type 80 to 90 read by parseAttributes overwrites these entries.
        attrs.put(80, new byte[] {packet[0]});
        attrs.put(81, new byte[] {packet[1]});
        attrs.put(82, new byte[] {packet[2]});
        attrs.put(83, new byte[] {packet[3]});
        attrs.put(84, new byte[] {packet[4], packet[5]});
        attrs.put(85, new byte[] {packet[6]});
        attrs.put(86, new byte[] {packet[7]});
        attrs.put(87, new byte[] {packet[8], packet[9], packet[10], packet[11]});
        attrs.put(88, new byte[] {packet[12], packet[13]});
        attrs.put(89, new byte[] {packet[14]});
        attrs.put(90, new byte[] {packet[15]});
        return true;
    }

    /**
     * Reads the attributes after the header; stops at a malformed one. A later attribute with the
     * same type replaces an earlier one.
     */
    void parseAttributes() {
        if (data == null) {
            return;
        }
        int pos = HEADER_LENGTH;
        // At least the type and length bytes must remain.
        while (pos + 2 <= data.length) {
            int type = data[pos] & 0xFF;
            int length = data[pos + 1] & 0xFF;
            // Length 0 would never advance pos and length 1 would give a negative value size, so
            // both end the loop, as does an attribute running past the end.
            if (length < 2 || pos + length > data.length) {
                break;
            }
            // Example: bytes 05 06 61 62 63 64 give type 5 with the 4-byte value "abcd", and pos
            // moves on by 6.
            byte[] value = new byte[length - 2];
            System.arraycopy(data, pos + 2, value, 0, value.length);
            attrs.put(type, value);
            pos += length;
        }
    }

    /** First byte of the attribute; null when absent or empty. */
    Byte getByte(byte id) {
        // Masking maps a negative byte id such as (byte) 0xC8 to 200, the unsigned key that
        // parseAttributes stores.
        byte[] v = attrs.get(id & 0xFF);
        return (v == null || v.length == 0) ? null : Byte.valueOf(v[0]);
    }

    /** Big-endian short of the attribute's first 2 bytes; null when absent or shorter. */
    Short getShort(byte id) {
        byte[] v = attrs.get(id & 0xFF);
        return (v == null || v.length < 2) ? null : Short.valueOf(IesNetUtil.bytesToShort(v, 0));
    }

    /** Big-endian int of a 1 to 4 byte attribute; null when absent or empty. */
    Integer getInt(byte id) {
        byte[] v = attrs.get(id & 0xFF);
        return (v == null || v.length == 0) ? null : Integer.valueOf(IesNetUtil.bytesToIntValue(v));
    }

    /** Big-endian long of the attribute (up to 8 bytes); null when absent or empty. */
    Long getLong(byte id) {
        byte[] v = attrs.get(id & 0xFF);
        if (v == null || v.length == 0) {
            return null;
        }
        long value = 0;
        // Only the last 8 bytes count; for example, bytes 01 02 give 0x0102 = 258.
        for (int i = Math.max(0, v.length - 8); i < v.length; i++) {
            value = (value << 8) | (v[i] & 0xFF);
        }
        return Long.valueOf(value);
    }

    /** The attribute as text; null when absent. */
    String getString(byte id) {
        byte[] v = attrs.get(id & 0xFF);
        // Decoded with the platform default charset.
        return v == null ? null : new String(v);
    }
}
