/*
 * Builds event Statistics records, each stamped with the configured appCode, the current time, the
 * logged-in user's id when there is one, an event id and sort, a description and a value. Page
 * views go through recordPageView into the local greenDAO table and wait there. uploadStatistics
 * later sends every stored row to the UserActionUrl endpoint and deletes the rows only after a
 * confirmed success. News, local and action events skip the table and are uploaded at once as
 * one-record batches, with no retry if that request fails.
 */
package incloud.enn.cn.laikang.activities.statistics

import incloud.enn.cn.commonlib.BaseApplication
import incloud.enn.cn.commonlib.retrofit.bean.EnnResponseData
import incloud.enn.cn.commonlib.retrofit.bean.ReturnInterface
import incloud.enn.cn.commonlib.retrofit.commen.Impl.RetrofitClientImpl
import incloud.enn.cn.commonlib.utils.ConfigManager
import incloud.enn.cn.commonlib.utils.LogUtil
import incloud.enn.cn.laikang.activities.statistics.request.StatisticsReqData
import incloud.enn.cn.laikang.activities.statistics.request.StatisticsService
import incloud.enn.cn.laikang.activities.statistics.response.StatisticsResData
import incloud.enn.cn.laikang.greendao.helper.GreenDaoHolder

object StatisticsManager {
    /**
     * 保存数据 至本地数据库
     */
    fun saveStatistics(entity: Statistics) {
        // The insert result is only logged; nothing here checks it or handles a failed insert.
        var result = GreenDaoHolder.getStatisticsDao().insert(entity)
        LogUtil.e("result----->$result")
    }

    /**
     * Stores one page-view record without sending it; the record leaves the device on the next
     * uploadStatistics call. With pageName "Home", eventId 3 and eventSort 1, the description
     * becomes "Android_Home_3_1".
     */
    fun recordPageView(eventId: Int, eventSort: Int, pageName: String, eventValue: String, duration: Long) {
        val statistics = Statistics()
        statistics.appCode = ConfigManager.getConfig("appCode")
        statistics!!.dataTime = System.currentTimeMillis()
        // For logged-out users, userId keeps the Statistics default. getLoginInfo is read twice,
        // so the non-null assertion on the second read relies on the login not being cleared
        // between the two reads.
        if (BaseApplication.getLoginInfo() != null) {
            statistics.userId = BaseApplication.getLoginInfo()!!.id.toLong()
        }
        statistics.eventId = eventId
        statistics.eventSort = eventSort
        statistics!!.eventDesc = "Android_" + pageName + "_" + statistics.eventId + "_" + statistics.eventSort
        statistics!!.eventValue = eventValue
        statistics!!.duration = duration

        saveStatistics(statistics)
    }


    private fun loadStatistics():ArrayList<Statistics> {
        val list = GreenDaoHolder.getStatisticsDao().loadAll(Statistics::class.java)
        LogUtil.e("list.size-----"+list.size)
        // loadAll must return an ArrayList, or this cast throws ClassCastException.
        return list as ArrayList<Statistics>
    }

    fun uploadStatistics(){
        // Rows are read before the request is built; an empty table means nothing is sent.
        var list:ArrayList<Statistics>  = loadStatistics()
        if (!list.isEmpty()) {
            val statisticsReqData =  StatisticsReqData()
            statisticsReqData.list =list;
            // Each upload builds its own client against the base URL from the config key
            // UserActionUrl.
            val client = RetrofitClientImpl(ConfigManager.getConfig("UserActionUrl"))
            client.setInterface(object : ReturnInterface {
                override fun onProgress(progress: Int) {

                }

                override fun onComplete() {
                }

                override fun onSuccess(response: EnnResponseData?) {
                    // The cast throws if the response is null or not a StatisticsResData.
                    val data = response as  StatisticsResData
                    // Rows are deleted only when code is 20000 and success is true. Any other
                    // reply, or onFailure, keeps the rows for the next upload. Only the captured
                    // list is deleted, so rows inserted while the request was in flight survive.
                    if (20000 == data.code){
                        if (data.success){
                           // uploaded records are removed from the local database
                           GreenDaoHolder.getStatisticsDao().deleteList(list)
                        }

                    }
                }

                override fun onFailure(throwable: Throwable?) {

                }

            }).Build()
            val service = client.getCallClass(StatisticsService::class.java)
           client.request(service.uploadBehavior(statisticsReqData))
        }
    }

    /**
     * Sends one news-list record straight to the server without touching the local table, so a
     * failed request loses it. For newsId 42 and eventSort 2, the value is "42" and the
     * description is "Android_资讯列表_" followed by the news-list event id and "_2".
     */
    fun recordNewsView(newsId: Int, eventSort: Int) {
        val statistics = Statistics()
        statistics.appCode = ConfigManager.getConfig("appCode")
        statistics!!.dataTime = System.currentTimeMillis()
        if (BaseApplication.getLoginInfo() != null) {
            statistics.userId = BaseApplication.getLoginInfo()!!.id.toLong()
        }
        statistics.eventId = StatisticsEvent.newsListEventId()
        statistics.eventSort = eventSort
        statistics!!.eventValue = newsId.toString()
        statistics!!.eventDesc = "Android_资讯列表_" + statistics.eventId + "_" + statistics.eventSort
        var list : ArrayList<Statistics> = ArrayList()
        list.add(statistics)
        val statisticsReqData =  StatisticsReqData()
        statisticsReqData.list =list;
        val client = RetrofitClientImpl(ConfigManager.getConfig("UserActionUrl"))
        client.setInterface(object : ReturnInterface {
            override fun onFailure(throwable: Throwable?) {
            }

            override fun onProgress(progress: Int) {

            }

            override fun onComplete() {
            }

            override fun onSuccess(response: EnnResponseData?) {

            }

        }).Build()
        val service = client.getCallClass(StatisticsService::class.java)
        client.request(service.uploadBehavior(statisticsReqData))


    }

    /**
     * Uploads one record at once with eventSort fixed at 0, and the value is the given local
     * string. The page segment of the description is empty, which gives
     * "Android__<localEventId>_0".
     */
    fun recordLocalEvent(local: String) {
        val statistics = Statistics()
        statistics.appCode = ConfigManager.getConfig("appCode")
        statistics!!.dataTime = System.currentTimeMillis()
        if (BaseApplication.getLoginInfo() != null) {
            statistics.userId = BaseApplication.getLoginInfo()!!.id.toLong()
        }
        statistics.eventId = StatisticsEvent.localEventId()
        statistics.eventSort = 0
        statistics!!.eventValue = local
        statistics!!.eventDesc = "Android__" + statistics.eventId + "_" + statistics.eventSort
        var list : ArrayList<Statistics> = ArrayList()
        list.add(statistics)
        val statisticsReqData =  StatisticsReqData()
        statisticsReqData.list =list;
        val client = RetrofitClientImpl(ConfigManager.getConfig("UserActionUrl"))
        client.setInterface(object : ReturnInterface {
            override fun onProgress(progress: Int) {

            }

            override fun onComplete() {
            }

            override fun onSuccess(response: EnnResponseData?) {
                val data = response as  StatisticsResData
                if (20000 == data.code){
                   data.success
                }
            }

            // A failed upload is dropped, because the record was never stored locally.
            override fun onFailure(throwable: Throwable?) {

            }

        }).Build()
        val service = client.getCallClass(StatisticsService::class.java)
        client.request(service.uploadBehavior(statisticsReqData))
    }

    /**
     * Same immediate single-record upload as recordLocalEvent, but with the action event id and
     * the action string as the value; the reply is ignored.
     */
    fun recordActionEvent(action: String) {
        val statistics = Statistics()
        statistics.appCode = ConfigManager.getConfig("appCode")
        statistics!!.dataTime = System.currentTimeMillis()
        if (BaseApplication.getLoginInfo() != null) {
            statistics.userId = BaseApplication.getLoginInfo()!!.id.toLong()
        }
        statistics.eventId = StatisticsEvent.actionEventId()
        statistics.eventSort = 0
        statistics!!.eventValue = action
        statistics!!.eventDesc = "Android__" + statistics.eventId + "_" + statistics.eventSort
        var list : ArrayList<Statistics> = ArrayList()
        list.add(statistics)
        val statisticsReqData =  StatisticsReqData()
        statisticsReqData.list =list;
        val client = RetrofitClientImpl(ConfigManager.getConfig("UserActionUrl"))
        client.setInterface(object : ReturnInterface {
            override fun onFailure(throwable: Throwable?) {
            }

            override fun onProgress(progress: Int) {

            }

            override fun onComplete() {
            }

            override fun onSuccess(response: EnnResponseData?) {

            }

        }).Build()
        val service = client.getCallClass(StatisticsService::class.java)
        client.request(service.uploadBehavior(statisticsReqData))
    }
}
