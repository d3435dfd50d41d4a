/*
 * Posted by DataDispatcher for a type-2 record; reports the payload's first byte, read unsigned as
 * 0 to 255, to BleManager with code 3.
 */
package cc.norvaria.sdk.ble.data;

import cc.norvaria.sdk.ble.manger.BleManager;

final class SendStatusTask implements Runnable {
    private SensorRecord item;

    SendStatusTask(DataDispatcher dataDispatcher, SensorRecord sensorRecord) {
        this.item = sensorRecord;
    }

    @Override
    public final void run() {
        BleManager.getInstance().notifyDataCallBack(3, this.item.data[0] & 255);
    }
}
