/*
 * Mutable holder for one data query, filled by its setters and read back by its getters, with no
 * checks: a null device id, a zero time or an end time before the start time is kept as given. The
 * HTTP callback and the caller's listener travel with the query's inputs, so whatever sends the
 * request has everything it needs in one object.
 */
package cn.jalvovio.core.lib.model;

import cn.jalvovio.core.lib.http.HttpCallback;

/**
 * One query of stored device data: device, time range, request tag and URL, the callback of the
 * reply and the caller's listener handed back with it.
 */
public class NetParameter {
    private String device_sn;
    private String device_no;
    /**
     * start_time and end_time are plain longs. Nothing here fixes their unit or requires
     * start_time to come before end_time.
     */
    private long start_time;
    private long end_time;
    private int tag;
    private String url;
    private HttpCallback onHttpResponseListener;
    /**
     * Typed only as Object, so the code that reads it must already know its real type and cast it.
     * A wrong guess fails at the cast, not here.
     */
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

    public long getStart_time() {
        return start_time;
    }

    public void setStart_time(long start_time) {
        this.start_time = start_time;
    }

    public long getEnd_time() {
        return end_time;
    }

    public void setEnd_time(long end_time) {
        this.end_time = end_time;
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
