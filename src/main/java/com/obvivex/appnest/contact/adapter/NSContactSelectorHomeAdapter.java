package com.obvivex.appnest.contact.adapter;

/**
 * Selector start page: search bar, organisation, star contacts entry and recent contacts; all its
 * rows are the shared selector rows.
 */
public class NSContactSelectorHomeAdapter extends NSContactSelectorBaseAdapter {
}
