/*
 * Blood-pressure measurement request holding only a type, set by the constructor.
 */
package com.solmeza.multi.jsonprotocol;

public class BPMeasure {
    public int type;

    public BPMeasure(int type) {
        this.type = type;
    }

}
