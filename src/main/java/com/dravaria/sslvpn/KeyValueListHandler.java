package com.dravaria.sslvpn;

import com.dravaria.IESException;

import java.util.HashMap;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Reads a V3 list answer into a map. Inside each item element, the text of a key tag and of a
 * value tag make one entry (tags compared case-insensitively, text trimmed). The map is empty,
 * never null, when the answer lists nothing.
 */
final class KeyValueListHandler extends XmlHandler {

    private final String itemTag;
    private final String[] keyTags;
    private final String[] valueTags;

    private final Map map = new HashMap();
    private final StringBuilder textBuffer = new StringBuilder();

    private String key;
    private String value;

    KeyValueListHandler(String itemTag, String[] keyTags, String[] valueTags) {
        this.itemTag = itemTag;
        this.keyTags = keyTags;
        this.valueTags = valueTags;
    }

    @Override
    public Object parse() throws IESException {
        return map;
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        super.startElement(uri, localName, qName, attributes);

        // Resetting at each item start keeps an item from inheriting the previous item's key or
        // value.
        if (itemTag.equalsIgnoreCase(qName)) {
            key = null;
            value = null;
        }
        // Cleared at every tag, so only text after the last tag counts: for <name>a<b/>c</name>
        // the key is "c".
        textBuffer.setLength(0);
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        super.endElement(uri, localName, qName);

        // Key tags are checked first, so a tag listed as both key and value sets the key.
        if (matches(keyTags, qName)) {
            key = textBuffer.toString().trim();
        } else if (matches(valueTags, qName)) {
            value = textBuffer.toString().trim();
        } else if (itemTag.equalsIgnoreCase(qName)) {
            // An item without a key is dropped; one without a value maps to "".
            if (key != null) {
                // A later item with the same key replaces the earlier value.
                map.put(key, value == null ? "" : value);
            }
            key = null;
            value = null;
        }
        textBuffer.setLength(0);
    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        super.characters(ch, start, length);

        // SAX may deliver one text node in several chunks; the buffer joins them.
        textBuffer.append(ch, start, length);
    }

    private static boolean matches(String[] tags, String qName) {
        for (String tag : tags) {
            // qName includes any namespace prefix, so a prefixed tag such as x:name does not
            // match.
            if (tag.equalsIgnoreCase(qName)) {
                return true;
            }
        }
        return false;
    }
}
