package com.health.mirror.bean;

/**
 * A login duration choice: its key (minutes, or the mirror app's login-time code) and its label.
 */
public class SpinnerTimeItem {
    private int key;
    private String label;

    public SpinnerTimeItem(int key, String label) {
        this.key = key;
        this.label = label;
    }

    public int getKey() {
        return key;
    }

    public String getLabel() {
        return label;
    }
}
