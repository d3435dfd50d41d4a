/*
 * Full-screen-off host screen with no toolbar layout and no title colour (both 0) that shows only
 * MyDeviceListFragment, built from the type_id extra, the flag true and the title 绑定设备.
 */
package incloud.enn.cn.laikang.activities.miaojia

import incloud.enn.cn.commonlib.BaseActivity
import incloud.enn.cn.laikang.R

class BlueToothDeviceActivity : BaseActivity() {
    override fun isKeepFullScreen(): Boolean? {
        return keepFullScreen()
    }

    override fun getToolBarResID(): Int {
        return 0
    }

    override fun setTitleColor(): Int {
        return 0
    }

    override fun getMainContentResId(): Int {
        return R.layout.activity_blue_tooth_device
    }

    fun keepFullScreen(): Boolean {
        return false
    }

    override fun afterView() {
        // A missing type_id extra arrives as -1 and is passed on unchanged.
        val type = intent.getIntExtra("type_id", -1)
        val ft = supportFragmentManager.beginTransaction()
        ft.add(R.id.container, MyDeviceListFragment.newInstance(type, true, "绑定设备"))
        ft.commit()
    }
}
