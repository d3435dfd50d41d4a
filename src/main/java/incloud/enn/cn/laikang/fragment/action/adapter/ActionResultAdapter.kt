/*
 * Subclass of ActionAdapter that only adds a way to replace the shown list.
 */
package incloud.enn.cn.laikang.fragment.action.adapter

import android.content.Context
import incloud.enn.cn.laikang.fragment.action.model.ActionBean

/**
 * 活动搜索结果：与活动列表同样的行，数据由 updateData 整体替换
 */
class ActionResultAdapter(context: Context, beans: List<ActionBean>) : ActionAdapter(context, beans) {
    /**
     * Only reassigns beans, so the caller must notify the adapter to redraw.
     */
    fun updateData(list: List<ActionBean>) {
        beans = list
    }
}
