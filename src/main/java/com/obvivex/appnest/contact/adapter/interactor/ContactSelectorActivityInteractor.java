package com.obvivex.appnest.contact.adapter.interactor;

import com.obvivex.appnest.base.entity.NSDepartmentInfo;
import com.obvivex.appnest.base.entity.NSMemberInfo;
import com.obvivex.appnest.base.router.navigator.NSContactSelectorParam;

import java.util.List;
import java.util.Set;

/**
 * NSBaseActivity 和 Fragment 交互的接口
 */
public interface ContactSelectorActivityInteractor {

    /**
     * 获取当前页面传入的参数
     */
    NSContactSelectorParam getSelectorParam();

    /**
     * 获取当前已经选中的人
     */
    Set<NSMemberInfo> getSelectedContacts();

    /**
     * 获取当前已经选中的部门
     */
    Set<NSDepartmentInfo> getSelectedDepartments();

    /**
     * 当前 Fragment 中数据改变时需要调用该接口通知选择结果
     */
    void onSelectChanged(List<NSMemberInfo> members, List<NSDepartmentInfo> departments, boolean hierarchical);

    /**
     * 当选择人时触发完成选择
     */
    void onSelectComplete(NSMemberInfo nsMemberInfo);
}
