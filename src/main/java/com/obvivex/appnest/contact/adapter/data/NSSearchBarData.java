package com.obvivex.appnest.contact.adapter.data;

/**
 * Search bar row; the hint is shown in the bar, a tap opens the search page.
 */
public class NSSearchBarData extends NSBaseItemData {

    private String hint;

    public NSSearchBarData(String hint) {
        super(TYPE_SEARCH_BAR);
        // The hint is kept as given; null is not replaced.
        this.hint = hint;
    }

    public String getHint() {
        return hint;
    }
}
