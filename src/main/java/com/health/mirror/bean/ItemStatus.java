package com.health.mirror.bean;

/**
 * Whether a row of a choice list is checked.
 */
public class ItemStatus {
    private boolean ischeck;

    public boolean ischeck() {
        return ischeck;
    }

    public void setIscheck(boolean ischeck) {
        this.ischeck = ischeck;
    }
}
