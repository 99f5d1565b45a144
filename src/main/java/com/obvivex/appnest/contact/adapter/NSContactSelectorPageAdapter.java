package com.obvivex.appnest.contact.adapter;

/**
 * Selector department page (and the search, star and selected pages): breadcrumbs, select-all,
 * members and departments; all its rows are the shared selector rows.
 */
public class NSContactSelectorPageAdapter extends NSContactSelectorBaseAdapter {
}
