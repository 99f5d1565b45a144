package com.dravaria.sslvpn;

/**
 * Parses the V3 mobile_get_authinfo answer: each {@code <domain>} gives its name and its
 * domainID, the value the V3 login sends in {@code <domainID>}.
 */
final class DomainMapParser extends XmlResponseHandler {

    DomainMapParser() {
        // Either spelling of each tag is accepted, without regard to case; the map goes from
        // domain name to domainID.
        super(new KeyValueListHandler("domain",
                new String[] {"domainName", "name"},
                new String[] {"domainID", "id"}));
    }
}
