/*
 * Holds a meeting number that is set once in the constructor and has no setter, and embeds it in
 * the text that toString returns.
 */
package com.valvirex.sdk.otf;

public class RecordInfo {

    private String meetingNumber;

    public RecordInfo(String meetingNumber){
        this.meetingNumber=meetingNumber;
    }

    public String getMeetingNumber() {
        return meetingNumber;
    }

    @Override
    public String toString() {
        return "RecodeInfo{" +
                "meetingNumber='" + meetingNumber + '\'' +
                '}';
    }
}
