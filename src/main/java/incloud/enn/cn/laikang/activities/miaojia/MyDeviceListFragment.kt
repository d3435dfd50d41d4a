/*
 * Shows a list of devices for one device type. It merges device addresses cached in shared
 * preferences with bound and user devices that BindDevicePresenter delivers through the
 * DeviceSelectListener callbacks. newInstance stores typeId, canBack and pageName as arguments,
 * and afterView reads them before it builds the title bar and the list. Each onResume refills the
 * adapter from the cache and asks the presenter for both remote lists; the callbacks then rebuild
 * the adapter's lists and toggle the empty hint. Clicks on entries open add-device, device-detail
 * or Bluetooth-connect screens, and the presenter is unregistered in onDestroy.
 */
package incloud.enn.cn.laikang.activities.miaojia

import android.app.Activity
import org.jetbrains.anko.toast
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.support.v7.widget.DefaultItemAnimator
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import cn.jalvovio.lib.model.BindDeviceBean
import cn.jalvovio.lib.model.DeviceBean

import com.prisara.util.MiaoWebViewActivity

import incloud.enn.cn.commonlib.BaseActivity
import incloud.enn.cn.commonlib.BaseApplication
import incloud.enn.cn.commonlib.BaseFragment
import incloud.enn.cn.commonlib.utils.ConfigManager
import incloud.enn.cn.commonlib.utils.ScreenUtils
import incloud.enn.cn.laikang.R
import incloud.enn.cn.laikang.activities.miaojia.adapter.MiaoDeviceAdapter
import incloud.enn.cn.laikang.activities.miaojia.bean.LaiKangDeviceBean
import incloud.enn.cn.laikang.activities.miaojia.bean.TypeEnum
import incloud.enn.cn.laikang.activities.miaojia.presenter.BindDevicePresenter
import incloud.enn.cn.laikang.activities.miaojia.view.DeviceSelectListener
import incloud.enn.cn.laikang.activities.mirror.beans.UserDeviceBean
import incloud.enn.cn.laikang.views.GridSpacingItemDecoration


class MyDeviceListFragment : BaseFragment(), DeviceSelectListener {

    private lateinit var mAdapter: MiaoDeviceAdapter
    private var canBack = false
    private var pageName = "检测"
    /**
     * -1 matches no TypeEnum branch in getSpCacheDevice, so every cached device is collected.
     */
    private var typeId = -1
    /**
     * Receives LaiKangDeviceBean entries from getSpCacheDevice, so that type must be assignable to
     * BindDeviceBean.
     */
    var mLKData = mutableListOf<BindDeviceBean>()
    /**
     * Replaced by a fresh presenter in initAdapterAndPre before any load is requested.
     */
    private var mPresenter = BindDevicePresenter(this)

    override fun createView(): Int = R.layout.activity_miao_device_list
    override fun createTitle(): Int = R.layout.family_member_title_layout
    override fun setTitleColor(): Int =  Color.parseColor("#00AEFF")

    /**
     * initParams must run first because initTitle reads pageName and canBack. The adapter must
     * exist before onResume, which touches the lateinit mAdapter.
     */
    override fun afterView() {
        initParams()
        initTitle()

        initRecyclerView()
        initAdapterAndPre()
    }


    /**
     * A missing key keeps its default, so canBack becomes false and typeId stays -1.
     */
    private fun initParams() {
        arguments?.apply {
            typeId = getInt("typeId", -1)
            canBack = getBoolean("canBack")
            pageName = getString("pageName", "检测")
        }
    }

    private fun initTitle() {
        view!!.findViewById<TextView>(R.id.title_classical_name).text = pageName
        view!!.findViewById<Button>(R.id.device_store).setOnClickListener {
            val intent = Intent(mContext, MiaoWebViewActivity::class.java).apply {
                putExtra("url", ConfigManager.getConfig("miaoUrl") + "user_id=" + BaseApplication.getLoginInfo()?.id + "&open_appid=" + ConfigManager.getConfig("miaoOpen_id"))
                putExtra("opensecret", ConfigManager.getConfig("miaoOpen_secret"))
                putExtra("title_layout_color", R.color.color_959595)
                putExtra("show_close_button", true)
            }
            startActivity(intent)
        }
        // The back arrow is shown only when the fragment may close its host activity.
        view!!.findViewById<ImageView>(R.id.title_classical_left).visibility = if (canBack) View.VISIBLE else View.GONE
        view!!.findViewById<ImageView>(R.id.title_classical_left).setOnClickListener {
            activity!!.finish()
        }
        // With canBack the user adds a device of the current type; otherwise the screen for all
        // device types opens.
        view!!.findViewById<ImageView>(R.id.title_classical_right).setOnClickListener {
            if (canBack) startAddDeviceActivity(false)
            else onAddDeviceClick()
        }
    }

    /**
     * flag travels as the "device_store" extra; the title button always passes false.
     */
    private fun startAddDeviceActivity(flag: Boolean) {
        val intent = Intent(mContext, MiaoAddDeviceActivity::class.java)
        intent.putExtra("typeId", typeId )
        intent.putExtra("device_store", flag)
        startActivity(intent)
    }

    private fun initRecyclerView() {
        view!!.findViewById<RecyclerView>(R.id.device_list).layoutManager = LinearLayoutManager(mContext)
        view!!.findViewById<RecyclerView>(R.id.device_list).itemAnimator = DefaultItemAnimator()
        view!!.findViewById<RecyclerView>(R.id.device_list).setHasFixedSize(true)
        // One column with a 10dp gap, converted to pixels for the current screen density.
        view!!.findViewById<RecyclerView>(R.id.device_list).addItemDecoration(GridSpacingItemDecoration(1, ScreenUtils.dip2px(mContext, 10f), false))
    }

    private fun initAdapterAndPre() {
        mPresenter = BindDevicePresenter(this)
        // The adapter starts empty; onResume and the presenter callbacks fill its lists.
        mAdapter = MiaoDeviceAdapter(mContext, mutableListOf(), this).apply {
            navState = 2
        }
        view!!.findViewById<RecyclerView>(R.id.device_list).adapter = mAdapter
        // Both lists are empty here, so the hint starts visible.
        updateEmptyHint()
    }

    // Collects the locally cached LaiKang devices that match the current type
    private fun getSpCacheDevice() {
        val ids = mutableListOf<LaiKangDeviceBean>()
        val sharedPreferences = activity!!.getSharedPreferences("normal", 0)
        var lkDeviceAddress1 = sharedPreferences.getString("lkDeviceId1", "")
        var lkDeviceAddress2 = sharedPreferences.getString("lkDeviceId2", "")
        var lkDeviceAddress3 = sharedPreferences.getString("lkDeviceId3", "")
        // For example, a typeId equal to BLOODPRESS yields at most one entry, id 1 with the
        // "lkDeviceId1" address. Empty stored values are skipped.
        if (typeId == TypeEnum.BLOODPRESS.type) {
            if (lkDeviceAddress1.isNotEmpty()) {
                ids.add(LaiKangDeviceBean(1, lkDeviceAddress1))
            }
        } else if (typeId == TypeEnum.SLIMMING.type) {
            if (lkDeviceAddress2.isNotEmpty()) {
                ids.add(LaiKangDeviceBean(2, lkDeviceAddress2))
            }
        } else if (typeId == TypeEnum.TEMPERATURE.type) {
            if (lkDeviceAddress3.isNotEmpty()) {
                ids.add(LaiKangDeviceBean(3, lkDeviceAddress3))
            }
        } else {
            if (lkDeviceAddress1.isNotEmpty()){
                ids.add(LaiKangDeviceBean(1, lkDeviceAddress1))
            }
            if (lkDeviceAddress2.isNotEmpty()) {
                ids.add(LaiKangDeviceBean(2, lkDeviceAddress2))
            }
            if (lkDeviceAddress3.isNotEmpty()) {
                ids.add(LaiKangDeviceBean(3, lkDeviceAddress3))
            }
        }
        // Clearing before adding keeps repeated calls from duplicating entries.
        mLKData.clear()
        mLKData.addAll(ids)
    }

    override fun onResume() {
        super.onResume()
        // Cached entries are shown straight away below; bound devices are appended only when
        // onBindDeviceList reports success.
        mPresenter.loadBindDevices()
        mPresenter.requestUserDevice()
        mAdapter.devices.clear()
        getSpCacheDevice()
        mAdapter.devices.addAll(mLKData)
        mAdapter.notifyDataSetChanged()
    }

    override fun onDeviceList(deviceList: MutableList<DeviceBean>, isSuccess: Boolean) {
    }

    /**
     * On success the list is rebuilt with cached devices first, then bound ones; on failure the
     * current entries stay.
     */
    override fun onBindDeviceList(deviceList: MutableList<BindDeviceBean>, isSuccess: Boolean) {
        if (isSuccess){
            mAdapter.devices.clear()
            getSpCacheDevice()
            mAdapter.devices.addAll(mLKData)
            mAdapter.devices.addAll(deviceList)
            mAdapter.notifyDataSetChanged()
        }
        updateEmptyHint()
    }

    override fun onUserDeviceList(userDeviceList: MutableList<UserDeviceBean>, isSuccess: Boolean) {
        if (isSuccess){
            mAdapter.userDevices.clear()
            // The adapter now holds the delivered list itself rather than a copy of it.
            mAdapter.userDevices = userDeviceList
            mAdapter.notifyDataSetChanged()
        }
        updateEmptyHint()
    }

    /**
     * Opens the add-device screen for the tapped bound device, passing its id, link type, serial
     * and name.
     */
    override fun OnBindDeviceClick(bean: BindDeviceBean) {
        MiaoAddDeviceFragment.launchFromFragment(
                this,
                bean.devcieId,
                bean.link_type,
                bean.device_sn,
                bean.device_name,
                3
        )
    }

    override fun onUserDeviceClick(bean: UserDeviceBean) {
    }

    override fun onDeviceClick(bean: DeviceBean) {
    }

    override fun onAddDeviceClick() {
        startActivity(Intent(mContext, MiaoAddAllDeviceActivity::class.java))
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregisters the presenter so it stops delivering callbacks to this fragment.
        mPresenter.unregister()
    }

    override fun onLKDeviceSelect(bean: LaiKangDeviceBean) {
        // Passes the cached id and Bluetooth address of the chosen device to the connect screen.
        LaiKangBluConnectActivity.start(activity!!, bean.lkDeviceId, bean.address)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // requestCode is not checked, so any OK result delivered to this fragment shows the
        // notice.
        if (resultCode == Activity.RESULT_OK) {
            (activity as BaseActivity).showNotice("测量完成!")
        }
    }

    companion object {
        /**
         * The values stored here are read back by initParams when the view is built.
         */
        fun newInstance(typeId: Int, canBack: Boolean, pageName: String) =
                MyDeviceListFragment().apply {
                    arguments = Bundle().apply {
                        putInt("typeId", typeId)
                        putBoolean("canBack", canBack)
                        putString("pageName", pageName)
                    }
                }
    }

    // Shows the empty hint when neither device list has entries (an answer may arrive after the view is gone)
    private fun updateEmptyHint() {
        view?.findViewById<TextView>(R.id.tv)?.visibility = if (mAdapter.devices.isEmpty() && mAdapter.userDevices.isEmpty()) View.VISIBLE else View.GONE
    }
}
