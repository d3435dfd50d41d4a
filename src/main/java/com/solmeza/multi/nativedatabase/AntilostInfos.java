/*
 * Anti-lost settings for one device id: a mode and two delay values. Only dId and mode have
 * getters; the two delays have setters only, and the one-argument constructor leaves mode and both
 * delays at 0.
 */
package com.solmeza.multi.nativedatabase;

public class AntilostInfos {
    public long dId;
    public int mode;
    public int anti_disconnect_delay;
    public int anti_delay;

    public AntilostInfos() {
    }

    public AntilostInfos(long dId) {
        this.dId = dId;
    }

    public long getDId() {
        return dId;
    }

    public void setDId(long dId) {
        this.dId = dId;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setAnti_disconnect_delay(int anti_disconnect_delay) {
        this.anti_disconnect_delay = anti_disconnect_delay;
    }

    public void setAnti_delay(int anti_delay) {
        this.anti_delay = anti_delay;
    }

}
