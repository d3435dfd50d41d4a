/*
 * Response for the collected-services query, adding to EnnResponseData a list of collection
 * records that each hold an optional ServerItemBean.
 */
package incloud.enn.cn.laikang.activities.mine.collect.server.response

import incloud.enn.cn.commonlib.retrofit.bean.EnnResponseData
import incloud.enn.cn.laikang.fragment.service.bean.ServerItemBean
import incloud.enn.cn.laikang.util.NotProguard

@NotProguard
class CollectServerResData(var data : ArrayList<CollectServerData>): EnnResponseData() {

    @NotProguard
    class CollectServerData {
        var id : Int = 0
        var signId : Int = 0
        var title : String = ""
        var type : Int = 0
        var userId : Int = 0
        /**
         * Nullable, so readers of a record must handle a missing service.
         */
        var healthServices : ServerItemBean? = null
    }

}
