/*
 * SAX handler that builds a map from each domain's name text to its url text, which parse hands
 * back once parsing ends. startElement creates the map on a domainlist element and blanks the
 * pending name and url on each domain element. endElement records name and url as they close and
 * puts the pair when domain closes.
 */
package com.dravaria.sslvpn;

import com.dravaria.IESException;

import java.util.HashMap;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

final class DomainListHandler extends XmlHandler {

    private StringBuilder textBuffer;
    /**
     * Keyed by name, so a later domain with the same name replaces the earlier url.
     */
    private Map domainMap;

    private String name = "";
    private String url = "";

    DomainListHandler() {
        this.textBuffer = new StringBuilder();
    }

    @Override
    public Object parse() throws IESException {
        // Gives null if no domainlist element was seen.
        return this.domainMap;
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        super.startElement(uri, localName, qName, attributes);

        if("domainlist".equalsIgnoreCase(qName)) {
            this.domainMap = new HashMap();
        } else if("domain".equalsIgnoreCase(qName)) {
            // Cleared per domain, so a domain lacking name or url gets "" instead of the previous
            // domain's value.
            this.name = "";
            this.url = "";
        }
        // characters may deliver text in several chunks, so the buffer is emptied at every tag
        // boundary and holds only text since the last tag.
        this.textBuffer.setLength(0);
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        super.endElement(uri, localName, qName);

        if("name".equalsIgnoreCase(qName)) {
            this.name = this.textBuffer.toString();
        } else if("url".equalsIgnoreCase(qName)) {
            this.url = this.textBuffer.toString();
        } else if("domain".equalsIgnoreCase(qName)) {
            domainMap.put(this.name, this.url);
        }

        this.textBuffer.setLength(0);
    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        super.characters(ch, start, length);

        this.textBuffer.append(ch, start, length);
    }
}
