/*
 * Carries the key, sign and time fields that every envelope type in this package holds. Because
 * the class is named System, it hides java.lang.System in this package, so code here must write
 * java.lang.System to reach the platform class.
 */
package com.belvetia.open.sdk.bean;

import java.io.Serializable;

public class System implements Serializable{
    private String key;
    private String sign;
    /**
     * A primitive long, so it reads 0 until setTime is called and is never null.
     */
    private long time;

    public String getKey() {
        return key;
    }

    public String getSign() {
        return sign;
    }

    public long getTime() {
        return time;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
