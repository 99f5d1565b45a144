/*
 * Groups three flags, a count and a participant list under final fields. The list is kept as the
 * caller passed it, so the caller can still change its contents afterwards.
 */
package com.valvirex.module.call.data;

import java.util.List;

public class RosterSnapshot {
    public RosterSnapshot(boolean flagA, boolean flagB, boolean flagC, int count, List<SDKLayoutInfo> participants) {
        this.flagA = flagA;
        this.flagB = flagB;
        this.flagC = flagC;
        this.count = count;
        this.participants = participants;
    }

    public final boolean flagA;
    public final boolean flagB;
    public final boolean flagC;
    public final int count;
    public final List<SDKLayoutInfo> participants;
}
