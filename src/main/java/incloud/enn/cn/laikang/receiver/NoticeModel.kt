/*
 * Holder for a notice list of MsgModel entries, starting empty.
 */
package incloud.enn.cn.laikang.receiver

import incloud.enn.cn.laikang.util.NotProguard
import java.util.ArrayList

/**
 * 说明：公告bean
 */
@NotProguard
class NoticeModel {
    var MsgList = ArrayList<MsgModel>()
}
