/*
 * Holds one forum post's id, title, optional cover image, and its sign, read and praise counts, as
 * a HomeBaseBean subtype.
 */
package incloud.enn.cn.laikang.activities.health.info.model

import incloud.enn.cn.commonlib.bean.HomeBaseBean
import incloud.enn.cn.laikang.util.NotProguard

@NotProguard
class ForumBean(
        var id: Int,
        var title: String,
        var indexImg: String? = null,
        var signCount: Int,
        var readCount: Int,
        var praiseCount: Int
) : HomeBaseBean()
