/*
 * Carries calories, distance, an is_save value and a status as public ints; calories and distance
 * have getter and setter, is_save only a getter, status only a setter.
 */
package com.solmeza.multi.entity;

public class SwitchDataAppEnd {
    public int calories;
    public int distance;
    public int is_save;
    public int status;

    public int getCalories() {
        return calories;
    }

    public void setCalories(int calories) {
        this.calories = calories;
    }

    public int getDistance() {
        return distance;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public int getIs_save() {
        return is_save;
    }

    public void setStatus(int status) {
        this.status = status;
    }

}
