/*
 * A shortcut id with a boolean on_off switch, both public fields.
 */
package com.solmeza.multi.entity;

public class Shortcut {
    public int shortcut_id;
    public boolean on_off;

}
