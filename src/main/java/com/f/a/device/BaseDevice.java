/*
 * Serializable device base that stores the concrete subclass's simple name in simpleName on
 * construction.
 */
package com.f.a.device;

import java.io.Serializable;

/**
 * 基类
 */
public abstract class BaseDevice implements Serializable {

    private static final long serialVersionUID = 1;

    protected String simpleName;


    {
        simpleName = getClass().getSimpleName();
    }
}
