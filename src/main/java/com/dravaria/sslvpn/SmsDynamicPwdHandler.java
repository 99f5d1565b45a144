/*
 * SAX handler that pulls the SMS dynamic password and the server's reply message from XML.
 * endElement stores the trimmed text of the smsDynamicPwdd and replyMessage elements, and parse
 * returns the password or throws IESException 4013 carrying the reply message when it is empty.
 */
package com.dravaria.sslvpn;

import android.text.TextUtils;

import com.dravaria.IESException;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

final class SmsDynamicPwdHandler extends XmlHandler {

    // 动态短信口令
    private String smsDynamicPwd = "";
    // 回复提示消息的标签
    private String replyMessageTag = "replyMessage";
    // 服务器响应提示信息
    private String replyMessage = "";

    private StringBuilder textBuffer;

    SmsDynamicPwdHandler() {
        this.textBuffer = new StringBuilder();
    }

    @Override
    public Object parse() throws IESException {
        // An element that is absent or holds only spaces both leave the password empty and end
        // here.
        if(TextUtils.isEmpty(this.smsDynamicPwd)) {
            throw new IESException(4013, this.replyMessage);
        }
        return this.smsDynamicPwd;
    }

    @Override
    public void startDocument() throws SAXException {
        super.startDocument();
    }

    @Override
    public void endDocument() throws SAXException {
        super.endDocument();
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        super.startElement(uri, localName, qName, attributes);

        this.textBuffer.setLength(0);
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        super.endElement(uri, localName, qName);

        // The tag name is compared ignoring case, exactly as spelled.
        if("smsDynamicPwdd".equalsIgnoreCase(qName)) {
            this.smsDynamicPwd = this.textBuffer.toString().trim();
        } else if(this.replyMessageTag.equalsIgnoreCase(qName)) {
            this.replyMessage = this.textBuffer.toString().trim();
        }

        this.textBuffer.setLength(0);
    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        super.characters(ch, start, length);

        this.textBuffer.append(ch, start, length);
    }
}
