/*
 * SAX handler for the login reply: it records whether result reads Success plus the server's
 * replyMessage, and parse throws IESException 101 carrying that message unless login succeeded.
 * Along the way it stores side settings: EMOServer and MSGServer text is split into host and port
 * for VpnSettingsStore, and a private element is decoded into TLV items whose values go into
 * PolicyConfig. Text is gathered in one buffer cleared at every start and end tag.
 */
package com.dravaria.sslvpn;

import android.text.TextUtils;

import com.dravaria.IESException;
import com.dravaria.IesNetUtil;
import com.dravaria.Logger;
import com.dravaria.crypto.Base642;
import com.dravaria.crypto.TlvItem;
import com.dravaria.crypto.TlvParser;
import com.dravaria.emo.PolicyConfig;

import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * 解析登录返回的消息
 */
final class LoginResultHandler extends XmlHandler {

    private StringBuilder textBuffer;

    // 是否登录成功
    private boolean loginSuccess = false;

    // 服务器响应提示信息
    private String replyMessage = "";

    LoginResultHandler() {
        this.textBuffer = new StringBuilder();
    }

    @Override
    public Object parse() throws IESException {
        // Failure is raised here rather than during parsing, so every element is read before the
        // outcome is decided.
        if(!this.loginSuccess) {
            throw new IESException(101, this.replyMessage);
        }
        // Success yields Boolean true; the useful side effects are already in VpnSettingsStore and
        // PolicyConfig.
        return true;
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

        if("result".equalsIgnoreCase(qName)) {
            // Exact word check after trimming and ignoring case, so " success " passes and
            // "Succeeded" fails.
            this.loginSuccess = "Success".equalsIgnoreCase(this.textBuffer.toString().trim());
        } else if("replyMessage".equalsIgnoreCase(qName)) {
            this.replyMessage = this.textBuffer.toString().trim();
        } else if ("EMOServer".equalsIgnoreCase(qName)) {
            String emoIPPot = this.textBuffer.toString().trim();
            if (!TextUtils.isEmpty(emoIPPot)) {
                Logger.saveDetailInfo("vpn config emo ip & port " + emoIPPot);

                VpnSettingsStore.setEmoServerIp(extractHost(emoIPPot));
                VpnSettingsStore.setEmoPort(extractPort(emoIPPot));

                Logger.saveDetailInfo("vpn config emo ip from vpnconfig " + VpnSettingsStore.getEmoServerIp());
            }

        } else if ("MSGServer".equalsIgnoreCase(qName)) {
            String msgConfig = this.textBuffer.toString().trim();
            if (!TextUtils.isEmpty(msgConfig)) {
                VpnSettingsStore.setMsgServerIp(extractHost(msgConfig));
                VpnSettingsStore.setMsgPort(extractPort(msgConfig));
            }
        } else if ("private".equalsIgnoreCase(qName) && loginSuccess) {
            String privateMsg = this.textBuffer.toString().trim();
            if (!TextUtils.isEmpty(privateMsg)) {
                // The text is turned into bytes, passed through Base642.decode, then rendered as
                // an uppercase hex string, the form TlvParser.parse accepts.
                String hexPrintStr = IesNetUtil.bytesToHexUpper(Base642.decode(privateMsg.getBytes()));
                List<TlvItem> items = TlvParser.parse(hexPrintStr);

                for (int i = 0; i < items.size(); i++) {
                    TlvItem item = items.get(i);
                    /*
                     * 解析 TLV, 如果 TLV 是EMO IP、部署方式或端口，保存到PolicyConfig
                     */
                    if (62 == item.getTag()) {
                        // The raw value bytes are stored as an uppercase hex string, not as dotted
                        // text.
                        String emoIP = IesNetUtil.bytesToHexUpper(item.getValue());
                        PolicyConfig.setEmoIp(emoIP);
                        Logger.saveDetailInfo("[Private] vpn config emo ip " + emoIP);

                    } else if (91 == item.getTag()) {
                        // Tags 91, 92 and 93 are each read as an int from their value bytes; any
                        // other tag is skipped.
                        int deploy = IesNetUtil.bytesToIntValue(item.getValue());
                        PolicyConfig.setAssembleEmo(deploy);
                        Logger.saveDetailInfo("[Private] emo deploy " + deploy);
                    } else if (92 == item.getTag()) {
                        int udpPort = IesNetUtil.bytesToIntValue(item.getValue());
                        PolicyConfig.setPort(udpPort);
                        Logger.saveDetailInfo("[Private] vpn config emo udp port " + udpPort);
                    } else if (93 == item.getTag()) {
                        int tcpPort = IesNetUtil.bytesToIntValue(item.getValue());
                        PolicyConfig.setDefaultPort(tcpPort);
                        Logger.saveDetailInfo("[Private] vpn config emo tcp port " + tcpPort);
                    }

                }

            }

        }

        this.textBuffer.setLength(0);
    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        super.characters(ch, start, length);

        this.textBuffer.append(ch, start, length);
    }

    /**
     * Splits at the last colon; text after it is the port, "" when there is no colon or for null.
     */
    private static String extractPort(String vpnAddress) {
        return (null != vpnAddress && -1 != vpnAddress.lastIndexOf(":")) ?
                vpnAddress.substring(vpnAddress.lastIndexOf(":") + 1) : "";
    }

    /**
     * Splits at the first colon, unlike extractPort, which uses the last one; with no colon the
     * whole text is returned.
     */
    private static String extractHost(String emoIP) {
        if (null == emoIP) {
            return "";
        }
        if (-1 == emoIP.indexOf(":")) {
            return emoIP;
        }
        return emoIP.substring(0, emoIP.indexOf(":"));

    }
}
