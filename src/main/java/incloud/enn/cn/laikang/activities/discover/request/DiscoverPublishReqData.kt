/*
 * Publish request body; every field defaults to empty, and the activity fills text, coordinates
 * and the image JSON.
 */
package incloud.enn.cn.laikang.activities.discover.request

import incloud.enn.cn.laikang.util.NotProguard

@NotProguard
class DiscoverPublishReqData {
    var content: String = ""
    var contentImage: String = ""
    var contentVideo: String = ""
    var longitude: String = ""
    var latitude: String = ""
    var address: String = ""
}
