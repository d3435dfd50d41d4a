package com.bosma.blesdk.business.interf;

/**
 * Stand-in for the Bosma BLE parser SDK (com.bosma.blesdk, not served by a registry): the answer
 * callback of a parse handle. {@code type} tells what {@code obj} is (see BleParseFactory).
 */
public interface IParseBack {
    void parseResp(int type, Object obj);
}
