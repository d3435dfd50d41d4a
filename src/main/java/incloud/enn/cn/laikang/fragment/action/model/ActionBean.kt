/*
 * Holds one activity record as mutable properties. ActionViewHolder reads startTime and endTime as
 * epoch milliseconds, shows cost 0 as free, and picks the row icon from activityStatus.
 * ActionAdapter passes id to the detail screen.
 */
package incloud.enn.cn.laikang.fragment.action.model

import incloud.enn.cn.laikang.util.NotProguard

@NotProguard
class ActionBean(var id: Int,
                 var uid: Int,
                 var cover: String,
                 var title: String,
                 var brief: String,
                 var cost: Int,
                 var enrollLimit: Int,
                 var enrollment: String,
                 var enrollTerm: Long,
                 var status: Int,
                 var startTime: Long,
                 var endTime:Long,
                 var address:String,//地址
                 var praiseCount:Int,//点赞数
                 var createTime:Long,//发布时间
                 var isPraise:Int,//是否点赞
                 var isSign:Int,//是否签名
                 var isEnrollment:Int,//是否报名
                 var activityStatus: Int/*活动状态*/)
