package com.obvivex.appnest.more.info;

import java.io.Serializable;

/**
 * One tab in the default start tab list: its alias, shown name and whether it is the default.
 */
public class NSTabSettingInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String alias;
    private String name;
    private boolean selected;

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
