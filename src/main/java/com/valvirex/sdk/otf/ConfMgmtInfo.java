/*
 * Holds a chairman URI and a venue URI as public mutable fields, and toString prints both in
 * quotes.
 */
package com.valvirex.sdk.otf;

/**
 * 会议管理信息
 */
public class ConfMgmtInfo {

    public String chairManUri;
    public String venueUri; //会场uri

    @Override
    public String toString() {
        return "ConfMgmtInfo{" +
                "chairManUri='" + chairManUri + '\'' +
                ", venueUri='" + venueUri + '\'' +
                '}';
    }
}
