/*
 * Holds the single int return code of a device auth reply.
 */
package com.solmeza.multi.entity;

public class DeviceAuthReply {
    public int auth_ret_code;

    public int getAuth_ret_code() {
        return auth_ret_code;
    }

}
