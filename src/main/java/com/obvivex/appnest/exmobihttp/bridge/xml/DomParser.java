/*
 * Builds DomElement trees from XML text with a pull parser, keeping a cursor on the innermost open
 * element. A start tag creates a child of the cursor and moves the cursor to it; an end tag moves
 * the cursor back to the parent. The two text parsers differ only in how they handle text:
 * parseXmlText stores it on the element, while parseXmlDocumentText adds each piece as an unnamed
 * child node, which DomElement.getText and toXml both recognize. A parse or read error returns
 * null instead of a partial tree, and parseXmlFile reads the file through EXUtils and then calls
 * parseXmlText.
 */
package com.obvivex.appnest.exmobihttp.bridge.xml;

import android.content.Context;

import com.obvivex.appnest.exmobihttp.bridge.utils.EXUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class DomParser {

    public static DomElement parseXmlText(String text) {
        // Drops everything up to and including the first "?>" so the declaration is not parsed; a
        // "?>" at index 0 fails the start > 0 test and stays.
        int start = text.indexOf("?>");
        if (start > 0) {
            text = text.substring(start + 2).trim();
        }
        KXmlParser xmlParser = new KXmlParser();
        DomElement root = null;
        DomElement curElement = null;
        // Both getBytes and the reader use the platform default charset, so characters survive the
        // round trip.
        InputStream is = new ByteArrayInputStream(text.getBytes());
        InputStreamReader isr = new InputStreamReader(is);
        try {
            xmlParser.setInput(isr);
            int eventCode = -1;

            while ((eventCode = xmlParser.next()) != XmlPullParser.END_DOCUMENT) {
                switch (eventCode) {
                    case XmlPullParser.START_TAG:

                        DomElement newItem = new DomElement(curElement);

                        newItem.attributes_ = getParserAttributes(xmlParser);
                        newItem.name_ = xmlParser.getName();
                        // The first start tag becomes the root; later ones are attached under the
                        // cursor.
                        if (curElement == null) {
                            root = newItem;
                            curElement = newItem;
                        } else {
                            newItem.pParent_ = curElement;
                            curElement.childElements_.add(newItem);
                            curElement = newItem;
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        if (curElement != null) {
                            // Once the root closes, the cursor is null, so any text after it is
                            // ignored.
                            curElement = curElement.pParent_;
                        }
                        break;
                    case XmlPullParser.TEXT:
                        if (curElement != null) {
                            // Each TEXT event overwrites text_, so for <a>x<b/>y</a> element a
                            // ends up with text "y".
                            curElement.text_ = xmlParser.getText();
                        }
                        break;
                    default:
                        break;
                }
            }


        } catch (XmlPullParserException e) {
            // A malformed document throws away the tree built so far.
            return null;
        } catch (IOException e) {
            return null;
        }

        return root;
    }

    /**
     * For <a>x<b/>y</a>, element a gets children [unnamed "x", b, unnamed "y"], and a.getText()
     * returns "x".
     */
    public static DomElement parseXmlDocumentText(String text) {
        int start = text.indexOf("?>");
        if (start > 0) {
            text = text.substring(start + 2).trim();
        }
        KXmlParser xmlParser = new KXmlParser();
        DomElement root = null;
        DomElement curElement = null;
        InputStream is = new ByteArrayInputStream(text.getBytes());
        InputStreamReader isr = new InputStreamReader(is);
        try {
            xmlParser.setInput(isr);
            int eventCode = -1;

            while ((eventCode = xmlParser.next()) != XmlPullParser.END_DOCUMENT) {
                switch (eventCode) {
                    case XmlPullParser.START_TAG:

                        DomElement newItem = new DomElement(curElement);

                        newItem.attributes_ = getParserAttributes(xmlParser);
                        newItem.name_ = xmlParser.getName();
                        if (curElement == null) {
                            root = newItem;
                            curElement = newItem;
                        } else {
                            newItem.pParent_ = curElement;
                            curElement.childElements_.add(newItem);
                            curElement = newItem;
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        if (curElement != null) {
                            curElement = curElement.pParent_;
                        }
                        break;
                    case XmlPullParser.TEXT:
                        if (curElement != null) {
                            // text is kept as an unnamed child node
                            DomElement newItem1 = new DomElement(curElement);
                            newItem1.name_ = "";
                            newItem1.text_ = xmlParser.getText();
                            curElement.childElements_.add(newItem1);
                        }
                        break;
                    default:
                        break;
                }
            }


        } catch (XmlPullParserException e) {
            return null;
        } catch (IOException e) {
            return null;
        }

        return root;
    }

    public static DomElement parseXmlFile(String fileName, Context context) {
        // Returns null when the file cannot be read; otherwise uses parseXmlText, so text ends up
        // on elements, not in child nodes.
        String text = EXUtils.readFile(fileName, context);
        if (text == null) {
            return null;
        }
        return parseXmlText(text);
    }

    /**
     * Reads the attributes of the current start tag; if two attributes share a name, the later
     * value wins.
     */
    private static HashMap<String, String> getParserAttributes(KXmlParser paramBaseParser) {
        int attrCount = paramBaseParser.getAttributeCount();
        HashMap<String, String> attrMap = new HashMap<String, String>(attrCount);
        for (int i = 0; i < attrCount; i++) {
            attrMap.put(paramBaseParser.getAttributeName(i), paramBaseParser.getAttributeValue(i));
        }
        return attrMap;
    }
}
