// Stand-in for the obfuscated copy of the xUtils 2 library (com.lidroid.xutils) the glucose SDK was built with; not served by a registry.
// ResponseInfo: the answer's status and body.
package com.lidroid.sn.c;

public class i<T> {
    public final T a;
    public final int b;

    public i(T result, int status) {
        this.a = result;
        this.b = status;
    }
}
