/*
 * Response type for the behavior upload, adding nothing to EnnResponseData.
 */
package incloud.enn.cn.laikang.activities.statistics.response

import incloud.enn.cn.commonlib.retrofit.bean.EnnResponseData

class StatisticsResData : EnnResponseData()
