package com.dravaria.io;

import java.util.Map;

/**
 * The keychain of an organisation unit (keyId → KeyRecord) with the key id in use, cached for
 * a limited time.
 */
public class TimedEntry {
    /** how long a loaded keychain is used before it is loaded again */
    static final long LIFETIME_MILLIS = 10 * 60 * 1000L;

    private final String name;
    private final String value;
    private final Map map;
    /**
     * Set once, when the entry is built; the lifetime counts from construction, not from the first
     * use.
     */
    private final long loadedAt = System.currentTimeMillis();

    public TimedEntry(String ouName, String keyId, Map keys) {
        this.name = ouName;
        this.value = keyId;
        this.map = keys;
    }

    public Map getMap() {
        return map;
    }

    /** id of the key in use */
    public String getValue() {
        return value;
    }

    /** organisation unit name */
    public String getName() {
        return name;
    }

    public boolean isExpired() {
        // A null keychain counts as expired at once; otherwise the entry expires once more than
        // LIFETIME_MILLIS (600000 ms) have passed since construction.
        return map == null || System.currentTimeMillis() - loadedAt > LIFETIME_MILLIS;
    }
}
