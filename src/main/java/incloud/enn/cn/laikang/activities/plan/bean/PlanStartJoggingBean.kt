/*
 * Holds jogging progress: total and weekly times, a completion flag list, and dated duration
 * records.
 */
package incloud.enn.cn.laikang.activities.plan.bean

import incloud.enn.cn.laikang.util.NotProguard

import java.util.ArrayList

@NotProguard
class PlanStartJoggingBean {
    var allTime: Int = 0
    var weekTime: Int = 0
    /**
     * Starts with seven entries, all false.
     */
    var complete: ArrayList<Boolean> = arrayListOf(false,false,false,false,false,false,false)
    var record: ArrayList<RecordBean> = ArrayList()

    /**
     * date is nullable and must be passed; duration defaults to 0.
     */
    @NotProguard
    class RecordBean(var date:String?,var duration:Int = 0)
}
