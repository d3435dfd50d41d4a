/*
 * Callbacks through which the presenter hands notice-list results and mark-read outcomes back to
 * the notice tab; the list is nullable, and the fragment treats null as no data.
 */
package incloud.enn.cn.laikang.activities.mine.message.view

import incloud.enn.cn.laikang.activities.mine.message.response.NoticeResData

import java.util.ArrayList

interface NoticeView {
    fun onNoticeData(success: Boolean, data: ArrayList<NoticeResData.NoticeBean>?)

    fun onNoticeRead(success: Boolean)
}
