/*
 * SAX handler that buffers each element's text and keeps the trimmed text of a KeyIndex element,
 * matched case-insensitively. getKeyIndex returns null when no KeyIndex was seen, or the last one
 * when there are several.
 */
package com.dravaria.io;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads {@code <KeyIndex>} of a sandbox tag XML.
 */
public class EncodedKeyIndexHandler extends DefaultHandler {
    private final StringBuilder text = new StringBuilder();
    private String keyIndex;

    public String getKeyIndex() {
        return keyIndex;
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
        if ("KeyIndex".equalsIgnoreCase(qName)) {
            keyIndex = text.toString().trim();
        }
        text.setLength(0);
    }
}
