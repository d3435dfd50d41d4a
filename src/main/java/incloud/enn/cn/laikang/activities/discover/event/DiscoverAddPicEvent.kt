/*
 * Event posted when a picture tile is tapped, carrying the tile's bean and its adapter index.
 */
package incloud.enn.cn.laikang.activities.discover.event

import incloud.enn.cn.laikang.activities.discover.bean.DiscoverPublishPicBean
import incloud.enn.cn.laikang.util.NotProguard

@NotProguard
class DiscoverAddPicEvent(data: DiscoverPublishPicBean, index: Int) {
    var data: DiscoverPublishPicBean = data
    var index: Int = index
}
