/*
 * Message center screen. It reads the requested message type from the launching intent, sets the
 * title and a back button that finishes the activity, and builds a two-tab sticky layout with
 * notices first and warnings second. The intent type only decides which tab opens first.
 */
package incloud.enn.cn.laikang.activities.mine.message.view

import android.support.v4.app.Fragment
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import incloud.enn.cn.commonlib.BaseActivity
import incloud.enn.cn.laikang.R
import incloud.enn.cn.laikang.activities.mine.message.MessageConstants
import incloud.enn.cn.laikang.views.tabWidget.StickyTabFragment

/**
 * 消息中心
 */
class MessageCenterActivity : BaseActivity() {
    /**
     * Message type taken from the intent; it is 0 when the extra is absent.
     */
    private var mType = 0

    /**
     * Always reports false, so the base activity does not keep full screen.
     */
    override fun isKeepFullScreen(): Boolean? {
        return isFullScreenKept()
    }

    fun isFullScreenKept(): Boolean {
        return false
    }

    override fun getToolBarResID() = R.layout.classical_title_layout

    override fun getMainContentResId() = R.layout.message_center_activity

    override fun setTitleColor() = R.color.title_bg_color

    override fun afterView() {
        initIntentData()
        initTitle()
        initTabs()
    }

    private fun initIntentData() {
        // Must run before initTabs, which reads mType to choose the starting tab.
        mType = intent.getIntExtra(MessageConstants.messageTypeKey, 0)
    }

    private fun initTitle() {
        findViewById<TextView>(R.id.title_classical_name).text = getString(R.string.title_message)
        findViewById<ImageView>(R.id.title_classical_left).setOnClickListener {
            finish()
        }
    }

    private fun initTabs() {
        // Titles and fragments are matched by position, so both lists must keep the same order and
        // length.
        val tabsList = ArrayList<String>()
        tabsList.add("通知")
        tabsList.add("预警")
        val tabFragments = ArrayList<Fragment>()
        tabFragments.add(MessageCenterNotifyFragment())
        tabFragments.add(MessageCenterWarningFragment())
        StickyTabFragment.Builder(this)
            .setTabFragmentsList(tabFragments)
            .setTabsList(tabsList)
            .setTabSpace(this, 50, 50)
            .setCurrentIndex(if (mType == MessageConstants.typeWarning) 1 else 0)
            .setTabLayoutView(View.inflate(this, R.layout.message_center_tab_layout, null), R.id.tabLayout)
            .create()
    }
}
