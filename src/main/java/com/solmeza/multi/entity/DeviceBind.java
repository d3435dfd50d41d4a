/*
 * Four public int fields for a device bind request, all 0 until set.
 */
package com.solmeza.multi.entity;

public class DeviceBind {
    public int os_type;
    public int os_version;
    public int is_clean_data;
    public int bind_version;

}
