/*
 * Response model for collected news. Each CollectNewsData holds a CMS object next to a
 * CollectNewsBean used for display. Calling compileData after the response is filled copies the
 * CMS object's id, date and node name into that bean. Items with a null object keep whatever
 * newsInfo they already had.
 */
package incloud.enn.cn.laikang.activities.mine.collect.news.response

import incloud.enn.cn.commonlib.retrofit.bean.EnnResponseData
import incloud.enn.cn.laikang.activities.health.info.model.CmsInfoBean
import incloud.enn.cn.laikang.util.NotProguard

@NotProguard
class CollectNewsResData(
    var data: ArrayList<CollectNewsData>
) : EnnResponseData() {


    @NotProguard
    class CollectNewsData {
        var id: Int = 0
        var `object`: CmsInfoBean? = null
        var signId: Int = 0
        var type: Int = 0
        var userId: Int = 0
        var title: String = ""
        /**
         * Starts as an empty bean, so newsInfo is non-null even when compileData never fills it.
         */
        var newsInfo: CollectNewsBean = CollectNewsBean()
    }

    @NotProguard
    class CollectNewsBean {
        var flag: Int = 0
        var id: Int = 0
        var isPraise: Int = 0
        var isSign: Int = 0
        var praiseCount: Int = 0
        var readCount: Int = 0
        var signCount: Int = 0
        var type: Int = 0
        var updateTime: Long = 0
        var name: String = ""
        var indexImg: String = ""
        var content: String = ""
        var keyword: String = ""
        var createTime: String = ""
    }

    // Builds each item's newsInfo from the fields of its CMS object
    fun compileData(){
        if(this.data.size > 0){
            for (item in data){
                if(item.`object`!=null){
                    // A fresh bean replaces the old one. Fields that are not copied here, such as
                    // the counts, flag and content, are reset to their defaults.
                    item.newsInfo = CollectNewsBean()
                    item.newsInfo?.id = item.`object`?.id!!
                    item.newsInfo?.createTime = item.`object`?.publishDateStr!!
                    item.newsInfo?.keyword = item.`object`?.nodeName!!
                    // Title and image are copied only when infoDetail exists. Otherwise name and
                    // indexImg stay as empty strings.
                    if(item.`object`!!.infoDetail!=null){
                        item.newsInfo?.name = item.`object`?.infoDetail?.title!!
                        item.newsInfo?.indexImg = item.`object`?.infoDetail?.smallImage!!
                    }
                }
            }
        }
    }

}
