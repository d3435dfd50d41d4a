/*
 * Receives one message string through its single logOut method.
 */
package com.solmeza.multi.inter;

public interface LogOutListener {
    void logOut(String message);
}
