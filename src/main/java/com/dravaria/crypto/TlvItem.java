package com.dravaria.crypto;

/**
 * One tag-length-value item: tag is the unsigned first byte, value the bytes after the two header
 * bytes.
 */
public final class TlvItem {

    private final int tag;
    private final byte[] value;

    public TlvItem(int tag, byte[] value) {
        this.tag = tag;
        // The array is stored as given; changing it afterwards changes this item.
        this.value = value;
    }

    public int getTag() {
        return tag;
    }

    public byte[] getValue() {
        return value;
    }
}
