package com.dravaria.sslvpn;

/**
 * Parses the V3 mobile_get_appinfo answer: each {@code <resource>} gives its name and address.
 */
final class ResourceMapParser extends XmlResponseHandler {

    ResourceMapParser() {
        // Three value spellings are accepted; when an item holds more than one, the last one read
        // wins.
        super(new KeyValueListHandler("resource",
                new String[] {"resName", "name"},
                new String[] {"resAddr", "address", "ip"}));
    }
}
