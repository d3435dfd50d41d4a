/*
 * Callback that receives the integer result of a clear operation.
 */
package com.dortano.listener;

public interface ClearListener {
    void onClear(int result);
}
