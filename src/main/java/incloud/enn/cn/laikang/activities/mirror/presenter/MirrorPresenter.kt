/*
 * Loads the data behind the mirror screen and builds its item list. The request methods post
 * events; the three subscribers pass each response to a ScanView, and the quota response is
 * filtered and reordered first. buildMirrorItems builds the list from the cache stored under
 * MIRROR_INFO, or from new beans if there is none. saveMirrorCache writes the face, environment
 * and body items back under the same key. The presenter registers on construction, so release must
 * be called to unregister it.
 */
package incloud.enn.cn.laikang.activities.mirror.presenter

import android.text.TextUtils
import incloud.enn.cn.commonlib.BaseApplication
import incloud.enn.cn.laikang.activities.mirror.beans.MirrorDeviceBean
import incloud.enn.cn.laikang.activities.mirror.beans.EnvBean
import incloud.enn.cn.laikang.activities.mirror.beans.MirrorBaseBean
import incloud.enn.cn.laikang.activities.mirror.beans.MirrorCache
import incloud.enn.cn.laikang.activities.mirror.beans.MirrorHeadBean
import incloud.enn.cn.laikang.activities.mirror.beans.QuotaBodyBean
import incloud.enn.cn.laikang.activities.mirror.beans.QuotaResultBean
import incloud.enn.cn.laikang.activities.mirror.beans.QuotaTestBean
import incloud.enn.cn.laikang.activities.mirror.view.ScanView
import incloud.enn.cn.laikang.service.model.GetAllQuotaRespEvent
import incloud.enn.cn.laikang.service.model.GetEnvRespEvent
import incloud.enn.cn.laikang.service.model.GetLastRecordRespEvent
import incloud.enn.cn.laikang.service.request.GetAllQuotaReqEvent
import incloud.enn.cn.laikang.service.request.GetHMInfoReqEvent
import incloud.enn.cn.laikang.service.request.GetLastFaceRecordReqEvent
import incloud.enn.cn.laikang.util.EventUtil

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class MirrorPresenter(var view:ScanView) {

    init {
        EventUtil.register(this)
    }



    fun release(){
        EventUtil.unRegister(this)
    }

    fun requestFaceRecord(queryUid: String) {
        // The id goes through ?. and then toString, so with no login it is sent as the text
        // "null". The same holds for requestAllQuota.
        val event: GetLastFaceRecordReqEvent = GetLastFaceRecordReqEvent(
                "1", "",
                BaseApplication.getLoginInfo()?.id.toString(),queryUid)
        EventBus.getDefault().post(event)
    }

    fun requestAllQuota(queryUid: String) {
        val event = GetAllQuotaReqEvent(
                "1","", BaseApplication.getLoginInfo()?.id.toString(),queryUid)
        EventBus.getDefault().post(event)
    }

    /**
     * Sends 1 as the second argument, while MemberListPresenter sends 2 with the same request
     * type.
     */
    fun requestHMInfo( queryUid: String) {
        val event = GetHMInfoReqEvent(queryUid, 1)
        EventBus.getDefault().post(event)
    }



    @Subscribe
    fun onEvent(event:GetLastRecordRespEvent){

        view.onFaceResult(event.isSuccess,event.data)

    }
    @Subscribe
    fun onEvent(event: GetAllQuotaRespEvent){
        // Keeps only the quota categories XYZBXY001, PHRYD0001 and XYZBXY006. Items that have a
        // value go to the front, so they end up in reverse order of arrival. Items with no value,
        // meaning empty or "---", are appended in order, and the first of them gets
        // isFirstNoValue. Example: A valued, B empty, C valued, D empty gives C, A, B (flagged),
        // D.
        if(event.dataList.isNotEmpty()){
//            第一条无数据和无数据的排在最后
            val listData:ArrayList<QuotaTestBean> = ArrayList()
            var firstNoValue:Boolean=true
            event.dataList.forEach { innnr->
                if(!TextUtils.isEmpty(innnr.quotaCatCode)&&
                        (innnr.quotaCatCode=="XYZBXY001"||
                                innnr.quotaCatCode=="PHRYD0001"||
                                innnr.quotaCatCode=="XYZBXY006")) {
                    if(!TextUtils.isEmpty(innnr.quotaValue)&&!innnr.quotaValue.equals("---")){
                        listData.add(0,innnr)
                    }else {
                        if (firstNoValue) {
                            innnr.isFirstNoValue = true
                            firstNoValue = false
                        }
                        listData.add(innnr)
                    }
                }
            }
            // When nothing passes the filter, null is sent, but event.isSuccess is still passed
            // through unchanged.
            if(listData.isNotEmpty()){
                view.onBodyResult(event.isSuccess, QuotaBodyBean(listData))
            }else{
                view.onBodyResult(event.isSuccess, null)
            }


        }else {
            view.onBodyResult(event.isSuccess, null)

        }

    }

    @Subscribe
    fun onEvent(event:GetEnvRespEvent){
        view.onEnvResult(event.isSuccess,event.env)

    }

    fun buildMirrorItems():List<MirrorBaseBean>{
        // The key "MIRROR_INFO" and "normal" must match the saveAny call in saveMirrorCache, or
        // the cache is never found.
        var cache=BaseApplication.getAny("MIRROR_INFO",MirrorCache::class.java,"normal")
        val data:ArrayList<MirrorBaseBean> = ArrayList()
        var head=MirrorHeadBean()
        head.type=MirrorBaseBean.headType
        head.name= BaseApplication.getLoginInfo()?.userRealName
        head.iconUrl= BaseApplication.getLoginInfo()?.headImgUrl
        var deviceBean= MirrorDeviceBean()
        // The device code is read each time this runs, so a setDeviceType call made earlier takes
        // effect here.
        deviceBean.type = MirrorBaseBean.deviceType

        // Both branches produce the same order: head, device, face, env, body. Cached beans keep
        // the type they were saved with, while the new ones are tagged here.
        if(cache!=null) {
            cache as MirrorCache
            data.add(head)
            data.add(deviceBean)
            data.add(  cache.face)
            data.add(  cache.env)
            data.add(  cache.body)

        }else{
            var face= QuotaResultBean()
            face.type = MirrorBaseBean.faceType


            var env= EnvBean()
            env.type = MirrorBaseBean.envType

            var body= QuotaBodyBean()
            body.type = MirrorBaseBean.quoteType

            data.add(head)
            data.add(deviceBean)
            data.add(face)
            data.add(env)
            data.add(body)
        }

        return data
    }


    /**
     * Finds each section by its type code. Head and device items are not stored. If two items
     * share a type, the later one wins; a missing type keeps MirrorCache's default bean. Each cast
     * expects the item to be of the class that matches its type.
     */
    fun saveMirrorCache(data:List<MirrorBaseBean>){
        val cache= MirrorCache()
         data.forEach {
             if(it.type== MirrorBaseBean.faceType){
                cache.face=it as QuotaResultBean

            }else if(it.type== MirrorBaseBean.envType){
                 cache.env=it as EnvBean

             }else if(it.type== MirrorBaseBean.quoteType){
                 cache.body=it as QuotaBodyBean


             }

        }
        BaseApplication.saveAny("MIRROR_INFO",cache,"normal")
    }


}
