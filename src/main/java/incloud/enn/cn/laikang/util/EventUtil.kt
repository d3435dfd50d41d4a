/*
 * Wraps registration on EventBus's default instance so that repeated or unmatched calls do
 * nothing.
 */
package incloud.enn.cn.laikang.util

import org.greenrobot.eventbus.EventBus

class EventUtil {

    companion object {

        /**
         * EventBus注册
         *
         * @param obj 当前类
         */
        fun register(obj: Any) {
            // EventBus throws when an object is registered twice, so this check turns a repeat
            // call into a no-op.
            if (!EventBus.getDefault().isRegistered(obj)) {
                EventBus.getDefault().register(obj)
            }
        }

        /**
         * EventBus反注册
         *
         * @param obj 当前类
         */
        fun unRegister(obj: Any) {
            if (EventBus.getDefault().isRegistered(obj)) {
                EventBus.getDefault().unregister(obj)
            }
        }

    }


}
