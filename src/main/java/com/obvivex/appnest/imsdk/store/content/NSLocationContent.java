/*
 * Converts a location message between its JSON content and the latitude, longitude, address and
 * name fields. Parsing tolerates null or malformed text and yields zero coordinates with null
 * strings.
 */
package com.obvivex.appnest.imsdk.store.content;

import org.json.JSONObject;

/**
 * Content of a location message.
 */
public class NSLocationContent {
    private double latitude;
    private double longitude;
    private String address;
    private String name;

    public static NSLocationContent parseContent(String content) {
        NSLocationContent c = new NSLocationContent();
        JSONObject json = NSMediaContent.parse(content);
        // A missing or non-numeric coordinate reads as 0, so a parsed location at 0,0 cannot be
        // told apart from one that had no coordinates.
        c.latitude = json.optDouble("latitude", 0);
        c.longitude = json.optDouble("longitude", 0);
        c.address = json.optString("address", null);
        c.name = json.optString("name", null);
        return c;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        JSONObject json = new JSONObject();
        try {
            // The coordinates are always written. JSONObject rejects NaN or infinite doubles by
            // throwing, and the catch then drops the keys after the failing put.
            json.put("latitude", latitude);
            json.put("longitude", longitude);
            json.put("address", address == null ? "" : address);
            json.put("name", name == null ? "" : name);
        } catch (Exception e) {
            // keys are plain strings
        }
        return json.toString();
    }
}
