/*
 * Contract through which a department-selection fragment reads the page parameters and current
 * department selection from its host, and reports either a changed selection or a confirmed
 * department, each with a hierarchical flag.
 */
package com.obvivex.appnest.contact.adapter.interactor;

import com.obvivex.appnest.base.entity.NSDepartmentInfo;
import com.obvivex.appnest.base.router.navigator.NSDepartmentSelectorParam;

import java.util.List;
import java.util.Set;

public interface DepartmentSelectorActivityInteractor {

    /**
     * 获取当前页面传入的参数
     */
    NSDepartmentSelectorParam getSelectorParam();

    /**
     * 获取当前已经选中的部门
     */
    Set<NSDepartmentInfo> getSelectedDepartments();

    /**
     * 当前 Fragment 中数据改变时需要调用该接口通知选择结果
     */
    void onSelectChanged(List<NSDepartmentInfo> departments, boolean hierarchical);

    /**
     * 选择确认
     */
    void onSelectUpdate(NSDepartmentInfo nsDepartmentInfo, boolean hierarchical);

}
