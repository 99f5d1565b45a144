/*
 * Adds coordinates, address and place name to the receiver fields; latitude and longitude are
 * stored as given with no range check, and the secret-chat flag, encryption flag and position
 * level keep their defaults unless set through the base setters.
 */
package com.obvivex.appnest.base.message.bean;

/**
 * Outgoing location: coordinates, address and place name.
 */
public class NSSendLocationMsgInfo extends NSSendBaseMsgInfo {
    private double latitude;
    private double longitude;
    private String address;
    private String name;

    public NSSendLocationMsgInfo(long receiver, String receiverName, boolean groupMsg,
                                 double latitude, double longitude, String address, String name) {
        super(receiver, receiverName, groupMsg);
        this.latitude = latitude;
        this.longitude = longitude;
        this.address = address;
        this.name = name;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getAddress() {
        return address;
    }

    public String getName() {
        return name;
    }
}
