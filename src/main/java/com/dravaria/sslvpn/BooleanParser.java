package com.dravaria.sslvpn;

/**
 * Parses a V3 login answer: Boolean.TRUE when {@code <result>} is Success, otherwise
 * IESException 101 with the reply message.
 */
final class BooleanParser extends XmlResponseHandler {

    BooleanParser() {
        // Built exactly like LoginResultParser, so a change to LoginResultHandler affects both.
        super(new LoginResultHandler());
    }
}
