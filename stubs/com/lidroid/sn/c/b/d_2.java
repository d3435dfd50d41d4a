// Stand-in for the obfuscated copy of the xUtils 2 library (com.lidroid.xutils) the glucose SDK was built with; not served by a registry.
// HttpMethod.
package com.lidroid.sn.c.b;

public enum d_2 {
    GET, POST, PUT, DELETE
}
