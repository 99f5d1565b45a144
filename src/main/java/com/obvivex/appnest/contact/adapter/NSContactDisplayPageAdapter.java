package com.obvivex.appnest.contact.adapter;

/**
 * List of one organisation level (breadcrumbs, members, departments) and of the star contacts
 * page; all its rows are the shared display rows.
 */
public class NSContactDisplayPageAdapter extends NSContactDisplayBaseAdapter {
}
