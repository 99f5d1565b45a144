package com.dravaria.sslvpn;

/**
 * Parses the answer to an SMS challenge: the {@code <smsDynamicPwdd>} value as a String, or
 * IESException 4013 with the reply message when it is missing.
 */
final class SmsChallengeParser extends XmlResponseHandler {

    SmsChallengeParser() {
        // A missing value comes as IESException 4013 instead of null, so the result needs no null
        // check.
        super(new SmsDynamicPwdHandler());
    }
}
