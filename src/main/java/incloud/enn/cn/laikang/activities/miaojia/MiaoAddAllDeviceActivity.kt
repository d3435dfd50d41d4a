/*
 * Screen that shows device types as tabs over a ViewPager. afterView first sets the title and
 * cancel button, then creates an empty TypePagerAdapter and a DeviceTypePresenter, binds pager and
 * tabs, and asks the presenter to load types. The presenter answers through onDeviceTypeList,
 * which swaps the adapter's type list and refreshes the pages. A ConnectSuccessEvent posted on
 * EventBus shows a completion notice.
 */
package incloud.enn.cn.laikang.activities.miaojia

import android.support.design.widget.TabLayout
import android.support.v4.view.ViewPager
import android.widget.ImageView
import android.widget.TextView

import incloud.enn.cn.commonlib.BaseActivity
import incloud.enn.cn.laikang.R
import incloud.enn.cn.laikang.activities.miaojia.adapter.TypePagerAdapter
import incloud.enn.cn.laikang.activities.miaojia.bean.ConnectSuccessEvent
import incloud.enn.cn.laikang.activities.miaojia.bean.TypeEnum
import incloud.enn.cn.laikang.activities.miaojia.presenter.DeviceTypePresenter
import incloud.enn.cn.laikang.activities.miaojia.view.DeviceTypeCallback

import org.greenrobot.eventbus.Subscribe

class MiaoAddAllDeviceActivity : BaseActivity(), DeviceTypeCallback {
    private var mAdapter: TypePagerAdapter? = null
    private var mPresenter: DeviceTypePresenter? = null

    override fun isKeepFullScreen(): Boolean? {
        return keepFullScreen()
    }

    public fun keepFullScreen(): Boolean{
        return false
    }

    override fun getToolBarResID(): Int {
        return R.layout.public_activity_title
    }
    override fun getMainContentResId(): Int {
        return R.layout.activity_miao_add_device
    }

    override fun setTitleColor(): Int {
        return R.color.title_bg_color
    }

    override fun afterView() {
        initTitle()
        initAdapterAndPre()
    }

        private fun initTitle(){
            val  title = findViewById<TextView>(R.id.title_name)
            title.setText("添加设备")
            findViewById<ImageView>(R.id.cancel).setOnClickListener {
                finish()
            }
        }

    private fun initAdapterAndPre(){

        // Starting with an empty list means the pager and tabs show no pages until
        // onDeviceTypeList succeeds.
        mAdapter = TypePagerAdapter(mContext, supportFragmentManager, ArrayList())

        mPresenter = DeviceTypePresenter(this)

        val viewPager = findViewById<ViewPager>(R.id.device_pager)
        viewPager.adapter = mAdapter
        val tabLayout = findViewById<TabLayout>(R.id.device_tab_layout)
        tabLayout.setupWithViewPager(findViewById<ViewPager>(R.id.device_pager))
        // Loading comes last because the callback writes into mAdapter, which must already exist
        // and be attached to the pager.
        mPresenter?.loadDeviceTypes()
    }


    override fun onDeviceTypeList(typeList: MutableList<TypeEnum>, isSuccess: Boolean) {
        // On failure the current list, initially empty, stays as it is.
        if (isSuccess) {
            mAdapter?.types = typeList
            mAdapter?.notifyDataSetChanged()
        }
    }

    /**
     * With no thread mode given, EventBus calls this on the thread that posted the event.
     */
    @Subscribe
    fun onEvent(event: ConnectSuccessEvent) {
        showNotice("测量完成!")
    }
}
