/*
 * Carries one NSSortModel as an event payload; the constructor sets it, and the getter and setter
 * read and replace it.
 */
package com.obvivex.appnest.message.bridge.event;

import com.obvivex.appnest.message.vcard.mvp.bean.NSSortModel;

public class NSVcardMessageEvent {
    NSSortModel sortModel;

    public NSVcardMessageEvent(NSSortModel sortModel){
        this.sortModel = sortModel;
    }

    public NSSortModel getSortModel() {
        return sortModel;
    }

    public void setSortModel(NSSortModel sortModel) {
        this.sortModel = sortModel;
    }
}
