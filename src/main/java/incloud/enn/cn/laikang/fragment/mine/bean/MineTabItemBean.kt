/*
 * Plain mutable holder for one tab row: an image URL, an int type, text and two divider flags.
 */
package incloud.enn.cn.laikang.fragment.mine.bean

import incloud.enn.cn.laikang.util.NotProguard

/**
 * 说明：tab条目的bean
 */
@NotProguard
class MineTabItemBean {
    var photoUrl:String? = null
    var type = 0
    var content:String? = null
    var showTopLine = false
    var showBottomLine = false
}
