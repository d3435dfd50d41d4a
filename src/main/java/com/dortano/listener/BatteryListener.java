/*
 * Callback that receives a battery level given as a percent.
 */
package com.dortano.listener;

public interface BatteryListener {
    void onBattery(int percent);
}
