package cc.norvaria.sdk.ble.data;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs the dispatcher's record tasks on the main thread, where the client's listeners live.
 */
final class DispatchHandler extends Handler {
    DispatchHandler(DataDispatcher dataDispatcher) {
        super(Looper.getMainLooper());
    }
}
