package cc.norvaria.sdk.ble.data;

import cc.norvaria.sdk.ble.manger.BleManager;

final class ItemUpdateTask implements Runnable {
    private SensorRecord item;

    ItemUpdateTask(DataDispatcher dataDispatcher, SensorRecord sensorRecord) {
        this.item = sensorRecord;
    }

    @Override
    public final void run() {
        // Record kind 5: the first data byte, unsigned, under callback code 4 (breathing rate).
        BleManager.getInstance().notifyDataCallBack(4, this.item.data[0] & 255);
    }
}
