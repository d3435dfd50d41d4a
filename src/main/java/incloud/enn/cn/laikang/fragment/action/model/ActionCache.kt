/*
 * Wraps a mutable list of ActionBean that starts empty.
 */
package incloud.enn.cn.laikang.fragment.action.model

import incloud.enn.cn.laikang.util.NotProguard

@NotProguard
class ActionCache {
    var cache: MutableList<ActionBean> = mutableListOf()
}
