package com.dravaria.sslvpn;

/**
 * Parses a V7 {@code <domainlist>} answer into a map of domain name to getinfo path; null when the
 * answer has no domainlist.
 */
final class DomainInfoParser extends XmlResponseHandler {

    DomainInfoParser() {
        // Callers must handle a null result, unlike the V3 KeyValueListHandler parsers, whose maps
        // are never null.
        super(new DomainListHandler());
    }
}
