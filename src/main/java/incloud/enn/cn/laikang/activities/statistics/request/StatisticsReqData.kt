/*
 * Request body carrying the Statistics entries that StatisticsService uploads.
 */
package incloud.enn.cn.laikang.activities.statistics.request

import incloud.enn.cn.laikang.activities.statistics.Statistics
import incloud.enn.cn.laikang.util.NotProguard

@NotProguard
class StatisticsReqData {

    var list = arrayListOf<Statistics>()

}
