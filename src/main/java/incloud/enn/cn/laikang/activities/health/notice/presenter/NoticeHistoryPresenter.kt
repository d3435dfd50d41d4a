/*
 * Loads pages of push history over the event bus and hands them to a NoticeView as MsgModel items.
 * loadHistory posts a request carrying lastId and a page size of 10. onEvent accepts only
 * responses tagged "history", parses each entry's extras JSON and stamps it with a yyyy/MM/dd date
 * from createTime. The constructor registers for events, so unregister must be called when the
 * view goes away.
 */
package incloud.enn.cn.laikang.activities.health.notice.presenter

import com.google.gson.Gson
import incloud.enn.cn.commonlib.utils.TimeUtil
import incloud.enn.cn.laikang.activities.health.notice.model.PushHistoryBean
import incloud.enn.cn.laikang.activities.health.notice.view.NoticeView
import incloud.enn.cn.laikang.receiver.MsgModel
import incloud.enn.cn.laikang.service.model.GetPushListRespEvent
import incloud.enn.cn.laikang.service.request.GetPushListReqEvent
import incloud.enn.cn.laikang.util.EventUtil
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class NoticeHistoryPresenter {

    /**
     * Paging cursor sent with each request; starts at 0 and is replaced after every non-empty
     * successful response.
     */
    var lastId = 0
    var view : NoticeView

    constructor(view : NoticeView) {
        this.view = view
        EventUtil.register(this)
    }

    fun unregister(){
        EventUtil.unRegister(this)
    }

    fun loadHistory(){
        EventBus.getDefault().post(GetPushListReqEvent(lastId, 10, "history"))
    }

    @Subscribe
    fun onEvent(event: GetPushListRespEvent) {
        if (event.reqSource == "history") {
            if (event.isSuccess) {
                if (event.data.isNotEmpty()){
                    val model = Gson()
                    val notice = ArrayList<MsgModel>()
                    val list = event.data.toMutableList()
                    // After reversing, list[0] is the response's last entry, so ids 5, 4, 3 set
                    // lastId to 3 and the notices are delivered in the order 3, 4, 5.
                    list.reverse()
                    lastId = list[0].id

                    for (item: PushHistoryBean in list) {
                        try {
                            val msgModel = model.fromJson(item.extras, MsgModel::class.java)
                            val originTime = item.createTime
                            msgModel.showTime = TimeUtil.getTimeFormat("yyyy/MM/dd", originTime)
                            notice.add(msgModel)
                        } catch (e: Exception) {
                            // entries whose extras cannot be parsed are skipped
                        }
                    }
                    view.refreshNotice(notice)
                }else{
                    // Empty and failed responses both give the view an empty list, so it cannot
                    // tell them apart.
                    view.refreshNotice(ArrayList())
                }
            }else{
                view.refreshNotice(ArrayList())
            }
        }
    }

}
