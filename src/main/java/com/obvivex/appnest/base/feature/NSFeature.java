/*
 * Plain serializable holder for one searchable feature: a display name and the module
 * configuration that NSFeatureManager reads to find the route that opens it.
 */
package com.obvivex.appnest.base.feature;

import com.obvivex.appnest.base.model.NSModuleInfo;

import java.io.Serializable;

/**
 * 全局搜索里的"功能"一项：一个可打开的模块（如通讯录、云文档、工作台）。
 */
public class NSFeature implements Serializable {
    private static final long serialVersionUID = 1L;

    private String name;
    /**
     * When this is null, openFeature does nothing.
     */
    private NSModuleInfo moduleInfo;

    /** 显示名称 */
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /** 打开该功能用的模块配置 */
    public NSModuleInfo getModuleInfo() {
        return moduleInfo;
    }

    public void setModuleInfo(NSModuleInfo moduleInfo) {
        this.moduleInfo = moduleInfo;
    }
}
