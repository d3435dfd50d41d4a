/*
 * Wraps the default EventBus so that registering an already registered object, or unregistering
 * one that is not registered, does nothing, because each call checks the current registration
 * first.
 */
package incloud.enn.cn.commonlib.utils

import org.greenrobot.eventbus.EventBus

class EventUtil {
    companion object {
        fun register(obj: Any) {
            if (!EventBus.getDefault().isRegistered(obj)) {
                EventBus.getDefault().register(obj)
            }
        }

        fun unRegister(obj: Any) {
            if (EventBus.getDefault().isRegistered(obj)) {
                EventBus.getDefault().unregister(obj)
            }
        }
    }
}
