/*
 * Picture slot entry: a type code and an optional local file path.
 */
package incloud.enn.cn.laikang.activities.discover.bean

import incloud.enn.cn.laikang.util.NotProguard

@NotProguard
class DiscoverPublishPicBean{

    var type: Int = 0

    var url: String? = null
}
