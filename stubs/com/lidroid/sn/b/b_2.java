// Stand-in for the obfuscated copy of the xUtils 2 library (com.lidroid.xutils) the glucose SDK was built with; not served by a registry.
// DbException.
package com.lidroid.sn.b;

public class b_2 extends Exception {
    public b_2(Throwable cause) {
        super(cause);
    }
}
