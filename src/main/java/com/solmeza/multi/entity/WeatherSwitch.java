/*
 * Holds one boolean on_off switch for weather, false until set.
 */
package com.solmeza.multi.entity;

public class WeatherSwitch {
    public boolean on_off;

}
