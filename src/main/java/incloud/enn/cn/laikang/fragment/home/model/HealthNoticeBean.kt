/*
 * Home notice model carrying a mutable message list that starts out empty.
 */
package incloud.enn.cn.laikang.fragment.home.model

import incloud.enn.cn.commonlib.bean.HomeBaseBean
import incloud.enn.cn.laikang.receiver.MsgModel

class HealthNoticeBean : HomeBaseBean(){

    var MsgList = ArrayList<MsgModel>()

}
