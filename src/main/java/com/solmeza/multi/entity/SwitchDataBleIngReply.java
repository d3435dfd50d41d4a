/*
 * Reply carrying a distance, with getter and setter, and a status that has only a setter.
 */
package com.solmeza.multi.entity;

public class SwitchDataBleIngReply {
    public int distance;
    public int status;

    public int getDistance() {
        return distance;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public void setStatus(int status) {
        this.status = status;
    }

}
