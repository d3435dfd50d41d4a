/*
 * Blood-pressure calibration request: a type alone, or a type with systolic and diastolic values,
 * which otherwise stay 0.
 */
package com.solmeza.multi.jsonprotocol;

public class BPCalibration {
    public int type;
    public int systolic;
    public int diastolic;

    public BPCalibration(int type) {
        this.type = type;
    }

    public BPCalibration(int type, int systolic, int diastolic) {
        this.type = type;
        this.systolic = systolic;
        this.diastolic = diastolic;
    }

}
