/*
 * Reports the brightness value from a set-screen-brightness reply to the listener.
 */
package com.solmeza.multi.inter;

public interface IExFunctionCallBack {
    void setScreenBrightnessReply(int brightness);
}
