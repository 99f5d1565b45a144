package com.dravaria.io;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Finds in the keychain XML the key the file was written with (its KeyIndex) and puts its value and algorithm into indexCode / indexSalt (used to read the file).
 * Keychain XML: {@code <KeyChain><Key><KeyID/><KeyValue/><Algorithm/></Key>...</KeyChain>}.
 */
public class KeyIndexHandler extends DefaultHandler {
    private final IESFile file;
    private final StringBuilder text = new StringBuilder();
    private String keyId;
    private String keyValue;
    private String algorithm;
    private boolean found;

    public KeyIndexHandler(IESFile file) {
        this.file = file;
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        text.setLength(0);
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
        } else if ("Key".equalsIgnoreCase(qName)) {
            // Only an exact KeyID match counts, with no fallback. If nothing matches, indexCode
            // and indexSalt stay as they were, and a later Key with the same ID overwrites an
            // earlier one.
            if (file.keyIndex != null && file.keyIndex.equals(keyId)) {
                file.indexCode = keyValue;
                file.indexSalt = algorithm;
                found = true;
            }
            // Reset so the next Key does not take values from this one.
            keyId = null;
            keyValue = null;
            algorithm = null;
        }
        text.setLength(0);
    }
}
