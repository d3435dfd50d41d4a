/*
 * Turns one raw BLE packet into posted work: PacketParser.parse splits it into records keyed by
 * type, and each type-2 or type-5 record becomes a task posted to the shared handler, so reporting
 * runs on the handler's thread instead of the caller's.
 */
package cc.norvaria.sdk.ble.data;

import android.os.Handler;

import java.util.Iterator;
import java.util.Map;

public class DataDispatcher {
    private static DataDispatcher instance = new DataDispatcher();
    public final String actionName = "BleDataAvailable";
    public Handler handler;

    public DataDispatcher() {
        this.handler = new DispatchHandler(this);
    }

    public static synchronized DataDispatcher getInstance() {
        DataDispatcher dataDispatcher;
        synchronized (DataDispatcher.class) {
            dataDispatcher = instance;
        }
        return dataDispatcher;
    }

    public void dispatch(byte[] data) {
        Map parsed = PacketParser.parse(data);
        // parse returns null for time and header-C packets, so nothing is posted for them.
        if (parsed == null) {
            return;
        }
        Iterator it = parsed.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry entry = (Map.Entry) it.next();
            Object key = entry.getKey();
            Object value = entry.getValue();
            // Keys are Integer record types; types other than 2 and 5 are ignored here.
            switch (((Integer) key).intValue()) {
                case 2:
                    this.handler.post(new SendStatusTask(this, (SensorRecord) value));
                    break;
                case 5:
                    this.handler.post(new ItemUpdateTask(this, (SensorRecord) value));
                    break;
                default:
                    break;
            }
        }
    }
}
