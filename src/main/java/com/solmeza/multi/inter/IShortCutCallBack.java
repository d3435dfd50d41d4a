/*
 * Passes a ShortcutReply to the listener through shortCutCallBack.
 */
package com.solmeza.multi.inter;

import com.solmeza.multi.entity.ShortcutReply;

public interface IShortCutCallBack {
    void shortCutCallBack(ShortcutReply reply);
}
