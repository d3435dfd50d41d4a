/*
 * Shows the signed-in user's bound devices and user devices in one vertical list, with toolbar
 * buttons for the device store and for closing. afterView builds the title, the RecyclerView and
 * then the presenter and adapter, in that order. Each onResume asks the presenter for both device
 * lists. The presenter answers through the DeviceSelectListener callbacks, which replace the
 * adapter's lists and refresh it. The presenter is unregistered in onDestroy.
 */
package incloud.enn.cn.laikang.activities.miaojia

import android.content.Intent
import android.support.v7.widget.DefaultItemAnimator
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView

import cn.jalvovio.lib.model.BindDeviceBean
import cn.jalvovio.lib.model.DeviceBean

import com.prisara.util.MiaoWebViewActivity

import incloud.enn.cn.commonlib.BaseActivity
import incloud.enn.cn.commonlib.BaseApplication
import incloud.enn.cn.commonlib.utils.ConfigManager
import incloud.enn.cn.commonlib.utils.ScreenUtils
import incloud.enn.cn.laikang.R
import incloud.enn.cn.laikang.activities.miaojia.adapter.MiaoDeviceAdapter
import incloud.enn.cn.laikang.activities.miaojia.bean.LaiKangDeviceBean
import incloud.enn.cn.laikang.activities.miaojia.presenter.BindDevicePresenter
import incloud.enn.cn.laikang.activities.miaojia.view.DeviceSelectListener
import incloud.enn.cn.laikang.activities.mirror.beans.UserDeviceBean
import incloud.enn.cn.laikang.views.GridSpacingItemDecoration

class MiaoMineDeviceListActivity : BaseActivity(), DeviceSelectListener {

    private var mPresenter: BindDevicePresenter? = null
    private var mAdapter: MiaoDeviceAdapter? = null
    override fun isKeepFullScreen(): Boolean {
        return false
    }

    override fun getToolBarResID(): Int {

        return R.layout.public_activity_title
    }

    override fun getMainContentResId(): Int {
        return R.layout.activity_miao_device_list
    }
    override fun setTitleColor(): Int {
        return R.color.white
    }

    /**
     * Assigned in initRecyclerView. Reading it before afterView has run throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mLayoutManager: LinearLayoutManager

    override fun afterView() {
        initTitle()
        initRecyclerView()
        initAdapterAndPre()
    }

    private fun initTitle() {
        val titleTv = findViewById(R.id.title_name) as TextView
        titleTv.text = "我的设备"
        val line = findViewById(R.id.title_division) as View
        line.visibility = View.VISIBLE


        findViewById<View>(R.id.device_store).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val intent = Intent(mContext, MiaoWebViewActivity::class.java)
                // The store URL is the miaoUrl config value followed directly by user_id and
                // open_appid parameters. The open secret goes in its own extra, not in the URL.
                intent.putExtra("url", ConfigManager.getConfig("miaoUrl") + "user_id=" + BaseApplication.getLoginInfo()?.id + "&open_appid=" + ConfigManager.getConfig("miaoOpen_id"))
                intent.putExtra("opensecret", ConfigManager.getConfig("miaoOpen_secret"))
                intent.putExtra("title_layout_color", R.color.color_959595)
                intent.putExtra("show_close_button", true)
                startActivity(intent)
            }
        })
        findViewById<View>(R.id.cancel).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })
    }

    private fun initRecyclerView() {
        mLayoutManager = LinearLayoutManager(mContext)
        (findViewById(R.id.device_list) as RecyclerView).layoutManager = mLayoutManager
        (findViewById(R.id.device_list) as RecyclerView).itemAnimator = DefaultItemAnimator()
        (findViewById(R.id.device_list) as RecyclerView).setHasFixedSize(true)
        (findViewById(R.id.device_list) as RecyclerView).addItemDecoration(GridSpacingItemDecoration(1, ScreenUtils.dip2px(mContext, 10f), false))

    }

    /**
     * mPresenter stays null until this runs, so the safe calls in onResume and onDestroy do
     * nothing before then.
     */
    private fun initAdapterAndPre() {
        mPresenter = BindDevicePresenter(this)
        // The adapter starts with an empty list. Rows appear only once the presenter callbacks
        // deliver data.
        mAdapter = MiaoDeviceAdapter(mContext, ArrayList(),this)
        mAdapter?.navState = 2
        (findViewById(R.id.device_list) as RecyclerView).adapter = mAdapter
    }

    override fun onResume() {
        super.onResume()
        // Both lists are reloaded on every resume, including when returning from the add-device
        // screen, so new devices show up without a manual refresh.
        mPresenter?.loadBindDevices()
        mPresenter?.requestUserDevice()
    }

    /**
     * Left empty, so this screen ignores the device catalogue callback.
     */
    override fun onDeviceList(deviceList: MutableList<DeviceBean>, isSuccess: Boolean) {
    }

    override fun onBindDeviceList(deviceList: MutableList<BindDeviceBean>, isSuccess: Boolean) {
        // On failure the list already shown is kept unchanged.
        if (isSuccess) {
            mAdapter?.devices = deviceList
            mAdapter?.notifyDataSetChanged()
        }
    }

    override fun onUserDeviceList(userDeviceList: MutableList<UserDeviceBean>, isSuccess: Boolean) {
        if (isSuccess) {
            // Empties the previous list object in place before the adapter is pointed at the new
            // one.
            mAdapter?.userDevices?.clear()
            mAdapter?.userDevices = userDeviceList
            mAdapter?.notifyDataSetChanged()
        }
    }

    /**
     * The item click callbacks are empty, so tapping an existing device does nothing on this
     * screen.
     */
    override fun OnBindDeviceClick(bean: BindDeviceBean) {
    }

    override fun onDeviceClick(bean: DeviceBean) {
    }

    override fun onLKDeviceSelect(bean: LaiKangDeviceBean) {
    }

    override fun onUserDeviceClick(bean: UserDeviceBean) {
    }

    override fun onAddDeviceClick() {
        startActivity(Intent(mContext, MiaoAddAllDeviceActivity::class.java))
    }


    override fun onDestroy() {
        super.onDestroy()
        mPresenter?.unregister()
    }

}
