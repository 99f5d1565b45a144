/*
 * SAX handler that writes the trimmed text of UserName, DomainName, OUName and KeyIndex straight
 * into the given IESFile's fields as each element closes; OUName goes to dirName. Tags match
 * case-insensitively, other tags are ignored, and a repeated tag overwrites the earlier value.
 */
package com.dravaria.io;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads a sandbox file's tag XML (UserName, DomainName, OUName, KeyIndex) into the file.
 */
public class KeyEntryHandler extends DefaultHandler {
    private final IESFile file;
    private final StringBuilder text = new StringBuilder();

    public KeyEntryHandler(IESFile file) {
        this.file = file;
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        // The buffer is reset at every start tag, so a field gets only the text after its last
        // child element.
        text.setLength(0);
    }

    @Override
    public void characters(char[] ch, int start, int length) {
        text.append(ch, start, length);
    }

    @Override
    public void endElement(String uri, String localName, String qName) {
        String value = text.toString().trim();
        if ("UserName".equalsIgnoreCase(qName)) {
            file.userName = value;
        } else if ("DomainName".equalsIgnoreCase(qName)) {
            file.domainName = value;
        } else if ("OUName".equalsIgnoreCase(qName)) {
            file.dirName = value;
        } else if ("KeyIndex".equalsIgnoreCase(qName)) {
            file.keyIndex = value;
        }
        text.setLength(0);
    }
}
