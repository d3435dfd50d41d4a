/*
 * Response model for collected activities. data holds one CollectActionData per collected record,
 * and each record may wrap the activity details in a nullable CollectActionBean. The nested
 * classes carry @NotProguard as well, since each one is a separate class.
 */
package incloud.enn.cn.laikang.activities.mine.collect.action.response

import incloud.enn.cn.commonlib.retrofit.bean.EnnResponseData
import incloud.enn.cn.laikang.util.NotProguard

import java.util.ArrayList

@NotProguard
class CollectActionResData(var data:ArrayList<CollectActionData>):EnnResponseData() {
    @NotProguard
    class CollectActionData{
        var id:Int=0
        var userId:Int=0
        var signId:Int=0
        var title = ""
        var type:Int =0
        /**
         * Null when the record carries no activity details, so readers must check before use.
         */
        var healthActivity:CollectActionBean?=null

    }

    @NotProguard
    class CollectActionBean{
        var id:Int=0
        var uid:Int=0
        var cover = ""
        var title = ""
        var brief = ""
        var content = ""
        var address = ""
        var startTime:Long=0
        var endTime:Long=0
        var cost:Int=0
        var createTime:Long=0
        var enrollLimit:Int=0
        var enrollment:Int=0
        var activityStatus:Int=0
        var status:Int=0
        var isPraise:Int=0
        var praiseCount:Int=0
        var enrollTerm:Long=0
        var isSign:Int=0
    }
}
