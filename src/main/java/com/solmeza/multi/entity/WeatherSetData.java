/*
 * Weather values to set: a type, current, maximum and minimum temperature, humidity.
 */
package com.solmeza.multi.entity;

public class WeatherSetData {
    public int type;
    public int temp;
    public int max_temp;
    public int min_temp;
    public int humidity;

}
