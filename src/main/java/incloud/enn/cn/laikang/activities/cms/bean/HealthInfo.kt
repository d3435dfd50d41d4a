/*
 * Mutable holder for a health info id, title and content text.
 */
package incloud.enn.cn.laikang.activities.cms.bean

import incloud.enn.cn.laikang.util.NotProguard

@NotProguard
class HealthInfo {
    var id: Int = 0
    var title: String = ""
    var content: String = ""
}
