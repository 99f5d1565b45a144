package com.dravaria.crypto;

import java.util.ArrayList;
import java.util.List;

/**
 * Splits a TLV blob, given as a hex string, into items. Each item is tag (1 byte), length
 * (1 byte, counting the 2 header bytes as well) and value, as the login's private block is built.
 */
public final class TlvParser {

    private TlvParser() {
    }

    /**
     * Items in their order. Parsing stops at a length below 2 or one that runs past the end; the
     * items read before it are kept. Null or malformed hex gives an empty list.
     */
    public static List<TlvItem> parse(String hex) {
        List<TlvItem> items = new ArrayList<TlvItem>();
        byte[] data = toBytes(hex);
        int pos = 0;
        // Both header bytes must be present; a single trailing byte ends parsing.
        while (pos + 2 <= data.length) {
            int tag = data[pos] & 0xFF;
            int length = data[pos + 1] & 0xFF;
            // A length below 2 would give a negative value size, and 0 would never advance pos.
            if (length < 2 || pos + length > data.length) {
                break;
            }
            // For example, 01 05 AA BB CC gives tag 1 with value AA BB CC, and the next item
            // starts 5 bytes on.
            byte[] value = new byte[length - 2];
            System.arraycopy(data, pos + 2, value, 0, value.length);
            items.add(new TlvItem(tag, value));
            pos += length;
        }
        return items;
    }

    private static byte[] toBytes(String hex) {
        // An odd-length string is rejected as a whole, not truncated.
        if (hex == null || hex.length() % 2 != 0) {
            return new byte[0];
        }
        byte[] out = new byte[hex.length() / 2];
        for (int i = 0; i < out.length; i++) {
            // Accepts both cases of a-f. Any non-hex character returns -1, which empties the whole
            // result.
            int high = Character.digit(hex.charAt(2 * i), 16);
            int low = Character.digit(hex.charAt(2 * i + 1), 16);
            if (high < 0 || low < 0) {
                return new byte[0];
            }
            out[i] = (byte) ((high << 4) | low);
        }
        return out;
    }
}
