/*
 * Holds a dial_id; the no-argument constructor leaves it at 0.
 */
package com.solmeza.multi.entity;

public class WatchDial {
    public int dial_id;

    public WatchDial() {
    }

    public WatchDial(int dial_id) {
        this.dial_id = dial_id;
    }

}
