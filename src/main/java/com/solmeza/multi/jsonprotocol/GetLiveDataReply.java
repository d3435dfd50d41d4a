/*
 * Live totals of steps, calories, distance and active time, plus heart rate.
 */
package com.solmeza.multi.jsonprotocol;

public class GetLiveDataReply {
    public int totalStep;
    public int totalCalories;
    public int totalDistances;
    public int totalActiveTime;
    public int heartRate;

}
