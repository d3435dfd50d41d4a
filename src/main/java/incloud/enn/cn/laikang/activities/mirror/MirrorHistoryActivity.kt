/*
 * Declares a mirror history screen that only supplies its title layout, content layout and white
 * title colour to BaseActivity, and afterView does nothing.
 */
package incloud.enn.cn.laikang.activities.mirror

import incloud.enn.cn.commonlib.BaseActivity
import incloud.enn.cn.laikang.R

class MirrorHistoryActivity : BaseActivity() {

    override fun isKeepFullScreen(): Boolean = false

    override fun getToolBarResID(): Int = R.layout.public_activity_title

    override fun getMainContentResId(): Int = R.layout.activity_mirror_history_layout

    override fun setTitleColor(): Int = R.color.white

    override fun afterView() {

    }
}
