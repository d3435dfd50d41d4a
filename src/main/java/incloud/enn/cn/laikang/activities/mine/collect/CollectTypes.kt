package incloud.enn.cn.laikang.activities.mine.collect

/**
 * Types of collected items, sent as `type` with collect requests and collection lists.
 */
object CollectTypes {
    const val newsType = 1
    const val serverType = 2
    const val actionType = 3
}
