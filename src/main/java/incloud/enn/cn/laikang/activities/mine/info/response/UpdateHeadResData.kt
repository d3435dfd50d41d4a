package incloud.enn.cn.laikang.activities.mine.info.response

import incloud.enn.cn.commonlib.retrofit.bean.EnnResponseData

/**
 * 修改用户头像的结果
 */
class UpdateHeadResData(var data:String) : EnnResponseData() {
}
