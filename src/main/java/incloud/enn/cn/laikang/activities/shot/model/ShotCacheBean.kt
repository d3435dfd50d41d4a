/*
 * Bundles the cached food types, photos and two text values of one shot record.
 */
package incloud.enn.cn.laikang.activities.shot.model

import incloud.enn.cn.laikang.util.NotProguard

import java.util.ArrayList

@NotProguard
class ShotCacheBean {

    /**
     * Both lists and both strings start empty rather than null.
     */
    var types: ArrayList<FoodTypeBean> = ArrayList()
    var photos: ArrayList<ShotPhotoBean> = ArrayList()

    var shotString:String = ""

    var heatValue:String = ""

}
