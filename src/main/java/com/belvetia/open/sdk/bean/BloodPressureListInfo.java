/*
 * Has the same envelope shape as BloodPressureInfo, with an id, a method and a System block, but
 * carries a list of BloodPressureParams so several readings travel in one object.
 */
package com.belvetia.open.sdk.bean;

import java.io.Serializable;
import java.util.List;

public class BloodPressureListInfo implements Serializable {

    /**
     * Java serialization of this object works only if the List implementation assigned here is
     * itself Serializable; the element type already is.
     */
    private List<BloodPressureParams> params;
    private String id;
    private String method;
    private System system;


    public String getId() {
        return id;
    }

    public String getMethod() {
        return method;
    }

    public List<BloodPressureParams> getParams() {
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

    /**
     * Stores the caller's list reference as given, so later changes to that list show through
     * getParams.
     */
    public void setParams(List<BloodPressureParams> params) {
        this.params = params;
    }

    public void setSystem(System system) {
        this.system = system;
    }
}
