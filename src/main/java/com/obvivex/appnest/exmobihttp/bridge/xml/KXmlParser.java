/*
 * Wraps a single platform pull parser created by Xml.newPullParser and forwards every call to it
 * unchanged. Callers set a Reader first, then step with next and read the name, text and
 * attributes of the current event.
 */
package com.obvivex.appnest.exmobihttp.bridge.xml;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.Reader;

/**
 * Pull parser of the XML bridge (the kXML parser's calls), over the platform's XmlPullParser.
 */
public class KXmlParser {

    private final XmlPullParser parser = Xml.newPullParser();

    public void setInput(Reader reader) throws XmlPullParserException {
        parser.setInput(reader);
    }

    public int next() throws XmlPullParserException, IOException {
        return parser.next();
    }

    public String getName() {
        return parser.getName();
    }

    public String getText() {
        return parser.getText();
    }

    public int getAttributeCount() {
        return parser.getAttributeCount();
    }

    public String getAttributeName(int index) {
        return parser.getAttributeName(index);
    }

    /**
     * Valid indexes run from 0 to getAttributeCount minus one while the current event is a start
     * tag.
     */
    public String getAttributeValue(int index) {
        return parser.getAttributeValue(index);
    }
}
