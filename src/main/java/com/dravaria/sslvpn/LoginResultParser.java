package com.dravaria.sslvpn;

/**
 * Parses a V7 login answer with {@link LoginResultHandler}: Boolean.TRUE on {@code <result>Success},
 * otherwise IESException 101 with the reply message. EMO and message server data are saved on the
 * way.
 */
final class LoginResultParser extends XmlResponseHandler {

    LoginResultParser() {
        // Each parser gets its own handler instance, so separate parsers keep their results apart.
        super(new LoginResultHandler());
    }
}
