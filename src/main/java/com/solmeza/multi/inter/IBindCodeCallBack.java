/*
 * Three bind outcomes a listener is told about: success, failure and auth.
 */
package com.solmeza.multi.inter;

public interface IBindCodeCallBack {
    void bindSuccess();

    void bindFail();

    void bindAuth();
}
