/*
 * Pairs a roster list with a participant count. Both are stored as given, so the count is never
 * checked against the list size.
 */
package com.valvirex.sdk.otf;

import java.util.ArrayList;

/**
 * 名册信息
 */

public class RosterWrapper {
    /**
     * 当前终端信息列表
     */
    private ArrayList<Roster> rosters;

    /**
     * 当前参会者个数
     */
    private int participantsNum;

    public RosterWrapper(int participantsNum, ArrayList<Roster> rosters) {
        this.participantsNum = participantsNum;
        this.rosters = rosters;
    }

    /**
     * Returns the stored list itself, so changes made by the caller alter this wrapper.
     */
    public ArrayList<Roster> getRosters() {
        return rosters;
    }

    public int getParticipantsNum() {
        return participantsNum;
    }
}
