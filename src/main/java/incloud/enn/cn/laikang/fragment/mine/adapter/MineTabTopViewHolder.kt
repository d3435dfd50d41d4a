/*
 * Header row of the mine tab. It shows either the signed-in user's name and avatar or a login
 * button with a default head picture. Click listeners are wired once, when the holder is created.
 * Taps on the profile area and the four count sections post events to the default EventBus for
 * subscribers elsewhere. The settings, message and login views open their activities directly from
 * the row's context. bind reads the login state fresh each time it runs, so the header only
 * changes after the row is bound again.
 */
package incloud.enn.cn.laikang.fragment.mine.adapter

import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.view.SimpleDraweeView
import incloud.enn.cn.commonlib.BaseApplication
import incloud.enn.cn.commonlib.utils.LogUtil
import incloud.enn.cn.laikang.R
import incloud.enn.cn.laikang.activities.login.LoginActivity
import incloud.enn.cn.laikang.activities.mine.message.view.MessageCenterActivity
import incloud.enn.cn.laikang.activities.mine.set.view.SetActivity
import incloud.enn.cn.laikang.fragment.mine.bean.MineTabItemBean
import incloud.enn.cn.laikang.fragment.mine.event.MineActionEvent
import incloud.enn.cn.laikang.fragment.mine.event.MineAttentionEvent
import incloud.enn.cn.laikang.fragment.mine.event.MineCourseEvent
import incloud.enn.cn.laikang.fragment.mine.event.MineInfoEvent
import incloud.enn.cn.laikang.fragment.mine.event.MineThemeEvent
import org.greenrobot.eventbus.EventBus

/**
 *Des: 我的Tab头部ViewHolder
 */
class MineTabTopViewHolder(itemView: View): MineTabViewHolder(itemView){

    private val titleView: TextView? = itemView.findViewById(R.id.tv_fragment_title)
    private val avatarView: SimpleDraweeView? = itemView.findViewById(R.id.iv_head)
    private val topLayout: LinearLayout? = itemView.findViewById(R.id.ll_top)
    private val attentionLayout: LinearLayout? = itemView.findViewById(R.id.ll_attention)
    private val themeLayout: LinearLayout? = itemView.findViewById(R.id.ll_theme)
    private val actionLayout: LinearLayout? = itemView.findViewById(R.id.ll_action)
    private val courseLayout: LinearLayout? = itemView.findViewById(R.id.ll_course)
    private val setView: ImageView? = itemView.findViewById(R.id.iv_mine_set)
    private val notifyView: ImageView? = itemView.findViewById(R.id.iv_mine_notify)
    private val loginButton: Button? = itemView.findViewById(R.id.btn_login)

    /**
     * Set up here rather than in bind, so each listener is attached once and does not depend on
     * bean data.
     */
    init {
        topLayout?.setOnClickListener {
            // Each tap posts a new, empty event object, and whatever subscribes to that event
            // class handles it.
            EventBus.getDefault().post(MineInfoEvent())
        }

        attentionLayout?.setOnClickListener {
            EventBus.getDefault().post(MineAttentionEvent())
        }

        themeLayout?.setOnClickListener {
            EventBus.getDefault().post(MineThemeEvent())
        }

        actionLayout?.setOnClickListener {
            EventBus.getDefault().post(MineActionEvent())
        }

        courseLayout?.setOnClickListener {
            EventBus.getDefault().post(MineCourseEvent())
        }

        setView?.setOnClickListener {
            // The activity is started from the item view's context, whatever context the
            // RecyclerView was inflated with.
            itemView.context.startActivity(Intent(itemView.context, SetActivity::class.java))
        }

        notifyView?.setOnClickListener {
            itemView.context.startActivity(Intent(itemView.context, MessageCenterActivity::class.java))
        }

        loginButton?.setOnClickListener {
            itemView.context.startActivity(Intent(itemView.context, LoginActivity::class.java))
        }
    }

    override fun bind(bean: MineTabItemBean) {
        // Logs the login flag as the text true or false.
        LogUtil.e(isLoggedIn().toString())
        // Being logged in means BaseApplication.getLoginInfo() returns non-null. The branches
        // below toggle the login button and the title so that exactly one of them is shown.
        if (isLoggedIn()){
            loginButton?.visibility = View.GONE
            titleView?.visibility = View.VISIBLE

            val name = bean.content
            titleView?.text = if (TextUtils.isEmpty(name)) "" else name

            val photoUrl = bean.photoUrl
            // An empty photo URL leaves the avatar's existing controller untouched, which may be
            // the default head from an earlier logged-out bind.
            if (!TextUtils.isEmpty(photoUrl)){
                // Tap-to-retry lets the user tap the avatar to reload it if the load fails.
                avatarView?.controller = Fresco.newDraweeControllerBuilder()
                        .setUri(Uri.parse(photoUrl)).setTapToRetryEnabled(true).build()
            }
        }else{
            loginButton?.visibility = View.VISIBLE
            titleView?.visibility = View.GONE
            avatarView?.controller = Fresco.newDraweeControllerBuilder()
                    .setUri(Uri.parse("res:///" + R.mipmap.mine_default_head_unlogin)).setTapToRetryEnabled(true).build()
        }
    }

    /**
     * This runs on every call, so the result reflects the login state at bind time.
     */
    private fun isLoggedIn(): Boolean = BaseApplication.getLoginInfo() != null
}
