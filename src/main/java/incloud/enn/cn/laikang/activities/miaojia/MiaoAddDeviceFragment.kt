/*
 * Lists the devices of one type and walks the user through binding the one they pick. afterView
 * sets up the RecyclerView, then a DeviceListPresenter fetches devices for typeId, and
 * onDeviceList shows them after LKDeviceUtil.insertLKDevice merges in extra entries. Tapping a
 * device stores it in bean and, by its link type, opens a Bluetooth or API connect screen or a QR
 * scanner. A scan result goes through onActivityResult to checkDevice and bindDevice on the Miao
 * health manager, whose callbacks post UI work to handler and refresh the user's devices. When a
 * bound-device list arrives, entries matching bean go to fetchApiData, which caches them and
 * broadcasts an event.
 */
package incloud.enn.cn.laikang.activities.miaojia

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.provider.Settings
import android.support.v4.app.Fragment
import android.support.v7.widget.DefaultItemAnimator
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView

import cn.jalvovio.lib.MiaoApplication
import cn.jalvovio.lib.listeners.MiaoBindListener
import cn.jalvovio.lib.listeners.MiaoCheckBindListener
import cn.jalvovio.lib.model.BindDeviceBean
import cn.jalvovio.lib.model.DeviceBean

import com.health.mirror.zxing.capture.MipcaActivityCapture

import incloud.enn.cn.commonlib.BaseActivity
import incloud.enn.cn.commonlib.BaseFragment
import incloud.enn.cn.laikang.R
import incloud.enn.cn.laikang.activities.miaojia.adapter.DeviceAdapter
import incloud.enn.cn.laikang.activities.miaojia.bean.BindDeviceCache
import incloud.enn.cn.laikang.activities.miaojia.bean.BindModel
import incloud.enn.cn.laikang.activities.miaojia.bean.LaiKangDeviceBean
import incloud.enn.cn.laikang.activities.miaojia.presenter.DeviceListPresenter
import incloud.enn.cn.laikang.activities.miaojia.view.DeviceSelectListener
import incloud.enn.cn.laikang.activities.mirror.beans.UserDeviceBean
import incloud.enn.cn.laikang.service.request.FetchApiDataReqEvent
import incloud.enn.cn.laikang.util.LKDeviceUtil

import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.toast

class MiaoAddDeviceFragment : BaseFragment(), BaseFragment.PermissionListener, DeviceSelectListener {

    /**
     * Created in initAdapterAndPre, so it stays null until afterView runs; the safe calls below
     * then skip any refresh.
     */
    var mPresenter: DeviceListPresenter? = null
    /**
     * Read by every fetch, launch and cache write, so it must be set before afterView, whose first
     * fetch uses it.
     */
    var typeId: Int = 0
    /**
     * The device last tapped in the list. The scan relaunch, bound-list matching and fetchApiData
     * all read its id, serial or name, and each gets null before any tap.
     */
    var bean: DeviceBean? = null
    /**
     * SDK listener callbacks hand their UI work to this handler, which is bound to the thread that
     * built the fragment.
     */
    var handler: Handler = Handler()
    /**
     * Set in initAdapterAndPre; onDeviceList arriving before that would throw
     * UninitializedPropertyAccessException.
     */
    private lateinit var mAdapter: DeviceAdapter

    companion object {

        /**
         * Used for every scanner launch from both helpers and from result().
         */
        const val SCAN_REQUEST_CODE = 1001

        /**
         * Link type 1 opens the Bluetooth connect screen and 3 the API connect screen. Type 2
         * opens the scanner for a result, which comes back to this fragment's onActivityResult.
         * Any other value does nothing, and context!! throws if the fragment is detached.
         */
        fun launchFromFragment(fragment: Fragment, deviceId: String, linkType: Int, deviceSn: String, deviceName: String, typeId: Int) {
            val context = fragment.context
            when (linkType) {
                1 -> {
                    MiaoBluConnectActivity.start(context!!, deviceId, deviceSn, deviceName, typeId)
                }
                2 -> {
                    val intent = Intent()
                    intent.putExtra("scanType", "3")
                    intent.putExtra("showText", "请扫描对应的二维码")
                    intent.putExtra("device_sn", deviceSn)
                    intent.setClass(context, MipcaActivityCapture::class.java)
                    fragment.startActivityForResult(intent, SCAN_REQUEST_CODE)
                }
                3 -> {
                    MiaoApiConnectActivity.start(context!!, deviceId, deviceSn, deviceName, typeId)
                }
            }
        }

        /**
         * Same link-type mapping as launchFromFragment, but a type 2 scan result goes to the given
         * activity's onActivityResult, not to this fragment.
         */
        fun launchFromActivity(activity: Activity, deviceId: String, linkType: Int, deviceSn: String, deviceName: String, typeId: Int) {
            when (linkType) {
                1 -> {
                    MiaoBluConnectActivity.start(activity, deviceId, deviceSn, deviceName, typeId)
                }
                2 -> {
                    val intent = Intent()
                    intent.putExtra("scanType", "3")
                    intent.putExtra("showText", "请扫描对应的二维码")
                    intent.putExtra("device_sn", deviceSn)
                    intent.setClass(activity, MipcaActivityCapture::class.java)
                    activity.startActivityForResult(intent, SCAN_REQUEST_CODE)
                }
                3 -> {
                    MiaoApiConnectActivity.start(activity, deviceId, deviceSn, deviceName, typeId)
                }
            }
        }
    }

    override fun createView(): Int {
        return R.layout.fragment_device_list
    }

    override fun createTitle(): Int {
        return 0
    }

    override fun setTitleColor(): Int {
        return R.color.title_bg_color
    }

    /**
     * The layout manager is set first so the list is ready before the adapter is attached and the
     * first fetch starts.
     */
    override fun afterView() {
        initRecyclerView()
        initAdapterAndPre()
    }

    private fun initAdapterAndPre() {
        mPresenter = DeviceListPresenter(this)
        mAdapter = DeviceAdapter(this.mContext, ArrayList(), this)
        // view is non-null only after the fragment's view exists, which is why this runs from
        // afterView.
        val deviceListView = view!!.findViewById<RecyclerView>(R.id.device_list)
        deviceListView.adapter = mAdapter
        mPresenter?.fetchDeviceListByType(typeId)
    }

    private fun initRecyclerView() {
        val deviceListView = view!!.findViewById<RecyclerView>(R.id.device_list)
        deviceListView.layoutManager = LinearLayoutManager(mContext)
        view!!.findViewById<RecyclerView>(R.id.device_list).itemAnimator = DefaultItemAnimator()
        view!!.findViewById<RecyclerView>(R.id.device_list).setHasFixedSize(true)
    }

    /**
     * The status from checkDevice picks the path. 1 binds at once, and 2 shows a notice and then
     * binds as well. 3 reports success and refreshes the user's devices. Any other status changes
     * nothing, so the dialog shown here stays up.
     */
    private fun bindQrDevice(deviceNo: String, deviceSn: String) {
        (activity as BaseActivity).showDialog()
        MiaoApplication.getMiaoHealthManager().checkDevice(deviceSn, deviceNo, object : MiaoCheckBindListener {
            override fun onCheckBindRespone(status: Int) {
                when (status) {
                    // bindDevice shows its own dialog and posts its own result handling, so this
                    // branch needs no handler post.
                    1 -> bindDevice(deviceNo, deviceSn)
                    2 -> {
                        handler.post {
                            // The safe cast with return@post drops the update when the fragment is
                            // no longer attached by the time the post runs.
                            val act = activity as? BaseActivity ?: return@post
                            act.dismissDialog()
                            act.showNotice("设备已经被其他人绑定")
                            bindDevice(deviceNo, deviceSn)
                        }
                    }
                    3 -> {
                        handler.post {
                            val act = activity as? BaseActivity ?: return@post
                            act.dismissDialog()
                            act.showNotice("绑定成功")
                            mPresenter?.fetchUserDevicesByType(typeId)
                        }
                    }
                }
            }

            override fun onError(code: Int, message: String?) {
                handler.post {
                    val act = activity as? BaseActivity ?: return@post
                    act.dismissDialog()
                    act.showNotice(message ?: "绑定失败")
                }
            }
        })
    }

    /**
     * The SDK call takes the serial before the number, the reverse of this method's parameter
     * order.
     */
    private fun bindDevice(device_no: String, device_sn: String) {
        (activity as? BaseActivity)?.showDialog()
        MiaoApplication.getMiaoHealthManager().bindDevice(device_sn, device_no, object : MiaoBindListener {
            override fun onBindDeviceSuccess(result: String?) {
                handler.post {
                    val act = activity as? BaseActivity ?: return@post
                    act.dismissDialog()
                    act.showNotice("绑定成功")
                    // Reloads the user's devices of this type so the new binding shows up.
                    mPresenter?.fetchUserDevicesByType(typeId)
                }
            }

            override fun onError(code: Int, message: String?) {
                handler.post {
                    val act = activity as? BaseActivity ?: return@post
                    act.dismissDialog()
                    act.showNotice(message ?: "绑定失败")
                }
            }
        })
    }

    /**
     * Handles the outcome of a permission request. Codes 2 and 0 both reopen the scanner with the
     * tapped bean's serial, which is null if nothing was tapped. -1 opens this app's system
     * details settings, and any other code does nothing.
     */
    override fun result(requestCode: Int, code: Int) {
        when (code) {
            2 -> {
                val scanIntent = Intent(mContext, MipcaActivityCapture::class.java)
                scanIntent.putExtra("scanType", "3")
                scanIntent.putExtra("showText", "请扫描对应的二维码")
                scanIntent.putExtra("device_sn", bean?.getDevice_sn())
                startActivityForResult(scanIntent, SCAN_REQUEST_CODE)
            }
            0 -> {
                val scanIntent = Intent(mContext, MipcaActivityCapture::class.java)
                scanIntent.putExtra("scanType", "3")
                scanIntent.putExtra("showText", "请扫描对应的二维码")
                scanIntent.putExtra("device_sn", bean?.getDevice_sn())
                startActivityForResult(scanIntent, SCAN_REQUEST_CODE)
            }
            -1 -> {
                //前往设置
                val uri = Uri.parse("package:" + mContext.getPackageName())
                // The package: URI makes the settings screen open on this app's own page.
                val settingsIntent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, uri)
                mContext.startActivity(settingsIntent)
            }
        }

    }

    override fun onDeviceList(deviceList: MutableList<DeviceBean>, isSuccess: Boolean) {
        if (isSuccess) {
            // On failure the adapter keeps whatever list it showed before.
            val list = LKDeviceUtil.insertLKDevice(deviceList, typeId)
            mAdapter.devices = list
            mAdapter.notifyDataSetChanged()
        }
    }

    override fun OnBindDeviceClick(bean: BindDeviceBean) {}

    /**
     * Each bound device whose id equals the tapped bean's id triggers fetchApiData, so duplicate
     * matches cause one cache write and one event each. A null bean id never matches a non-null
     * id.
     */
    override fun onBindDeviceList(deviceList: MutableList<BindDeviceBean>, isSuccess: Boolean) {
        if (isSuccess) {
            deviceList.forEach {
                if (it.getDevcieId().equals(bean?.getDevcieId())) {
                    val deviceSn = it.getDevice_sn()
                    val deviceNo = it.getDevice_no()
                    fetchApiData(deviceSn, deviceNo, typeId)
                }
            }
        }
    }

    /**
     * bean is stored before launching so the scan, permission and bound-list callbacks can read
     * the tapped device later.
     */
    override fun onDeviceClick(bean: DeviceBean) {
        this.bean = bean
        launchFromFragment(this, bean.getDevcieId(), bean.getLink_type(), bean.getDevice_sn(), bean.getDevice_name(), typeId)
    }

    override fun onAddDeviceClick() {}

    /**
     * The request code is not checked. Only result code 1 with both extras present leads to a
     * bind; every other outcome, including a cancelled scan, shows a failure toast. activity!!
     * throws if the fragment is detached.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == 1 && data != null) {
            val deviceNo = data.getStringExtra("device_no")
            val deviceSn = data.getStringExtra("device_sn")
            if (deviceNo != null && deviceSn != null) {
                bindQrDevice(deviceNo, deviceSn)
            } else {
                activity!!.toast("绑定失败")
            }
        } else {
            activity!!.toast("绑定失败")
        }
    }

    override fun onUserDeviceClick(bean: UserDeviceBean) {}

    override fun onUserDeviceList(userDeviceList: MutableList<UserDeviceBean>, isSuccess: Boolean) {}

    /**
     * 用来存储最近连接的设备的信息
     */
    fun fetchApiData(device_sn: String, device_no: String, typeId: Int) {
        // The id and names come from the tapped bean, and the serial and number from the
        // arguments. The model is saved under typeId in BindDeviceCache before the event goes out.
        val model = BindModel()
        model.deviceID = bean?.getDevcieId()
        model.deviceNo = device_no
        model.deviceName = bean?.getDevice_name()
        model.deviceSn = device_sn
        model.deviceRealName = bean?.getDevice_name()
        BindDeviceCache.saveBindModel(typeId, model)
        val event = FetchApiDataReqEvent()
        event.device_sn = device_sn
        event.device_no = device_no
        event.typeId = typeId
        // The event goes to the default bus, and any registered subscriber receives the serial,
        // number and type.
        EventBus.getDefault().post(event)
    }

    /**
     * LaiKang entries skip the link-type switch and go straight to their Bluetooth screen by
     * address; context!! throws when detached.
     */
    override fun onLKDeviceSelect(bean: LaiKangDeviceBean) {
        LaiKangBluConnectActivity.start(context!!, bean.lkDeviceId, bean.address)
    }
}
