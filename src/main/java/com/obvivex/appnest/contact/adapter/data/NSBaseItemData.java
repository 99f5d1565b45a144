package com.obvivex.appnest.contact.adapter.data;

/**
 * One row of a contact list. The view type decides which holder the adapter creates; the plain
 * class is used directly for rows that carry no data (entries and dividers).
 */
public class NSBaseItemData {

    /** Search bar row ({@link NSSearchBarData}). */
    public static final int TYPE_SEARCH_BAR = 0;
    /** Own organisation row ({@link NSOrganizationData}). */
    public static final int TYPE_ORGANIZATION = 1;
    /** Star contacts entry. */
    public static final int TYPE_STAR_CONTACTS = 2;
    /** Section label ({@link NSLabelData}). */
    public static final int TYPE_LABEL = 3;
    /** Member row ({@link NSPersonData}). */
    public static final int TYPE_PERSON = 4;
    /** Department row ({@link NSDepartmentData}). */
    public static final int TYPE_DEPARTMENT = 5;
    /** Selected department that can be removed (department selector). */
    public static final int TYPE_SELECTED_DEPARTMENT = 6;
    /** Breadcrumbs row ({@link NSBreadcrumbsData}). */
    public static final int TYPE_BREADCRUMBS = 7;
    /** Select-all row ({@link NSSelectAllData}). */
    public static final int TYPE_SELECT_ALL = 8;
    /** Groups entry (IM ability). */
    public static final int TYPE_GROUPS = 9;
    /** Subscriptions entry (subscribe ability). */
    public static final int TYPE_SUBSCRIPTION = 10;
    /** Divider / spacer between blocks. */
    public static final int TYPE_DIVIDER = 11;

    /**
     * Set only by the constructor; subclasses pass their own TYPE_ constant, which runs
     * contiguously from 0 to 11.
     */
    protected int viewType;

    /**
     * The value is stored as given, without checking it against the TYPE_ constants.
     */
    public NSBaseItemData(int viewType) {
        this.viewType = viewType;
    }

    public int getViewType() {
        return viewType;
    }
}
