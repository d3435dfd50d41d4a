/*
 * Mutable filter option: nullable name, a check flag defaulting to false, and an integer type.
 */
package incloud.enn.cn.laikang.activities.mine.attention.bean

import incloud.enn.cn.laikang.util.NotProguard

/**
 * 关注筛选
 */
@NotProguard
class MineFilterBean {

    var name: String? = null

    var check: Boolean = false

    var type: Int = 0

}
