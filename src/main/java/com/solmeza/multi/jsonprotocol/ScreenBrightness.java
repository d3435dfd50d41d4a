/*
 * Holds one brightness level, set in the constructor and not checked.
 */
package com.solmeza.multi.jsonprotocol;

public class ScreenBrightness {
    public int level;

    public ScreenBrightness(int level) {
        this.level = level;
    }

}
