/*
 * Parses a policy response with SAX and copies the elements it recognises into PolicyConfig.
 * characters collects text into one buffer that startElement clears, so at endElement the buffer
 * holds the trimmed text since the last start tag. Tag names match case-insensitively. An
 * exception element aborts the whole parse, and errorMsgZh or errorMsgEn text is only logged.
 */
package com.dravaria.emo;

import com.dravaria.IESException;
import com.dravaria.Logger;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

final class PolicyXmlHandler extends DefaultHandler {
    private StringBuilder textBuilder;

    @Override
    public final void startDocument()
            throws SAXException {
        super.startDocument();
        // The buffer is made per document; characters needs it non-null, and SAX calls
        // startDocument before any element.
        this.textBuilder = new StringBuilder();
    }

    @Override
    public final void endDocument()
            throws SAXException {
        super.endDocument();
    }

    @Override
    public final void startElement(String uri, String localName, String qName, Attributes attributes)
            throws SAXException {
        super.startElement(uri, localName, qName, attributes);
        // Throwing stops the parser, and the SAXException wrapping IESException 102 propagates out
        // of parse to its caller.
        if ("exception".equalsIgnoreCase(qName))
            throw new SAXException(new IESException(102));
        this.textBuilder.setLength(0);
    }

    @Override
    public final void endElement(String uri, String localName, String qName)
            throws SAXException {
        super.endElement(uri, localName, qName);
        String text = this.textBuilder.toString().trim();
        // Numeric tags use Integer.parseInt, so non-numeric text throws. The catch logs the error,
        // the setting stays unchanged, and parsing continues with the remaining elements.
        try {
            if ("errorMsgZh".equalsIgnoreCase(qName)) {
                com.dravaria.Logger.saveDetailInfo(text);
            } else if ("errorMsgEn".equalsIgnoreCase(qName)) {
                com.dravaria.Logger.saveDetailInfo(text);
            } else if ("MD5".equalsIgnoreCase(qName)) {
                PolicyConfig.setCertKey(text);
            } else
            if ("checkAppProof".equalsIgnoreCase(qName)) {
                PolicyConfig.setCheckAppProof(Integer.parseInt(text));
            } else if ("appId".equalsIgnoreCase(qName)) {

            } else if ("checkRoot".equalsIgnoreCase(qName)) {
                PolicyConfig.setCheckRoot(Integer.parseInt(text));
            } else if ("forbidScreenShot".equalsIgnoreCase(qName)) {
                PolicyConfig.setScreenShot(Integer.parseInt(text));
            } else if ("forbidTextCopy".equalsIgnoreCase(qName)) {
                PolicyConfig.setTextCopy(Integer.parseInt(text));
            } else if ("BoxKeyChain".equalsIgnoreCase(qName)) {
                // PolicyConfig stores the result of PolicyOperate.getEncrptContent, not the raw
                // element text.
                String decryptContent = PolicyOperate.getEncrptContent(text);
                PolicyConfig.setBoxKeyChain(decryptContent);
            } else if ("CurrentIndex".equalsIgnoreCase(qName)) {
                PolicyConfig.setCurrentIndex(text);
            } else if ("OUName".equalsIgnoreCase(qName)) {
                PolicyConfig.setOuName(text);
            } else if (!("content".equalsIgnoreCase(qName)));

        } catch (Exception e) {
            Logger.saveExceptionToFile(e);
            new IESException(102);
        }
    }

    @Override
    public final void characters(char[] ch, int start, int length)
            throws SAXException {
        super.characters(ch, start, length);
        this.textBuilder.append(ch, start, length);
    }
}
