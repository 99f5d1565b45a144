package com.dravaria.sslvpn;

/**
 * Parses the V3 mobile_get_webinfo answer: each {@code <resource>} gives its name and URL.
 */
final class WebResourceParser extends XmlResponseHandler {

    WebResourceParser() {
        // One entry per resource element, holding its name and its URL.
        super(new KeyValueListHandler("resource",
                new String[] {"resName", "name"},
                new String[] {"url", "address"}));
    }
}
