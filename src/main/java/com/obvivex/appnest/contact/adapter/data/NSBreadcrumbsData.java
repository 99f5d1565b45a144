package com.obvivex.appnest.contact.adapter.data;

import java.util.ArrayList;

/**
 * Breadcrumbs row: the department names from the top level down to the current page.
 */
public class NSBreadcrumbsData extends NSBaseItemData {

    private ArrayList<String> departmentStack;

    public NSBreadcrumbsData(ArrayList<String> departmentStack) {
        super(TYPE_BREADCRUMBS);
        // Null becomes an empty list, so the getter never returns null; a given list is kept as
        // is, not copied.
        this.departmentStack = departmentStack == null ? new ArrayList<String>() : departmentStack;
    }

    public ArrayList<String> getDepartmentStack() {
        return departmentStack;
    }
}
