/*
 * Fixed ints for service lists: event source flags, filter kinds and reservation statuses, each
 * returned by a function.
 */
package incloud.enn.cn.laikang.fragment.service

/**
 * 服务列表的常量：列表项事件的来源标识（每个页面一个，页面只处理自己标识的事件）、筛选类型、预订状态。
 */
object ServiceConstants {
    object EVENT_TYPES {
        /** 服务页 */
        fun defaultFlag() = 0

        fun areaFilterType() = 1
        fun typeFilterType() = 2
        fun sortFilterType() = 3
    }

    /** 我的收藏·服务 */
    fun eventFlag() = 1

    /** 我的服务 */
    fun type() = 2

    /**
     * ServiceListAdapter compares ServerItemBean.status with the reserved value, 1; the cancelled
     * value is 0.
     */
    fun reservedStatus() = 1
    fun cancelledStatus() = 0
}
