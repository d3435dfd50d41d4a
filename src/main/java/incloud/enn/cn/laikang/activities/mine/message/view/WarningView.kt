/*
 * Callback through which the presenter delivers a warning-list result to the warning tab, with a
 * success flag and a nullable list.
 */
package incloud.enn.cn.laikang.activities.mine.message.view

import incloud.enn.cn.laikang.activities.mine.message.response.WarningResData

import java.util.ArrayList

interface WarningView {
    fun onWarningData(success: Boolean, data: ArrayList<WarningResData.WarningBean>?)
}
