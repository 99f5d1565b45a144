/*
 * SAX handler base that rebuilds a plain copy of the document while parsing. Elements are written
 * as <name> and </name> without attributes, and text is appended as received. Subclasses implement
 * parse() and read the copy through getXml(); overrides must call super.
 */
package com.dravaria.sslvpn;

import com.dravaria.IESException;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

abstract class XmlHandler extends DefaultHandler {
	
	private StringBuilder mXmlBuilder = new StringBuilder();
	
	/**
	 * 解析已定义的子接口
	 * @return Object
	 * @throws IESException
	 */
	public abstract Object parse() throws IESException;
	
	public final String getXml() {
		return mXmlBuilder.toString();
	}
	
	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		mXmlBuilder.append('<').append(qName).append('>');
		super.startElement(uri, localName, qName, attributes);
	}
	
	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		mXmlBuilder.append("</").append(qName).append('>');
		super.endElement(uri, localName, qName);
	}
	
	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		// Text is not re-escaped, so a parsed &lt; shows up as a bare < in getXml().
		mXmlBuilder.append(ch, start, length);
		super.characters(ch, start, length);
	}
	
}
