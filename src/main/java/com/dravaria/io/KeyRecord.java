package com.dravaria.io;

/**
 * One key of the sandbox keychain: its value and algorithm name (e.g. "AES128").
 */
public class KeyRecord {
    /**
     * Null when the Key element has no KeyValue; algorithm is likewise null without an Algorithm.
     */
    public String value;
    public String algorithm;

    public KeyRecord(String value, String algorithm) {
        this.value = value;
        this.algorithm = algorithm;
    }
}
