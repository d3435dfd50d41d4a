/*
 * Pairs a photo file URL with an isAdd flag that defaults to false.
 */
package incloud.enn.cn.laikang.activities.shot.model

import incloud.enn.cn.laikang.util.NotProguard

@NotProguard
class ShotPhotoBean(
        var fileUrl: String,
        var isAdd: Boolean = false
)
