/*
 * Request settings for the department selector, carried with the launch like the contact version.
 * Department ids are held as string sets copied from the given lists. A random UUID requestCode
 * made at construction lets NSDepartmentSelector match results to this request.
 */
package com.obvivex.appnest.base.router.navigator;

import com.obvivex.appnest.base.bean.NSBaseBundleInfo;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

/**
 * 部门选择组件 请求参数
 */
public class NSDepartmentSelectorParam extends NSBaseBundleInfo {
    /**
     * Hard ceiling for maxSelection, and also its default.
     */
    private static final int MAX_SELECTION = 200;

    /**
     * All three sets stay null until their setter receives a non-null list.
     */
    private Set<String> fixedSelectedDepartments;
    private Set<String> ignoredDepartments;
    private Set<String> preSelectedDepartments;
    private boolean multiMode;
    private int maxSelection = MAX_SELECTION;
    private String requestCode;

    public NSDepartmentSelectorParam() {
        requestCode = UUID.randomUUID().toString();
    }

    public String getRequestCode() {
        return requestCode;
    }

    public Set<String> getPreSelectedDepartments() {
        return preSelectedDepartments;
    }

    public void setPreSelectedDepartments(List<String> preSelectedDepartments) {
        // A null list keeps the current set. A list with repeats, such as ["d1","d1"], becomes
        // {"d1"}.
        if (preSelectedDepartments != null) {
            this.preSelectedDepartments = new HashSet<>(preSelectedDepartments);
        }
    }

    public Set<String> getFixedSelectedDepartments() {
        return fixedSelectedDepartments;
    }

    public void setFixedSelectedDepartments(List<String> fixedSelectedDepartments) {
        if (fixedSelectedDepartments != null) {
            this.fixedSelectedDepartments = new HashSet<>(fixedSelectedDepartments);
        }
    }

    public Set<String> getIgnoredDepartments() {
        return ignoredDepartments;
    }

    public void setIgnoredDepartments(List<String> ignoredDepartments) {
        if (ignoredDepartments != null) {
            this.ignoredDepartments = new HashSet<>(ignoredDepartments);
        }
    }

    public boolean isMultiMode() {
        return multiMode;
    }

    public void setMultiMode(boolean multiMode) {
        this.multiMode = multiMode;
    }

    public int getMaxSelection() {
        return maxSelection;
    }

    public void setMaxSelection(int maxSelection) {
        // Non-positive values are ignored and keep the previous limit. Values over 200 are
        // clamped, so 500 gives 200 and 50 stays 50.
        if (maxSelection <= 0) {
            return;
        } else {
            this.maxSelection = maxSelection > MAX_SELECTION ? MAX_SELECTION : maxSelection;
        }
    }
}
