/*
 * Measurement reply: type, return code, systolic, diastolic and heart rate as ints.
 */
package com.solmeza.multi.jsonprotocol;

public class BPMeasureReply {
    public int type;
    public int ret_code;
    public int systolic;
    public int diastolic;
    public int heart_rate;

}
