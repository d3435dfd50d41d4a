/*
 * A sleep period given as start and end hour and minute ints.
 */
package com.solmeza.multi.jsonprotocol;

public class SleepPeriod {
    public int start_hour;
    public int start_minute;
    public int end_hour;
    public int end_minute;

}
