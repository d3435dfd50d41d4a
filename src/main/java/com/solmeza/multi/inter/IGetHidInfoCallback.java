/*
 * Hands an HIDInfoReply to the listener through its single getHidInfo method.
 */
package com.solmeza.multi.inter;

import com.solmeza.multi.entity.HIDInfoReply;

public interface IGetHidInfoCallback {
    void getHidInfo(HIDInfoReply reply);
}
