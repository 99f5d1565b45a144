/*
 * Reads a few contact fields out of vCard text by matching each line's property name exactly
 * against fixed keys and keeping the text after the colon. parse is the only thing that fills an
 * instance; the getters expose what it found, and anything absent stays null.
 */
package com.obvivex.appnest.base.model;

import android.text.TextUtils;

public class NSVCardInfo {

    private static final String KEY_TEL_CELL = "TEL;CELL;VOICE";
    private static final String KEY_TEL_WORK = "TEL;WORK;VOICE";
    private static final String KEY_NAME = "N";
    private static final String KEY_TITLE = "TITLE";
    private static final String KEY_EMAIL = "EMAIL";
    private static final String KEY_ORG = "ORG";

    private String name;
    private String title;
    private String mobile;
    private String workTel;
    private String email;
    private String organization;

    /**
     * Empty input returns an instance with every field null. Lines are split on \n only, so with
     * \r\n endings each value keeps a trailing \r. A repeated key overwrites the earlier value.
     */
    public static NSVCardInfo parse(String vCard) {
        NSVCardInfo vCardInfo = new NSVCardInfo();
        if (TextUtils.isEmpty(vCard)) {
            return vCardInfo;
        }

        String[] vCardLine = vCard.split("\n");
        if (vCardLine == null || vCardLine.length == 0) {
            return vCardInfo;
        }

        for (String line : vCardLine) {
            // Only the text between the first and second colon is kept, so a value that contains a
            // colon is cut there; "EMAIL:" splits into one element and is skipped. Example:
            // "TEL;CELL;VOICE:12345" sets mobile to 12345, while "TEL;TYPE=CELL:12345" matches no
            // key.
            String[] lineSplit = line.split(":");
            if (lineSplit == null || lineSplit.length <= 1) {
                continue;
            }
            if (lineSplit[0].equals(KEY_TEL_CELL)) {
                vCardInfo.mobile = lineSplit[1];
            } else if (lineSplit[0].equals(KEY_TEL_WORK)) {
                vCardInfo.workTel = lineSplit[1];
            } else if (lineSplit[0].equals(KEY_EMAIL)) {
                vCardInfo.email = lineSplit[1];
            } else if (lineSplit[0].equals(KEY_ORG)) {
                vCardInfo.organization = lineSplit[1];
            } else if (lineSplit[0].equals(KEY_NAME)) {
                vCardInfo.name = lineSplit[1];
            } else if (lineSplit[0].equals(KEY_TITLE)) {
                vCardInfo.title = lineSplit[1];
            }
        }

        return vCardInfo;
    }

    public String getName() {
        return name;
    }

    public String getTitle() {
        return title;
    }

    public String getMobile() {
        return mobile;
    }

    public String getWorkTel() {
        return workTel;
    }

    public String getEmail() {
        return email;
    }

    public String getOrganization() {
        return organization;
    }
}
