/*
 * Envelope for a registration call that pairs an InfoParams payload with the same id, method and
 * System block the blood pressure envelopes use. Values are set through setters with no checks.
 */
package com.belvetia.open.sdk.bean;

import java.io.Serializable;

public class RegisterInfo implements Serializable {

    private InfoParams params;
    private String id;
    private String method;
    /**
     * Refers to this package's System bean, since java.lang.System is hidden here.
     */
    private System system;

    public String getId() {
        return id;
    }

    public String getMethod() {
        return method;
    }

    public InfoParams getParams() {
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

    public void setParams(InfoParams params) {
        this.params = params;
    }

    public void setSystem(System system) {
        this.system = system;
    }
}
