package com.dravaria.sslvpn;

import com.dravaria.IESException;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler given to {@link VpnSettingsStore#parseXml}. It passes every event to one of the
 * {@link XmlHandler} parsers and hands back that parser's result and text copy.
 */
class XmlResponseHandler extends DefaultHandler {

    /**
     * Every SAX event goes to this one parser. The result and the text copy are read from it only
     * after parsing has finished.
     */
    private final XmlHandler handler;

    XmlResponseHandler(XmlHandler handler) {
        this.handler = handler;
    }

    /**
     * What the parser built; throws the parser's IESException when the answer is a failure.
     */
    Object getResult() throws IESException {
        // Call this only once the document has been parsed. A failure answer surfaces here as the
        // parser's IESException, not from the SAX callbacks.
        return handler.parse();
    }

    /**
     * Text copy of the parsed document (element names and character data).
     */
    String getDetailInfo() {
        return handler.getXml();
    }

    @Override
    public void startDocument() throws SAXException {
        handler.startDocument();
    }

    @Override
    public void endDocument() throws SAXException {
        handler.endDocument();
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes)
            throws SAXException {
        handler.startElement(uri, localName, qName, attributes);
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        handler.endElement(uri, localName, qName);
    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        handler.characters(ch, start, length);
    }
}
