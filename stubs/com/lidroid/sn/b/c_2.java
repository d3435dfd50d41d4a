// Stand-in for the obfuscated copy of the xUtils 2 library (com.lidroid.xutils) the glucose SDK was built with; not served by a registry.
// HttpException: a failed request, with the HTTP status when there was an answer.
package com.lidroid.sn.b;

public class c_2 extends Exception {
    public final int status;

    public c_2(int status, String message) {
        super(message);
        this.status = status;
    }
}
