/*
 * Callback that receives a single byte code.
 */
package com.dortano.listener;

public interface ModifyCodeListener {
    void onModifyCode(byte code);
}
