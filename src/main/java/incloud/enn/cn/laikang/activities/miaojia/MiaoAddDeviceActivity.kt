/*
 * Lists the devices of one type and binds the one the user picks. The presenter's list goes
 * through LKDeviceUtil.insertLKDevice into the RecyclerView adapter. A tap then either opens a web
 * page (device-store mode) or branches on the device's link type. Bluetooth and API devices go to
 * their connect activities, while QR devices need the camera permission, a scan, an SDK check and
 * a bind. A successful bind caches a BindModel and posts a FetchApiDataReqEvent. The tapped device
 * is kept in `bean` for the later steps, and SDK callbacks are moved onto `handler` before they
 * touch the UI.
 */
package incloud.enn.cn.laikang.activities.miaojia

import android.Manifest
import org.jetbrains.anko.toast
import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.provider.Settings
import android.support.v7.widget.DefaultItemAnimator
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import cn.jalvovio.lib.MiaoApplication
import cn.jalvovio.lib.listeners.MiaoBindListener
import cn.jalvovio.lib.listeners.MiaoCheckBindListener
import cn.jalvovio.lib.model.BindDeviceBean
import cn.jalvovio.lib.model.DeviceBean

import com.health.mirror.zxing.capture.MipcaActivityCapture
import com.prisara.util.MiaoWebViewActivity

import incloud.enn.cn.commonlib.BaseActivity
import incloud.enn.cn.commonlib.utils.ConfigManager
import incloud.enn.cn.laikang.R
import incloud.enn.cn.laikang.activities.miaojia.adapter.DeviceAdapter
import incloud.enn.cn.laikang.activities.miaojia.bean.BindDeviceCache
import incloud.enn.cn.laikang.activities.miaojia.bean.BindModel
import incloud.enn.cn.laikang.activities.miaojia.bean.ConnectSuccessEvent
import incloud.enn.cn.laikang.activities.miaojia.bean.LaiKangDeviceBean
import incloud.enn.cn.laikang.activities.miaojia.presenter.DeviceListPresenter
import incloud.enn.cn.laikang.activities.miaojia.view.DeviceSelectListener
import incloud.enn.cn.laikang.activities.mirror.beans.MirrorHelper
import incloud.enn.cn.laikang.activities.mirror.beans.UserDeviceBean
import incloud.enn.cn.laikang.service.request.FetchApiDataReqEvent
import incloud.enn.cn.laikang.util.Constants
import incloud.enn.cn.laikang.util.LKDeviceUtil

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class MiaoAddDeviceActivity : BaseActivity(), BaseActivity.PermissionListener,DeviceSelectListener{

    /**
     * Built in initAdapterAndPre with this activity passed in; the loaded list comes back through
     * onDeviceList.
     */
    var mPresenter: DeviceListPresenter? = null
    var mAdapter: DeviceAdapter? = null
    /**
     * Comes from the "typeId" extra (0 if absent). It is used for the fetch, for the LKDeviceUtil
     * insertion, as an argument to the connect activities, and as the BindDeviceCache key.
     */
    var typeId: Int = 0;
    /**
     * Holds the last tapped device, null until the first tap. result() and fetchApiData read it
     * later, so its fields come from whichever device was tapped most recently.
     */
    var bean: DeviceBean? = null
    val SCAN_REQUEST_CODE = 1001
    /**
     * A no-argument Handler binds to the looper of the thread that builds the activity, the main
     * thread. The SDK callbacks below post onto it so dialogs and notices run there.
     */
    var handler = Handler()

    override fun isKeepFullScreen(): Boolean = false

    override fun getToolBarResID(): Int {
        return R.layout.public_activity_title
    }

    override fun getMainContentResId(): Int {
        return R.layout.activity_miao_device_list
    }

    override fun setTitleColor(): Int {
        return R.color.title_bg_color
    }


    lateinit var mLayoutManager: LinearLayoutManager

    /**
     * The extras must be read before initTitle, because the title text depends on isDeviceStore.
     */
    override fun afterView() {
        typeId = intent.getIntExtra("typeId", 0)
        isDeviceStore = intent.getBooleanExtra("device_store",false)
        initTitle()
        initRecyclerView()
        initAdapterAndPre();
    }

    private fun initTitle() {
        if(isDeviceStore){
            (findViewById(R.id.title_name) as TextView).text="设备列表"
        }else{
            (findViewById(R.id.title_name) as TextView).text="添加设备"
        }

        (findViewById(R.id.device_store) as Button).visibility= View.GONE

        (findViewById(R.id.cancel) as ImageView).setOnClickListener({ finish() })
    }

    private fun initAdapterAndPre() {
        mPresenter= DeviceListPresenter(this)
        val list = mutableListOf<DeviceBean>();

        mAdapter=DeviceAdapter(mContext,list,this)
        (findViewById(R.id.device_list) as RecyclerView).adapter = mAdapter
        // The adapter is attached with an empty list first, and the fetched list replaces it in
        // onDeviceList.
        mPresenter?.fetchDeviceListByType(typeId)

    }

    private fun initRecyclerView() {
         mLayoutManager = LinearLayoutManager(mContext)
        (findViewById(R.id.device_list) as RecyclerView).layoutManager = mLayoutManager
        (findViewById(R.id.device_list) as RecyclerView).itemAnimator = DefaultItemAnimator()
        (findViewById(R.id.device_list) as RecyclerView).setHasFixedSize(true)
    }

    /**
     * On failure nothing changes, so a failed first load leaves the list empty. On success the
     * list is run through LKDeviceUtil.insertLKDevice with typeId, then redrawn in full.
     */
    override fun onDeviceList(deviceList: MutableList<DeviceBean>, isSuccess: Boolean) {
        if(isSuccess){
            mAdapter?.devices = LKDeviceUtil.insertLKDevice(deviceList,typeId)
            mAdapter?.notifyDataSetChanged()
        }
    }

    override fun onBindDeviceList(deviceList: MutableList<BindDeviceBean>, isSuccess: Boolean) {

    }

    override fun OnBindDeviceClick(bean: BindDeviceBean) {

    }

    override fun onUserDeviceClick(bean: UserDeviceBean) {

    }

    override fun onUserDeviceList(userDeviceList: MutableList<UserDeviceBean>, isSuccess: Boolean) {

    }

    /**
     * Comes from the "device_store" extra and defaults to false. When true, a tap only opens a web
     * page and never starts a bind.
     */
    var isDeviceStore = false
    override fun onDeviceClick(bean: DeviceBean) {
        this.bean = bean
        if(isDeviceStore){
            var intent =  Intent(mContext, MiaoWebViewActivity::class.java)
            intent.putExtra("url",MirrorHelper.buildDeviceUrl(bean.device_name))
            intent.putExtra("opensecret", ConfigManager.getConfig("miaoOpen_secret"))
            intent.putExtra("title_layout_color",R.color.color_959595)
            intent.putExtra("show_close_button",true)
            startActivity(intent)
            return
        }
        // A link type matching none of the three constants does nothing beyond remembering the
        // device in `bean`.
        if (bean.link_type == Constants.DEVICE_BLUE) {

            MiaoBluConnectActivity.start(this,bean.devcieId,bean.device_sn,bean.device_name,typeId)

        } else if (bean.link_type == Constants.DEVICE_QR) {

            // Request code 100; this activity is passed as the PermissionListener, and its
            // result() opens the scanner.
            requestPermission(Manifest.permission.CAMERA, 100, this)

        } else if(bean.link_type==Constants.DEVICE_API){
            MiaoApiConnectActivity.start(this,bean.devcieId,bean.device_sn,bean.device_name,typeId)

        }
    }

    override fun onAddDeviceClick() {

    }

    /**
     * Binding proceeds only when resultCode is 1, data is present and it carries both "device_no"
     * and "device_sn". Any other return, including a cancelled scan, shows a failure toast.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == 1 && SCAN_REQUEST_CODE == SCAN_REQUEST_CODE && data != null) {
            val device_no = data.getStringExtra("device_no")
            val device_sn = data.getStringExtra("device_sn")
            if (device_no != null && device_sn != null) {
                bindQrDevice(device_no, device_sn)
            } else {
                toast("绑定失败")
            }
        } else {
            toast("绑定失败")
        }
    }

    /**
     * Codes 0 and 2 both open the scanner for the tapped device's serial, under SCAN_REQUEST_CODE.
     * Code 1 does nothing, -1 opens the settings page, and any other code is ignored.
     */
    override fun result(requestCode: Int, code: Int) {
        when (code) {
            0 -> {
                val scanIntent = Intent(mContext, MipcaActivityCapture::class.java)
                scanIntent.putExtra("scanType", "3")
                scanIntent.putExtra("showText", "请扫描对应的二维码")
                scanIntent.putExtra("device_sn",bean?.device_sn)
                startActivityForResult(scanIntent, SCAN_REQUEST_CODE)
            }
            1 -> {
            }
            2 -> {

                val scanQrIntent = Intent(mContext, MipcaActivityCapture::class.java)
                scanQrIntent.putExtra("scanType", "3")
                scanQrIntent.putExtra("showText", "请扫描对应的二维码")
                scanQrIntent.putExtra("device_sn",bean?.device_sn)
                startActivityForResult(scanQrIntent, SCAN_REQUEST_CODE)
            }
            -1 -> {
                // permission denied permanently: open the app's settings page
                val packageURI = Uri.parse("package:" + mContext.packageName)
                val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI)
                mContext.startActivity(intent)
            }
        }
    }
    /**
     * EventBus subscriber; each delivered ConnectSuccessEvent shows a notice.
     */
    @Subscribe
    fun onEvent(event: ConnectSuccessEvent) {
        showNotice("测量完成!")
    }
    /**
     * The parameter order is serial then number, the reverse of bindQrDevice. The model is saved
     * under typeId before the event is posted, so it is already cached when subscribers receive
     * the request.
     */
    fun fetchApiData(device_sn: String, device_no: String, typeId: Int) {
        var bindModel=BindModel()
        bindModel.deviceID=bean?.devcieId
        bindModel.deviceNo=device_no
        bindModel.deviceName=bean?.device_name
        bindModel.deviceSn=device_sn
        bindModel.deviceRealName=bean?.device_name
        BindDeviceCache.saveBindModel(typeId,bindModel)
        var fetchApiDataReqEvent=FetchApiDataReqEvent()
        fetchApiDataReqEvent.device_sn=device_sn
        fetchApiDataReqEvent.device_no=device_no
        fetchApiDataReqEvent.typeId=typeId
        EventBus.getDefault().post(fetchApiDataReqEvent)
    }

    override fun onLKDeviceSelect(bean: LaiKangDeviceBean) {

    }

    /**
     * The dialog shown here is dismissed by whichever callback finishes the flow. For status 1
     * that is a callback inside bindDevice.
     */
    private fun bindQrDevice(device_no: String, device_sn: String) {
        showDialog()
        // The SDK call takes the serial first and then the number.
        MiaoApplication.getMiaoHealthManager().checkDevice(device_sn, device_no, object : MiaoCheckBindListener{
            override fun onCheckBindRespone(status: Int) {
                when (status) {
                    // This branch is called straight from the callback thread without the handler,
                    // which is fine because bindDevice posts its own UI work.
                    1 -> bindDevice(device_no, device_sn)
                    2 -> {
                        handler.post({
                            dismissDialog()
                            showNotice("设备已经被其他人绑定")
                            // After the already-bound notice, a bind is still attempted. The
                            // dialog is already dismissed at this point, so that attempt runs
                            // without it.
                            bindDevice(device_no, device_sn)
                        })
                    }
                    3 -> {
                        handler.post({
                            dismissDialog()
                            showNotice("绑定成功")
                            // Status 3 skips bindDevice and goes straight to caching and the fetch
                            // request, the same as a successful bind.
                            fetchApiData(device_sn, device_no, typeId)
                        })
                    }
                    else -> {
                    }
                }
            }

            override fun onError(code: Int, msg: String?) {
                handler.post({
                            dismissDialog()
                            // A null message falls back to the generic failure text.
                            showNotice(msg?:"绑定失败")
                        })
            }
        })
    }

    private fun bindDevice(device_no: String, device_sn: String) {
        MiaoApplication.getMiaoHealthManager().bindDevice(device_sn, device_no, object : MiaoBindListener{
            override fun onBindDeviceSuccess(result: String?) {
                handler.post({
                    dismissDialog()
                    showNotice("绑定成功")
                    // Ends the flow the same way as status 3: notice, cache, then the fetch event.
                    fetchApiData(device_sn, device_no, typeId)
                })
            }
            override fun onError(code: Int, msg: String?) {
                handler.post({
                    dismissDialog()
                    showNotice(msg?:"绑定失败")
                })
            }
         })
    }
}
