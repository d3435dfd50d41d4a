/*
 * Runs the web-based binding flow for one device and, once binding succeeds, stores the binding
 * and requests the device's data. afterView reads the four launch extras and then attaches a
 * listener to the DeviceBindWebView. When the page reports success, checkBind asks the health
 * manager SDK for the device's bind state, and bindDevice binds it when needed. Both success paths
 * end in fetchApiData, which caches a BindModel under typeId and posts a FetchApiDataReqEvent on
 * EventBus. SDK callbacks reach the UI through the shared handler, and the companion start
 * overloads write the extras that afterView reads.
 */
package incloud.enn.cn.laikang.activities.miaojia

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.support.v4.app.Fragment
import android.widget.ImageView
import android.widget.TextView

import cn.jalvovio.lib.DeviceBindWebView
import cn.jalvovio.lib.MiaoApplication
import cn.jalvovio.lib.listeners.MiaoBindListener
import cn.jalvovio.lib.listeners.MiaoCheckBindListener
import cn.jalvovio.lib.listeners.WebBindResultNewListener

import incloud.enn.cn.commonlib.BaseActivity
import incloud.enn.cn.laikang.R
import incloud.enn.cn.laikang.activities.miaojia.bean.BindDeviceCache
import incloud.enn.cn.laikang.activities.miaojia.bean.BindModel
import incloud.enn.cn.laikang.service.request.FetchApiDataReqEvent

import org.greenrobot.eventbus.EventBus

class MiaoApiConnectActivity : BaseActivity() {


    var typeId: Int = 0
    private lateinit var deviceSn: String
    private lateinit var deviceName: String
    private lateinit var devcieId: String
    /**
     * Created when the activity is constructed, so it posts to the main looper; SDK callbacks use
     * it to dismiss the dialog and show notices.
     */
    var handler = Handler()


    override fun isKeepFullScreen(): Boolean {
        return false
    }

    override fun getToolBarResID(): Int {
        return R.layout.public_activity_title
    }

    override fun getMainContentResId(): Int {
        return R.layout.activity_api_connect_layout
    }

    override fun setTitleColor(): Int {
        return R.color.title_bg_color
    }

    override fun afterView() {

        // The extras must be read before bindApiDevice runs, because the web view and every later
        // SDK call use deviceSn. The keys match those written by launch, including the "devcieId"
        // spelling; a missing typeId defaults to 0.
        typeId = intent.getIntExtra("typeId", 0)
        devcieId = intent.getStringExtra("devcieId")
        deviceSn = intent.getStringExtra("deviceSn")
        deviceName = intent.getStringExtra("deviceName")
        initTitle()
        bindApiDevice()

    }

    private fun initTitle() {
        val title_name = findViewById<TextView>(R.id.title_name)
        title_name.text = "连接设备"
        findViewById<ImageView>(R.id.cancel).setOnClickListener { finish() }
    }


    private fun bindApiDevice() {
        findViewById<DeviceBindWebView>(R.id.api_webView).setDeviceSn(deviceSn)
        // Only code 1 counts as success. The progress dialog shown here stays open until one of
        // the checkBind or bindDevice callbacks dismisses it.
        findViewById<DeviceBindWebView>(R.id.api_webView).setBindResultNewListener(WebBindResultNewListener { code, deviceNo ->
            if (code == 1) {
                showDialog()
                checkBind(deviceNo)
            } else {
                showNotice("绑定失败")
            }
        })
    }

    private fun checkBind(device_no: String) {

        // The SDK's check code picks the next step. 1 goes on to bindDevice, 2 reports that
        // someone else already holds the device, and 3 is treated as already bound, going straight
        // to fetchApiData without binding again.
        MiaoApplication.getMiaoHealthManager().checkDevice(deviceSn, device_no, object : MiaoCheckBindListener {
            public override fun onCheckBindRespone(code: Int) {
                when (code) {

                    // This call is not posted through handler, so bindDevice starts on whatever
                    // thread delivered the check result. The dialog stays up until bindDevice's
                    // own callbacks close it.
                    1 -> bindDevice(device_no)
                    2 -> handler.post {
                        dismissDialog()
                        showNotice("设备已经被其他人绑定")
                    }
                    3 -> handler.post {
                        dismissDialog()
                        showNotice("绑定成功")
                        fetchApiData(device_no)
                    }
                }
            }

            public override fun onError(status: Int, msg: String?) {
                handler.post {
                    dismissDialog()
                    // A null SDK message falls back to the generic failure notice.
                    showNotice(msg ?: "绑定失败")
                }
            }
        })
    }

    private fun bindDevice(device_no: String) {

        MiaoApplication.getMiaoHealthManager().bindDevice(deviceSn, device_no, object : MiaoBindListener {
            // Ends the same way as check code 3: dismiss the dialog, show success and hand
            // device_no to fetchApiData.
            override fun onBindDeviceSuccess(arg: String?) {
                handler.post {
                    dismissDialog()
                    showNotice("绑定成功")
                    fetchApiData(device_no)
                }
            }

            override fun onError(status: Int, msg: String?) {
                handler.post {
                    dismissDialog()
                    showNotice(msg ?: "绑定失败")
                }
            }
        })

    }

    /**
     * device_no is the number the bind flow produced, not the launch serial. It is stored as
     * deviceNo, while deviceName and deviceRealName both take the name passed at launch. The model
     * is saved before the event is posted, and typeId is used both as the cache key and in the
     * event.
     */
    fun fetchApiData(device_no: String) {
        BindDeviceCache.saveBindModel(typeId, BindModel().apply {
            this.deviceID = devcieId
            this.deviceNo = device_no
            this.deviceName = this@MiaoApiConnectActivity.deviceName
            this.deviceSn = this@MiaoApiConnectActivity.deviceSn
            this.deviceRealName = this@MiaoApiConnectActivity.deviceName
        })


        val reqEvent = FetchApiDataReqEvent().apply {
            this.device_sn = deviceSn
            this.device_no = device_no
            this.typeId = this@MiaoApiConnectActivity.typeId
        }

        EventBus.getDefault().post(reqEvent)
    }


    companion object {
        fun start(fragment: Fragment, devcieId: String, deviceSn: String, deviceName: String, typeId: Int) {
            // fragment.context!! throws if the fragment is not attached when start is called.
            launch(fragment.context!!, devcieId, deviceSn, deviceName, typeId)
        }

        fun start(activity: Activity, devcieId: String, deviceSn: String, deviceName: String, typeId: Int) {
            launch(activity, devcieId, deviceSn, deviceName, typeId)
        }

        fun start(context: Context, devcieId: String, deviceSn: String, deviceName: String, typeId: Int) {
            launch(context, devcieId, deviceSn, deviceName, typeId)
        }

        /**
         * The parameter is named deviceID but is stored under the "devcieId" key, which is the key
         * afterView reads.
         */
        private fun launch(ctx: Context, deviceID: String, deviceSn: String, deviceName: String, typeId: Int) {
            val intent = Intent(ctx, MiaoApiConnectActivity::class.java)
            intent.putExtra("devcieId", deviceID)
            intent.putExtra("deviceSn", deviceSn)
            intent.putExtra("deviceName", deviceName)
            intent.putExtra("typeId", typeId)
            ctx.startActivity(intent)
        }

    }


}
