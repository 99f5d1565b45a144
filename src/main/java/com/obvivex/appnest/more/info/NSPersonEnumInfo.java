package com.obvivex.appnest.more.info;

import java.io.Serializable;

/**
 * One choice of an enumerated profile field, and whether it is the chosen one.
 */
public class NSPersonEnumInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String name;
    private boolean selected;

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
