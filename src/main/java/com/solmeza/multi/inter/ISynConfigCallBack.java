/*
 * A single no-argument callback, synConfig, for a config sync.
 */
package com.solmeza.multi.inter;

public interface ISynConfigCallBack {
    void synConfig();
}
