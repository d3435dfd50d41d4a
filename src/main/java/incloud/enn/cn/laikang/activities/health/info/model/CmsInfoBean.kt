/*
 * Holds one content item as mutable, nullable properties: counts and flags as Int, publish and off
 * dates as strings, and its titles, images and links in the nested InfoDetail. Every property
 * starts as null except nodeName, so callers must check for null before using any other field.
 */
package incloud.enn.cn.laikang.activities.health.info.model

import incloud.enn.cn.laikang.util.NotProguard

@NotProguard
class CmsInfoBean {

    var id: Int? = null
    var isSign: Int? = null
    var isPraise: Int? = null
    var signCount: Int? = null
    var praiseCount: Int? = null
    var viewCount: Int? = null
    var publishDateStr: String? = null
    var offDateStr: String? = null
    var nodeName: String? = ""
    var infoDetail: InfoDetail? = null

    @NotProguard
    class InfoDetail {

        var smallImage: String? = null
        var largeImage: String? = null
        var source: String? = null
        var sourceUrl: String? = null
        var link: String? = null
        var infoPath: String? = null
        var newWindow: Boolean? = null
        var videoUrl: String? = null
        var fullTitle: String? = null
        var title: String? = null
        var subtitle: String? = null
    }
}
