/*
 * Package-private list of connection phases, each with a code from 0 to 6.
 */
package com.dortano.handler;

enum ConnectionState
{
    STATE_NON           (0x00),
    STATE_SEARCHING     (0x01),
    STATE_PAIRING       (0x02),
    STATE_CONNECTING    (0x03),
    STATE_CONNECTED     (0x04),
    STATE_DISCONNECTING (0x05),
    STATE_UNSUPPORT     (0x06);
	
	/**
	 * The constructor overwrites this initial 1 for every constant.
	 */
	int code = 1;
	
    private ConnectionState(int code)
    {
    	this.code = code;
    }
}
