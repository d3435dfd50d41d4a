/*
 * Callback that receives an integer mode value.
 */
package com.dortano.listener;

public interface DataListener {
    void onData(int mode);
}
