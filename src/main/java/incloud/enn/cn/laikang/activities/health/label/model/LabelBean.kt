/*
 * Holds one label's data: the chosen flag that LabelAdapter toggles, its name, and the image URLs
 * the holder picks per state.
 */
package incloud.enn.cn.laikang.activities.health.label.model

import incloud.enn.cn.laikang.util.NotProguard

@NotProguard
class LabelBean(
        var isChoose: Boolean,
        var name: String? = null,
        var unChooseImg: Int,
        var chooseImg: Int
) {

    var id: Int? = null

    var status: Int? = null
    var imageUrl: String? = null
    var imageUrlSelect: String? = null
}
