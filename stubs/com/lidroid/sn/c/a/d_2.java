// Stand-in for the obfuscated copy of the xUtils 2 library (com.lidroid.xutils) the glucose SDK was built with; not served by a registry.
// RequestCallBack: answered on the main thread.
package com.lidroid.sn.c.a;

import com.lidroid.sn.b.c_2;
import com.lidroid.sn.c.i;

public abstract class d_2<T> {
    public abstract void a(c_2 error, String message);

    public abstract void a(i<T> response);
}
