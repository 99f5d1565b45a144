/*
 * SAX handler that fills a GatewayInfo from XML and returns it from parse. A gatewayinfo element
 * creates the object, and the closing tags of the child elements copy their trimmed text into its
 * fields. parse then rejects the result with IESException 102 unless the object exists and its
 * check-online, login and logout URLs are non-blank; the image URL and both flags may stay at
 * their defaults.
 */
package com.dravaria.sslvpn;

import com.dravaria.IESException;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

final class GatewayInfoHandler extends XmlHandler {

    // 解析到的网关对象
    private GatewayInfo gatewayInfo;

    private StringBuilder textBuffer;

    GatewayInfoHandler() {
        super();
        this.textBuffer = new StringBuilder();
    }

    @Override
    public Object parse() throws IESException {
        // Trimming means a URL of only spaces counts as missing, same as "".
        if(this.gatewayInfo == null || "".equals(this.gatewayInfo.getCheckOnlineUrl().trim()) ||
                "".equals(this.gatewayInfo.getLoginUrl().trim()) ||
                "".equals(this.gatewayInfo.getLogoutUrl().trim())) {
            throw new IESException(102);
        }
        return this.gatewayInfo;
    }

    @Override
    public void startDocument() throws SAXException {
        super.startDocument();
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        super.startElement(uri, localName, qName, attributes);

        if("gatewayinfo".equalsIgnoreCase(qName)) {
            // A fresh object on each gatewayinfo element, so a second one discards whatever the
            // first collected.
            this.gatewayInfo = new GatewayInfo(this);
        }

        this.textBuffer.setLength(0);
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        super.endElement(uri, localName, qName);

        // Only supportDKey is matched ignoring case; the other five tag names must match exactly
        // in lower case.
        if("supportDKey".equalsIgnoreCase(qName)) {
            // True only for the text "true" in any case after trimming; empty or any other text
            // gives false.
            this.gatewayInfo.supportDKey = "true".equalsIgnoreCase(this.textBuffer.toString().trim());
        } else if("supportvldimg".equals(qName)) {
            this.gatewayInfo.supportVldImg = "true".equalsIgnoreCase(this.textBuffer.toString().trim());
        } else if("vldimg".equals(qName)) {
            this.gatewayInfo.vldImgUrl = this.textBuffer.toString().trim();
        } else if("login".equals(qName)) {
            this.gatewayInfo.loginUrl = this.textBuffer.toString().trim();
        } else if("logout".equals(qName)) {
            this.gatewayInfo.logoutUrl = this.textBuffer.toString().trim();
        } else if("checkonline".equals(qName)) {
            this.gatewayInfo.checkOnlineUrl = this.textBuffer.toString().trim();
        }

        this.textBuffer.setLength(0);
    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        super.characters(ch, start, length);

        this.textBuffer.append(ch, start, length);
    }
}
