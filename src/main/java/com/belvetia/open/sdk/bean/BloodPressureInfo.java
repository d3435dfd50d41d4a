/*
 * Holds one request envelope that carries a single blood pressure reading: an id, a method string,
 * a System block and one BloodPressureParams. It is plain mutable state filled through setters.
 * Nothing is validated, and any field left unset stays null.
 */
package com.belvetia.open.sdk.bean;

import java.io.Serializable;

public class BloodPressureInfo implements Serializable {
    private BloodPressureParams params;
    private String id;
    private String method;
    /**
     * This is the System bean in this package, not java.lang.System, because a class in the same
     * package hides java.lang names.
     */
    private System system;

    public String getId() {
        return id;
    }

    public String getMethod() {
        return method;
    }

    public BloodPressureParams getParams() {
        return params;
    }

    public System getSystem() {
        return system;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public void setParams(BloodPressureParams params) {
        this.params = params;
    }

    public void setSystem(System system) {
        this.system = system;
    }
}
