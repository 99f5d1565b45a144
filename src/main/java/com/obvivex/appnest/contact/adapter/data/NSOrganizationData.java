package com.obvivex.appnest.contact.adapter.data;

/**
 * Own organisation row: the organisation name with the user's main department; a tap opens that
 * department's page.
 */
public class NSOrganizationData extends NSBaseItemData {

    private String orgName;
    private String departmentName;
    private String departmentId;

    /**
     * All three values are stored as given, with no null check; the id is the department a tap
     * opens.
     */
    public NSOrganizationData(String orgName, String departmentName, String departmentId) {
        super(TYPE_ORGANIZATION);
        this.orgName = orgName;
        this.departmentName = departmentName;
        this.departmentId = departmentId;
    }

    public String getOrgName() {
        return orgName;
    }

    public String getDepartmentName() {
        return departmentName;
    }

    public String getDepartmentId() {
        return departmentId;
    }
}
