/*
 * Lists the user's bound measuring devices for one device type and drives the connection to a
 * chosen device, which times out after 30 seconds. afterView disconnects every Miao device, reads
 * the type id from the intent and builds the list, the adapter and the DeviceFetchPresenter. Each
 * onResume asks the presenter for bound devices, and the answer arrives in onBindDeviceList.
 * Clicking a bound device clears isEventReturn, shows a dialog, starts a one-second Timer and then
 * either checks and binds the device over Bluetooth or requests its data through the API. The
 * pending request ends on a FetchDeviceDataRespEvent from EventBus, a Miao error callback or the
 * timer passing 30000 ms, and each of these sets isEventReturn, dismisses the dialog and cancels
 * the timer.
 */
package incloud.enn.cn.laikang.activities.miaojia

import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Handler
import android.support.v7.widget.DefaultItemAnimator
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import cn.jalvovio.lib.MiaoApplication
import cn.jalvovio.lib.listeners.MiaoBindListener
import cn.jalvovio.lib.listeners.MiaoCheckBindListener
import cn.jalvovio.lib.model.BindDeviceBean
import cn.jalvovio.lib.model.DeviceBean

import incloud.enn.cn.commonlib.BaseActivity
import incloud.enn.cn.commonlib.utils.BaseActivityManager
import incloud.enn.cn.commonlib.utils.ConfigManager
import incloud.enn.cn.laikang.R
import incloud.enn.cn.laikang.activities.health.assessment.DeviceReturnEvent
import incloud.enn.cn.laikang.activities.miaojia.adapter.MiaoDeviceAdapter
import incloud.enn.cn.laikang.activities.miaojia.bean.BindDeviceCache
import incloud.enn.cn.laikang.activities.miaojia.bean.BindModel
import incloud.enn.cn.laikang.activities.miaojia.bean.LaiKangDeviceBean
import incloud.enn.cn.laikang.activities.miaojia.bean.TypeEnum
import incloud.enn.cn.laikang.activities.miaojia.presenter.DeviceFetchPresenter
import incloud.enn.cn.laikang.activities.miaojia.view.DeviceSelectListener
import incloud.enn.cn.laikang.activities.mirror.beans.UserDeviceBean
import incloud.enn.cn.laikang.service.model.FetchDeviceDataRespEvent
import incloud.enn.cn.laikang.util.Constants

import java.util.Timer
import java.util.TimerTask

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class MiaoConnectDeviceListActivity : BaseActivity(),DeviceSelectListener {
    /**
     * Created in initRecyclerView, and being lateinit, reading it before afterView runs throws.
     */
    lateinit var mLayoutManager: LinearLayoutManager
    /**
     * Adapter and presenter stay null until initAdapterAndPre, and every call on them uses ?., so
     * a call made earlier does nothing.
     */
    private var mAdapter: MiaoDeviceAdapter? = null
    private var mPresenter:DeviceFetchPresenter? = null

    override fun isKeepFullScreen(): Boolean? {
        return keepFullScreenFlag()
    }

    /**
     * Full-screen mode stays off for this screen.
     */
    fun keepFullScreenFlag(): Boolean {
        return false
    }

    override fun getToolBarResID(): Int {
        return R.layout.public_activity_title
    }

    override fun getMainContentResId(): Int {
        return R.layout.activity_miao_device_list
    }

    override fun setTitleColor(): Int {
        return R.color.title_bg_color
    }

    /**
     * Read from the "type_id" extra, 0 when absent. It picks the kind serial and name, the LaiKang
     * type and key in onBindDeviceList, and the key for cached bind models, and it is passed to
     * the presenter and the add-device screen.
     */
    var typeId = 0

    /**
     * Disconnects all Miao devices before anything else, so no earlier connection is still open
     * when a new one starts. initRecyclerView runs before initAdapterAndPre, so the layout manager
     * is set before the adapter is attached.
     */
    override fun afterView() {
        MiaoApplication.getMiaoHealthManager().disConnectAll()
        typeId = intent.getIntExtra("type_id",0)
        initKindSn()
        initTitle()
        initRecyclerView()
        initAdapterAndPre()
    }

    private fun initKindSn(){
        // SPORT, SLEEP and HEART share the same serial and name as the else branch, so any type
        // not listed here, including the default 0, falls back to that pair.
        when(typeId){
            TypeEnum.SPORT.type,TypeEnum.SLEEP.type,TypeEnum.HEART.type->{
                kindsSn = "1513052148747"
                kindsName = "手环"
            }
            TypeEnum.SP2O.type->{
                kindsSn = "1522756789208"
                kindsName = "血氧"
            }
            TypeEnum.BLOODGLUC.type->{
                kindsSn = "1511492829513"
                kindsName = "血糖"
            }
            TypeEnum.BLOODPRESS.type->{
                kindsSn = "1511862998708"
                kindsName = "血压"
            }
            TypeEnum.SLIMMING.type->{
                kindsSn = "1514516245847"
                kindsName = "体脂"
            }
            TypeEnum.TEMPERATURE.type->{
                kindsSn = "1511859418371"
                kindsName = "体温"
            }
            else->{
                kindsSn = "1513052148747"
                kindsName = "手环"
            }
        }
    }

    private fun initTitle() {
        val tv_title = findViewById<TextView>(R.id.title_name)
        tv_title.text = "连接设备"
        val btn_add = findViewById<Button>(R.id.device_store)
        // The store button opens the add-device screen with fromStore = true, and the list's add
        // entry opens it with false.
        btn_add.setOnClickListener {
            startAddDeviceActivity(true)
        }
        val btn_close = findViewById<ImageView>(R.id.cancel)
        btn_close.setOnClickListener {
            finish()
        }
    }

    private fun initAdapterAndPre() {
        mPresenter = DeviceFetchPresenter(this)
        mAdapter = MiaoDeviceAdapter(mContext, mutableListOf(), this)
        val recyclerView = findViewById<RecyclerView>(R.id.device_list)
        recyclerView.adapter = mAdapter
    }

    private fun initRecyclerView() {
        mLayoutManager = LinearLayoutManager(mContext)
        val recyclerView = findViewById<RecyclerView>(R.id.device_list)
        recyclerView.layoutManager = mLayoutManager
        recyclerView.itemAnimator = DefaultItemAnimator()
        recyclerView.setHasFixedSize(true)
    }

    override fun onDeviceList(deviceList: MutableList<DeviceBean>, isSuccess: Boolean) {
    }

    /**
     * Only on success is the adapter's data replaced; on failure the list on screen is left as it
     * was. One LaiKangDeviceBean is always appended to the returned list. For blood pressure it
     * has type 1 and the id stored under "lkDeviceId1", and types 2 and 3 use their matching keys.
     * Any other type appends type 0 with an empty id.
     */
    override fun onBindDeviceList(deviceList: MutableList<BindDeviceBean>, isSuccess: Boolean) {
        if (isSuccess){
            //显示
            val sharedPref = getSharedPreferences("normal", Context.MODE_PRIVATE)
            var lkTypeId = 0L
            var lkDeviceId = ""
            if (typeId==TypeEnum.BLOODPRESS.type) {
                //血压
                lkTypeId = 1
                // getString is a platform call that may return null, so ?: "" keeps lkDeviceId a
                // non-null String. An id never saved gives LaiKangDeviceBean(1, "").
                lkDeviceId = sharedPref.getString("lkDeviceId1", "") ?: ""
            } else if (typeId==TypeEnum.SLIMMING.type) {
                //体重
                lkTypeId = 2
                lkDeviceId = sharedPref.getString("lkDeviceId2", "")?: ""

            } else if (typeId==TypeEnum.TEMPERATURE.type) {
                //体温
                lkTypeId = 3
                lkDeviceId = sharedPref.getString("lkDeviceId3", "")?: ""
            }
            // This compiles only because LaiKangDeviceBean is a subtype of BindDeviceBean, so the
            // local device sits in the same list as the bound devices.
            deviceList.add(LaiKangDeviceBean(lkTypeId, lkDeviceId))


            mAdapter?.devices = deviceList
            mAdapter?.notifyDataSetChanged()
        }
    }

    override fun onResume() {
        super.onResume()
        // The bound list is fetched again on every resume, so devices added on
        // MiaoAddDeviceActivity show up when the user returns here.
        mPresenter?.fetchBindDevices(typeId)
    }

    /**
     * The event is ignored unless this activity is on top and a connect request is pending
     * (isEventReturn false). The flag is checked again inside runOnUiThread: two events may both
     * pass the first check off the main thread, but only the first to reach the UI thread ends the
     * request. A success also posts DeviceReturnEvent.
     */
    @Subscribe
    fun onEvent(event: FetchDeviceDataRespEvent) {
        //忽略非当前界面的消息
        if(BaseActivityManager.getInstance().topActivity != this) return

        //没有等待中的连接请求时直接返回
        if(isEventReturn){
            return
        }
        runOnUiThread {
            if(isEventReturn) return@runOnUiThread
            isEventReturn = true
            dismissDialog()
            timer?.cancel()
            if(event.isSuccess == true){
                showNotice("连接成功")
                EventBus.getDefault().post(DeviceReturnEvent())
            }else{
                showNotice(event.message)
            }
        }
    }
    /**
     * Initializes the Miao SDK again with the configured open id and secret, and
     * MiaoInitLogListener logs the result. It is called wherever getMiaoContext() returns null.
     */
    private fun reInitMiao(){
        val app = applicationContext as Application
        MiaoApplication.init(app, ConfigManager.getConfig("miaoOpen_id"),
                ConfigManager.getConfig("miaoOpen_secret"), MiaoInitLogListener()
        )
    }
    /**
     * Asks the SDK for the device's bind state. Codes 1 and 2 go on to bindDevice. Code 3 skips
     * binding and does the same steps as a bind success: it requests Bluetooth data and caches the
     * BindModel. Any other code does nothing, so the request then ends by event or by timeout.
     */
    private fun checkBindDevice(bean: BindDeviceBean) {
        MiaoApplication.getMiaoHealthManager().checkDevice(bean.device_sn,bean.device_no,
                object : MiaoCheckBindListener {
                    // An SDK error ends the pending request at once on the handler's thread and
                    // shows the SDK message, or the fallback text when that message is null.
                    override fun onError(code: Int, message: String?) {
                        handler.post{
                            isEventReturn = true
                            dismissDialog()
                            timer?.cancel()
                            showNotice(message ?: "绑定失败")
                        }
                    }

                    override fun onCheckBindRespone(code: Int) {
                        /**
                         * code:
                         * 1设备已经被自己绑定，继续连接
                         * 2下发绑定
                         * 3设备已经被同品牌的其他人绑定
                         */
                        when(code){
                            1->{
                                //继续连接
                                handler.post {
                                    bindDevice(bean)
                                }
                            }
                            2->{
                                //继续绑定
                                handler.post {
                                bindDevice(bean)
                                }
                            }
                            3->{
                                //需要提示是否抢绑定,目前直接绑定
                                handler.post {
                                    if (MiaoApplication.getMiaoContext()==null){
                                        reInitMiao()
                                    }
                                    mPresenter?.requestBluetoothData(bean.devcieId,bean.device_sn,bean.device_no,bean.device_name)
                                    val bindModel = BindModel()
                                    bindModel.deviceID = bean.devcieId
                                    bindModel.deviceName = bean.device_name
                                    bindModel.deviceNo = bean.device_no
                                    bindModel.deviceSn = bean.device_sn
                                    bindModel.deviceRealName = bean.device_name
                                    // The cached model is stored under typeId, so a later bind for
                                    // the same type is saved under that same key.
                                    BindDeviceCache.saveBindModel(typeId,bindModel)
                                }
                            }
                        }

                    }

                })
    }
    /**
     * A successful bind does not end the pending request. It makes sure the SDK is initialized,
     * starts the Bluetooth data request and caches the BindModel, and the dialog stays up until
     * the response event or the timeout.
     */
    private fun bindDevice(bean: BindDeviceBean) {
        MiaoApplication.getMiaoHealthManager()
                .bindDevice(bean.device_sn, bean.device_no, object : MiaoBindListener {
            override fun onBindDeviceSuccess(t: String?) {
                handler.post {
                    if (MiaoApplication.getMiaoContext()==null){
                        reInitMiao()
                    }
                    mPresenter?.requestBluetoothData(bean.devcieId,bean.device_sn,bean.device_no,bean.device_name)
                    val bindModel = BindModel()
                    bindModel.deviceID = bean.devcieId
                    bindModel.deviceName = bean.device_name
                    bindModel.deviceNo = bean.device_no
                    bindModel.deviceSn = bean.device_sn
                    bindModel.deviceRealName = bean.device_name
                    BindDeviceCache.saveBindModel(typeId,bindModel)
                }
            }

            override fun onError(code: Int, message: String?) {
                handler.post{
                    isEventReturn = true
                    dismissDialog()
                    timer?.cancel()
                    showNotice(message ?: "绑定失败")
                }
            }
        })
    }

    /**
     * Milliseconds counted since the last click, one step of 1000 per timer tick. The starting
     * 1000 is replaced by 0 on each click.
     */
    var timeOut:Int = 1000
    /**
     * True means no connect request is pending. It starts true, so FetchDeviceDataRespEvent is
     * ignored until the first click.
     */
    var isEventReturn:Boolean = true
    /**
     * These defaults match initKindSn's else branch and are overwritten in afterView.
     */
    var kindsSn: String = "1513052148747"
    var kindsName: String = "手环"
    var timer: Timer? = null
    /**
     * Created while the activity is being built on the main thread, so the SDK callbacks it posts
     * run on the UI thread.
     */
    var handler = Handler()
    /**
     * Starts one connect attempt. The timer runs its first tick at once with a 1000 ms period, and
     * tick k, counted from 0, sets timeOut to (k+1)*1000. The 31st tick, about 30 s after the
     * click, is the first to exceed 30000 and ends the attempt.
     */
    override fun OnBindDeviceClick(bean: BindDeviceBean) {
        isEventReturn = false
        timeOut = 0
        showDialog()
        timer = Timer()
        timer?.schedule(object: TimerTask() {
            override fun run() {
                timeOut = timeOut + 1000
                if(timeOut > 30000){
                    runOnUiThread {
                        isEventReturn = true
                        dismissDialog()
                        // On API level 26 (Android 8.0) and above, the timeout message names the
                        // system version.
                        if (Build.VERSION.SDK_INT>=26){
                            showNotice("连接设备超时，当前设备暂不支持8.0系统")
                        }else{
                            showNotice("连接设备超时，当前设备连接失败")
                        }
                        timeOut = 0
                        timer?.cancel()
                    }
                }
            }
        }, 0, 1000)
        // The SDK context is checked before either path, because both paths call into
        // MiaoApplication.
        if (MiaoApplication.getMiaoContext()==null){
            reInitMiao()
        }
        // Bluetooth-linked devices go through the bind check. Every other link type requests data
        // through the API using the serial, the number and typeId.
        if (bean.link_type==Constants.DEVICE_BLUE){
            checkBindDevice(bean)
        }else{
            mPresenter?.requestApiData(bean.device_sn,bean.device_no,typeId)
        }
    }

    override fun onDeviceClick(bean: DeviceBean) {
    }

    override fun onUserDeviceClick(bean: UserDeviceBean) {
    }

    override fun onUserDeviceList(userDeviceList: MutableList<UserDeviceBean>, isSuccess: Boolean) {
    }

    override fun onAddDeviceClick() {
        startAddDeviceActivity(false)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels the timer so its task does not tick or touch the UI after the activity is
        // destroyed.
        timer?.cancel()
    }

    fun startAddDeviceActivity(fromStore:Boolean){
        val intent = Intent(mContext,MiaoAddDeviceActivity::class.java)
        intent.putExtra("typeId",typeId)
        intent.putExtra("device_store",fromStore)
        startActivity(intent)
    }

    override fun onLKDeviceSelect(bean: LaiKangDeviceBean) {
        // Local LaiKang devices skip the Miao flow and open LaiKangBluConnectActivity with their
        // stored id and address.
        LaiKangBluConnectActivity.start(this,bean.lkDeviceId,bean.address)
    }
}
