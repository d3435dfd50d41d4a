/*
 * Holds a single activity count, returned unchanged by getCount.
 */
package com.solmeza.multi.entity;

public class GetActivityCount {
    public int count;

    public int getCount() {
        return count;
    }

}
