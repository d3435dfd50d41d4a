/*
 * Lets the user connect a Miao device picked from a list passed in by the launching Intent, and
 * waits for that device's data before moving on. An attempt begins in checkBind, which shows a
 * dialog, clears isEventReturn and starts a 30-second timer. It then asks the SDK for the bind
 * state, binds through bindDevice when needed, and finally posts a data request with fetchBluData.
 * onEvent handles the matching EventBus reply. isEventReturn, timer and the dialog are shared by
 * every path, and each ending path resets them.
 */
package incloud.enn.cn.laikang.activities.miaojia

import android.app.Application
import android.content.Intent
import android.os.Build
import android.os.Handler
import android.support.v7.widget.DefaultItemAnimator
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.widget.ImageView
import android.widget.TextView

import cn.jalvovio.lib.MiaoApplication
import cn.jalvovio.lib.listeners.MiaoBindListener
import cn.jalvovio.lib.listeners.MiaoCheckBindListener

import incloud.enn.cn.commonlib.BaseActivity
import incloud.enn.cn.commonlib.utils.BaseActivityManager
import incloud.enn.cn.commonlib.utils.ConfigManager
import incloud.enn.cn.laikang.R
import incloud.enn.cn.laikang.activities.home.HomeActivity
import incloud.enn.cn.laikang.activities.miaojia.adapter.BindDeviceAdapter
import incloud.enn.cn.laikang.activities.miaojia.bean.BindDeviceCache
import incloud.enn.cn.laikang.activities.miaojia.bean.BindModel
import incloud.enn.cn.laikang.activities.miaojia.view.DeviceBindCallback
import incloud.enn.cn.laikang.service.model.FetchDeviceDataRespEvent
import incloud.enn.cn.laikang.service.request.FetchBluDataReqEvent

import java.util.Timer
import java.util.TimerTask

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * @Description: 设备搜索界面
 */
class SearchDeviceResultActivity :BaseActivity(), DeviceBindCallback {


    private lateinit var mAdapter: BindDeviceAdapter
    lateinit var mLayoutManager: LinearLayoutManager
    /**
     * Ticks once a second while an attempt is pending. It is cancelled on an SDK error, on
     * timeout, on a handled reply and in onDestroy.
     */
    var   timer:Timer?=null
    var mData: List<BindModel> = arrayListOf()
    var handler: Handler = Handler()
    /**
     * Milliseconds elapsed in the current attempt. checkBind resets it to 0, and each timer tick
     * adds 1000.
     */
    var timeOut = 1000
    /**
     * True when no attempt is pending. checkBind sets it false and every ending path sets it back,
     * so replies that arrive outside an attempt are dropped.
     */
    var isEventReturn=true
    /**
     * Read from the typeId extra (default 0) and used as the key when the bound model is saved in
     * BindDeviceCache.
     */
    var typeId:Int=0




    override fun isKeepFullScreen(): Boolean =false
    override fun getToolBarResID(): Int = R.layout.public_activity_title

    override fun getMainContentResId(): Int = R.layout.activity_device_result_layout

    override fun setTitleColor(): Int = R.color.title_bg_color

    override fun afterView() {

        typeId=intent.getIntExtra("typeId",0)
        mData =intent.getParcelableArrayListExtra("blu_list")

        initTitle()
        initRecyclerView()
        initAdapterAndPre()
    }


    private fun initTitle() {

        findViewById<TextView>(R.id.title_name).text="连接设备"
        findViewById<ImageView>(R.id.cancel).setOnClickListener{
            finish()
        }
    }


    private fun initAdapterAndPre() {

        // The adapter receives this activity as its DeviceBindCallback.
        mAdapter = BindDeviceAdapter(mContext, mData,this)
        findViewById<RecyclerView>(R.id.device_result).adapter = mAdapter

    }

    private fun initRecyclerView() {

        mLayoutManager = LinearLayoutManager(mContext)
        findViewById<RecyclerView>(R.id.device_result).layoutManager = mLayoutManager
        findViewById<RecyclerView>(R.id.device_result).itemAnimator = DefaultItemAnimator()
        findViewById<RecyclerView>(R.id.device_result).setHasFixedSize(true)
    }

    /**
     * Binds by serial and device number. The handler was created with the activity on the main
     * thread, so posted work runs there.
     */
    override fun bindDevice(model: BindModel) {
        MiaoApplication.getMiaoHealthManager().bindDevice(model.deviceSn, model.deviceNo, object : MiaoBindListener{
            override fun onError(errorCode: Int, error: String?) {
                handler.post {
                    isEventReturn=true
                    dismissDialog()
                    timer?.cancel()
                    showNotice(error?:"绑定失败")
                }
            }

            override fun onBindDeviceSuccess(deviceId: String?) {
                handler.post {
                    // If the SDK context is gone, the SDK is initialized again from the configured
                    // open id and secret. The result of that is only logged.
                    if (MiaoApplication.getMiaoContext()==null){
                        reInitMiao()
                    }
                    // The attempt stays pending until onEvent handles the reply or the timer
                    // expires.
                    fetchBluData(model)
                    BindDeviceCache.saveBindModel(typeId,model)
                }
            }

        })
    }

    private fun reInitMiao() {

        MiaoApplication.init(applicationContext as Application, ConfigManager.getConfig("miaoOpen_id"), ConfigManager.getConfig("miaoOpen_secret"), MiaoInitCallback())
    }

    /**
     * Starts an attempt: dialog, open reply window, a 30-second watchdog, then a bind-state query
     * to the SDK.
     */
    override fun checkBind(model: BindModel) {

        showDialog()
        isEventReturn=false
        timeOut=0
        timer= Timer()
        // The first tick runs at once and sets timeOut to 1000. The 31st tick, about 30 seconds
        // in, sees 31000 > 30000 and ends the attempt.
        timer?.schedule(object : TimerTask() {
            override fun run() {
                timeOut+=1000
                if (timeOut>30000){
                    runOnUiThread(object :Runnable{
                        override fun run() {
                            isEventReturn=true
                            dismissDialog()
                            // API 26 is Android 8.0, so on those devices the message blames that
                            // system version.
                            if (Build.VERSION.SDK_INT>=26){
                                showNotice("连接设备超时，当前设备暂不支持8.0系统")
                            }else{
                                showNotice("连接设备超时，当前设备连接失败")
                            }

                            timeOut=0
                            timer?.cancel()
                        }

                    })
                }
            }
        }, 0, 1000)
        MiaoApplication.getMiaoHealthManager().checkDevice(model.deviceSn, model.deviceNo, object : MiaoCheckBindListener{

            override fun onError(errorCode: Int, error: String?) {
                handler.post {
                    isEventReturn=true
                    dismissDialog()
                    timer?.cancel()
                    showNotice(error?:"绑定失败")
                }
            }

            override fun onCheckBindRespone(result: Int) {
                // Results 1 and 2 both go through bindDevice. Result 3 requests data directly, as
                // a successful bind would. Any other value leaves the dialog up until the watchdog
                // fires.
                when(result){
                    1->{
                        handler.post {
                            bindDevice(model)
                        }
                    }
                    2->{
                        handler.post {
                            bindDevice(model)
                        }
                    }
                    3->{
                        handler.post {
                            if (MiaoApplication.getMiaoContext()==null){
                                reInitMiao()
                            }
                           fetchBluData(model)
                            BindDeviceCache.saveBindModel(typeId,model)
                        }

                    }
                }
            }

        })
    }

    /**
     * Handles the EventBus reply to fetchBluData. It only acts while this activity is on top and
     * an attempt is pending.
     */
    @Subscribe
    fun onEvent(event: FetchDeviceDataRespEvent) {

        val topActivity = BaseActivityManager.getInstance().topActivity
        if (topActivity != this) return
        if(isEventReturn) return


        handler.post {
            // Checked again on the main thread, since a timeout or error may end the attempt
            // before this runs. Setting the flag first lets only one reply act.
            if(isEventReturn) return@post
            isEventReturn=true
         dismissDialog()
            timer?.cancel()
        // On success, HomeActivity opens with QuotaType 0 and this screen closes. Otherwise the
        // event message is shown.
        if (event.isSuccess) {
             var intent= Intent(this,
                            HomeActivity::class.java)
                        intent.putExtra("QuotaType",0)
                        startActivity(intent)
                       finish()
      } else {
           showNotice(event.message)
        }
     }
        }

    /**
     * Copies the model's identifiers into a request event and posts it on the default EventBus,
     * with deviceRealName sent as dataSource.
     */
    fun fetchBluData(model: BindModel) {
        val reqEvent = FetchBluDataReqEvent()
        reqEvent.deviceId = model.deviceID
        reqEvent.deviceSn = model.deviceSn
        reqEvent.device_no = model.deviceNo
        reqEvent.dataSource = model.deviceRealName
        EventBus.getDefault().post(reqEvent)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the watchdog so it no longer ticks once the screen is gone.
        timer?.cancel()
    }
}
