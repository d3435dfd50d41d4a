/*
 * Holds shared string keys as a singleton; the setters are private, so other code can only read
 * them.
 */
package incloud.enn.cn.commonlib.utils

object BaseConstans {
    var SHARED_NORMAL = "normal"
        private set
    var LOGIN_INFO = "LOGIN_INFO"
        private set
}
