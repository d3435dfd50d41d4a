/*
 * One no-argument callback, for a device log fetched successfully.
 */
package com.solmeza.multi.inter;

public interface IGetStrDeviceLog {
    void getStrDeviceLogSuccess();
}
