// Stand-in for the obfuscated copy of the xUtils 2 library (com.lidroid.xutils) the glucose SDK was built with; not served by a registry.
package com.lidroid.sn.db.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Column {
    String column();
}
