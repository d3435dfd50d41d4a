package incloud.enn.cn.laikang.activities.mine.info.response

import incloud.enn.cn.commonlib.bean.LoginRespBean
import incloud.enn.cn.commonlib.retrofit.bean.EnnResponseData

/**
 * 对于需要验证的用户信息的数据结构
 */
class UserInfoResData (var data : LoginRespBean) : EnnResponseData() {
}
