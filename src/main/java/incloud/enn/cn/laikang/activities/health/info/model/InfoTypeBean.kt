/*
 * Holds an info type's id, name, content, owning userId and selected value.
 */
package incloud.enn.cn.laikang.activities.health.info.model

import incloud.enn.cn.laikang.util.NotProguard

@NotProguard
class InfoTypeBean(
        var id: Int,
        var name: String,
        var content: String,
        var userId: Int,
        var selected: String
)
