/*
 * Holds a food type's name and whether it is selected, unselected by default.
 */
package incloud.enn.cn.laikang.activities.shot.model

import incloud.enn.cn.laikang.util.NotProguard

@NotProguard
class FoodTypeBean (
        var name: String,
        var isSelect:Boolean = false
)
