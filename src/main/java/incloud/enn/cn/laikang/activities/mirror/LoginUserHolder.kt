package incloud.enn.cn.laikang.activities.mirror

import incloud.enn.cn.commonlib.BaseApplication

/**
 * The value is read once, on first access; a later login does not change it unless reassigned.
 */
object LoginUserHolder {
    // Id of the logged-in user as text; "null" when no login info is present
    var userId = BaseApplication.getLoginInfo()?.id.toString()
}
