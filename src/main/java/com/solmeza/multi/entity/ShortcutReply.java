/*
 * Holds the return code of a shortcut command in one int.
 */
package com.solmeza.multi.entity;

public class ShortcutReply {
    public int ret_code;

}
