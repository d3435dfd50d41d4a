/*
 * HID reply: an int on/off value and a name string, both public.
 */
package com.solmeza.multi.entity;

public class HIDInfoReply {
    public int hid_on_off;
    public String hid_name;

}
