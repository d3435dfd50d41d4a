/*
 * Three public int settings, rate, range and threshold, with no accessors.
 */
package com.solmeza.multi.nativedatabase;

public class GsensorParam {
    public int rate;
    public int range;
    public int threshold;

    public GsensorParam() {
    }

}
