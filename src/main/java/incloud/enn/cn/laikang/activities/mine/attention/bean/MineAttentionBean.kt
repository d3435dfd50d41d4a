/*
 * Mutable holder: nullable name and photo URL, plus integer level and state defaulting to zero.
 */
package incloud.enn.cn.laikang.activities.mine.attention.bean

import incloud.enn.cn.laikang.util.NotProguard

/**
 * 我的关注信息
 */
@NotProguard
class MineAttentionBean {

    var name: String? = null

    var photoUrl: String? = null

    var level: Int = 0

    var state: Int = 0
}
