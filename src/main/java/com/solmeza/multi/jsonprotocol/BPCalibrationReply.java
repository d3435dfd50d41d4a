/*
 * Calibration reply: type, return code and the systolic and diastolic values.
 */
package com.solmeza.multi.jsonprotocol;

public class BPCalibrationReply {
    public int type;
    public int ret_code;
    public int systolic;
    public int diastolic;

}
