/*
 * Callback that receives a Date value.
 */
package com.dortano.listener;

import java.util.Date;

public interface TimeListener {
    void onTime(Date date);
}
