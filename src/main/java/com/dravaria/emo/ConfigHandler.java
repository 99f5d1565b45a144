/*
 * SAX handler that collects each element's text and, when the element closes, passes it to the
 * static PolicyConfig setter picked by the tag name. The buffer is cleared at every start and end
 * tag, so only text directly inside the closing element is used. Integer settings go through
 * Integer.parseInt, and other tags are ignored.
 */
package com.dravaria.emo;

import com.dravaria.Logger;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads the cached policy config (the XML written by PolicyClient's config builder) back into
 * {@link PolicyConfig}. Tags are matched case-insensitively; a number that does not parse leaves
 * its setting unchanged.
 */
final class ConfigHandler extends DefaultHandler {

    private final StringBuilder textBuilder = new StringBuilder();

    ConfigHandler() {
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes)
            throws SAXException {
        super.startElement(uri, localName, qName, attributes);
        // Resetting here keeps a parent's leading text or indentation from being prefixed to the
        // child's value.
        textBuilder.setLength(0);
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        super.endElement(uri, localName, qName);
        // Trimming removes the whitespace of indented XML, so "<port> 8080 </port>" yields "8080".
        String text = textBuilder.toString().trim();
        try {
            if ("BoxKeyChain".equalsIgnoreCase(qName)) {
                PolicyConfig.setBoxKeyChain(text);
            } else if ("certKey".equalsIgnoreCase(qName)) {
                PolicyConfig.setCertKey(text);
            } else if ("checkAppProof".equalsIgnoreCase(qName)) {
                // A value that does not parse, such as an empty element giving "", jumps to the
                // catch before the setter runs, so the earlier setting stays.
                PolicyConfig.setCheckAppProof(Integer.parseInt(text));
            } else if ("CurrentIndex".equalsIgnoreCase(qName)) {
                PolicyConfig.setCurrentIndex(text);
            } else if ("emoIp".equalsIgnoreCase(qName)) {
                PolicyConfig.setEmoIp(text);
            } else if ("isUseRootConf".equalsIgnoreCase(qName)) {
                PolicyConfig.setCheckRoot(Integer.parseInt(text));
            } else if ("OUName".equalsIgnoreCase(qName)) {
                PolicyConfig.setOuName(text);
            } else if ("port".equalsIgnoreCase(qName)) {
                PolicyConfig.setPort(Integer.parseInt(text));
            } else if ("screenShot".equalsIgnoreCase(qName)) {
                PolicyConfig.setScreenShot(Integer.parseInt(text));
            } else if ("textCopy".equalsIgnoreCase(qName)) {
                PolicyConfig.setTextCopy(Integer.parseInt(text));
            } else if ("username".equalsIgnoreCase(qName)) {
                PolicyConfig.setUserName(text);
            } else if ("assembleEmo".equalsIgnoreCase(qName)) {
                PolicyConfig.setAssembleEmo(Integer.parseInt(text));
            }
            // "type" is always 0 and is not kept
        } catch (NumberFormatException e) {
            // The failure is only logged and not rethrown, so parsing continues with the next
            // element.
            Logger.saveExceptionToFile(e);
        }
        // Clearing after the end tag means an enclosing element sees only the text that follows
        // its last child.
        textBuilder.setLength(0);
    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        super.characters(ch, start, length);
        // SAX may split one element's text over several calls, so the chunks are appended, not
        // assigned.
        textBuilder.append(ch, start, length);
    }
}
