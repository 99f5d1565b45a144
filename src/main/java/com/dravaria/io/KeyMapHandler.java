/*
 * SAX handler that gathers the KeyID, KeyValue and Algorithm texts of each Key element. When the
 * Key closes, it adds a KeyRecord under that KeyID. getMap returns the handler's own map, untyped.
 */
package com.dravaria.io;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Parses the keychain XML
 * {@code <KeyChain><Key><KeyID>id</KeyID><KeyValue>v</KeyValue><Algorithm>AES128</Algorithm></Key>...</KeyChain>}
 * into keyId → KeyRecord, in document order.
 */
public class KeyMapHandler extends DefaultHandler {
    private final Map<String, KeyRecord> map = new LinkedHashMap<>();
    private final StringBuilder text = new StringBuilder();
    private String keyId;
    private String keyValue;
    private String algorithm;

    public Map getMap() {
        return map;
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        text.setLength(0);
        // Fields are reset at each Key start, so a Key without KeyValue or Algorithm gets null
        // instead of the previous key's value.
        if ("Key".equalsIgnoreCase(qName)) {
            keyId = null;
            keyValue = null;
            algorithm = null;
        }
    }

    @Override
    public void characters(char[] ch, int start, int length) {
        text.append(ch, start, length);
    }

    @Override
    public void endElement(String uri, String localName, String qName) {
        String value = text.toString().trim();
        if ("KeyID".equalsIgnoreCase(qName)) {
            keyId = value;
        } else if ("KeyValue".equalsIgnoreCase(qName)) {
            keyValue = value;
        } else if ("Algorithm".equalsIgnoreCase(qName)) {
            algorithm = value;
        } else if ("Key".equalsIgnoreCase(qName) && keyId != null) {
            map.put(keyId, new KeyRecord(keyValue, algorithm));
        }
        text.setLength(0);
    }
}
