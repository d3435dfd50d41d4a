/*
 * Reports an int result for a watch dial request to the listener.
 */
package com.solmeza.multi.inter;

public interface IWatchDialCallBack {
    void watchDialCallBack(int result);
}
