// Stand-in for the obfuscated copy of the xUtils 2 library (com.lidroid.xutils) the glucose SDK was built with; not served by a registry.
// RequestParams: headers and the request body.
package com.lidroid.sn.c;

import org.apache.http.HttpEntity;

import java.util.LinkedHashMap;
import java.util.Map;

public class g {
    public final Map<String, String> headers = new LinkedHashMap<>();
    public HttpEntity body;

    public void a(String name, String value) {
        headers.put(name, value);
    }

    public void a(HttpEntity entity) {
        body = entity;
    }
}
