/*
 * Holds one battery reading, a charging state and a quantity, as plain ints on top of BaseDevice,
 * with accessors and a one-line text form.
 */
package com.f.a.d.a.bean;

import com.f.a.device.BaseDevice;

/**
 * 电池信息
 */
public class BatteryInfo extends BaseDevice {

    private static final long serialVersionUID = 1L;
    /**
     * Stored as received; neither setter checks a range, so any int, negative included, is kept.
     */
    private int chargingState;
    private int quantity;

    public int getChargingState() {
        return chargingState;
    }

    public void setChargingState(int chargingState) {
        this.chargingState = chargingState;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    @Override
    public String toString() {
        return "BatteryBean [chargingState=" + chargingState + ", quantity=" + quantity
                + "]";
    }

}
