/*
 * Models a list of nodes, each with a nullable name and id plus a list of image entries that carry
 * a name, text, image and nodeId. Both lists start empty rather than null.
 */
package incloud.enn.cn.laikang.activities.health.info.model

import incloud.enn.cn.laikang.util.NotProguard

@NotProguard
class HealthType {
    var nodeList : ArrayList<TypeDetailBean> = ArrayList()

    @NotProguard
    class TypeDetailBean{
        var name: String? = null
        var id: Int? = null
        var images : ArrayList<BannerImageBean> = ArrayList()
    }

    @NotProguard
    class BannerImageBean{
        var name: String? = null
        var text: String? = null
        var image: String? = null
        var nodeId: Int? = null
    }
}
