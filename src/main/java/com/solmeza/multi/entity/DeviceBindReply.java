/*
 * Reply to a bind request: an int return code and an auth length, each with a getter.
 */
package com.solmeza.multi.entity;

public class DeviceBindReply {
    public int bind_ret_code;
    public int auth_length;

    public int getBind_ret_code() {
        return bind_ret_code;
    }

    public int getAuth_length() {
        return auth_length;
    }

}
