/*
 * Request event for device data whose map is filled from the current login info by getInfoMap when
 * the object is built. The device fields stay null until the caller sets them.
 */
package incloud.enn.cn.laikang.service.request

import android.text.TextUtils
import incloud.enn.cn.commonlib.BaseApplication
import incloud.enn.cn.commonlib.bean.LoginRespBean
import incloud.enn.cn.laikang.service.model.BaseModel

class FetchBluDataReqEvent : BaseModel() {
    var deviceSn: String? = null
    var device_no: String? = null
    var deviceId: String? = null
    var dataSource: String? = null
    /**
     * Filled once at construction, so a later login change shows only after map is reassigned.
     */
    var map: HashMap<String, Any> = getInfoMap()
    fun getInfoMap(): HashMap<String, Any>  {
        val map = HashMap<String, Any>()
        val loginRespBean: LoginRespBean? = BaseApplication.getLoginInfo()
        // Without login info the map stays empty.
        if (loginRespBean != null) {
            // Gender is shifted down by one, so a stored 2 becomes 1.
            map["sex"] = loginRespBean.gender-1
            // A null or empty birthday falls back to a fixed date.
            if (TextUtils.isEmpty(loginRespBean.birthdayStr)){
                map["birthday"] = "1992-10-03"
            }else{
                map["birthday"] = loginRespBean.birthdayStr
            }
            // Height and weight are constants and are not read from the login info.
            map["height"] = 175
            map["weight"] = 65
        }
        return map
    }
}
