package com.obvivex.appnest.base.event.moments;

/**
 * Whether there are new moments articles, shown as a dot on the moments tab.
 */
public class NSLatestArticleEvent {
    /**
     * Carries only whether new articles exist, with no count, so the tab shows a dot.
     */
    private final boolean hasNew;

    public NSLatestArticleEvent(boolean hasNew) {
        this.hasNew = hasNew;
    }

    public boolean isHasNew() {
        return hasNew;
    }
}
