/*
 * Results of beacon commissioning: the head and UUID read back, and return codes for the password,
 * head and UUID writes.
 */
package com.solmeza.multi.ble;

import com.solmeza.multi.entity.IBeaconGetHead;
import com.solmeza.multi.entity.IBeaconGetUUID;
import com.solmeza.multi.entity.IBeaconRetCode;

public interface CommissionCallBack {
    void onGetHead(IBeaconGetHead head);

    void onGetUuid(IBeaconGetUUID uuid);

    void onWritePassWord(IBeaconRetCode code);

    void onWriteHead(IBeaconRetCode code);

    void onWriteUuid(IBeaconRetCode code);
}
