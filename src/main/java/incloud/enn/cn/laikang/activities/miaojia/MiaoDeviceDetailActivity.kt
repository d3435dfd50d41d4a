/*
 * A device detail screen that only fills in BaseActivity's layout hooks: the shared title bar, the
 * detail content layout, a white title color and no full-screen mode. afterView adds no behavior.
 */
package incloud.enn.cn.laikang.activities.miaojia

import incloud.enn.cn.commonlib.BaseActivity
import incloud.enn.cn.laikang.R

class MiaoDeviceDetailActivity : BaseActivity() {

    override fun isKeepFullScreen(): Boolean? {
        return keepFullScreenFlag()
    }

    fun keepFullScreenFlag(): Boolean {
        return false
    }

    override fun getToolBarResID(): Int {
        return R.layout.public_activity_title
    }

    override fun getMainContentResId(): Int {
        return R.layout.activity_device_detail_layout
    }

    override fun setTitleColor(): Int {
        return R.color.white
    }

    override fun afterView() {
    }
}
