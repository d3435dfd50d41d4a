/*
 * Mutable holder for one posted request, filled by its setters and read back by its getters, with
 * no checks on any value. Request parameters sit in a map that callers fill in place. The callback
 * and the caller's listener travel with them.
 */
package cn.jalvovio.core.lib.model;

import cn.jalvovio.core.lib.http.HttpCallback;

import java.util.HashMap;

/**
 * One upload or elder-care request: device, parameters, request tag and URL, the callback of the
 * reply and the caller's listener handed back with it.
 */
public class NetPostParameter {
    private String device_sn;
    private String device_no;
    /**
     * Starts as an empty map, so a caller can put entries through getParams without first calling
     * setParams. After setParams(null), getParams returns null.
     */
    private HashMap<String, Object> params = new HashMap<>();
    private int tag;
    private String url;
    private HttpCallback onHttpResponseListener;
    private Object dataListener;

    public String getDevice_sn() {
        return device_sn;
    }

    public void setDevice_sn(String device_sn) {
        this.device_sn = device_sn;
    }

    public String getDevice_no() {
        return device_no;
    }

    public void setDevice_no(String device_no) {
        this.device_no = device_no;
    }

    /**
     * Returns the held map itself, not a copy, so entries put into the result go straight into
     * this request.
     */
    public HashMap<String, Object> getParams() {
        return params;
    }

    public void setParams(HashMap<String, Object> params) {
        this.params = params;
    }

    public int getTag() {
        return tag;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public HttpCallback getOnHttpResponseListener() {
        return onHttpResponseListener;
    }

    public void setOnHttpResponseListener(HttpCallback onHttpResponseListener) {
        this.onHttpResponseListener = onHttpResponseListener;
    }

    public Object getDataListener() {
        return dataListener;
    }

    public void setDataListener(Object dataListener) {
        this.dataListener = dataListener;
    }
}
