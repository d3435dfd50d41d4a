/*
 * Bundles a token, the LoginRespBean profile and an Int type for the presenter's update calls.
 */
package incloud.enn.cn.laikang.activities.mine.info.request

import incloud.enn.cn.commonlib.bean.LoginRespBean
import incloud.enn.cn.laikang.util.NotProguard

@NotProguard
class UserInfoReqData( var userToken : String, var loginInfo : LoginRespBean, var type : Int)
{
}
