/*
 * Screen for choosing the user's gender. It starts from the value in the launching intent, and
 * tapping either row switches the choice. changeState shows one checkmark and highlights one
 * label. Save sends the login info with the chosen gender through UserInfoPresenterImpl; the
 * activity is the listener that receives the reply. On success the value is stored under
 * "LOGIN_INFO", a UserSexUpdateEvent carries it to subscribers, and the screen finishes.
 */
package incloud.enn.cn.laikang.activities.mine.info.view

import android.support.v4.content.ContextCompat
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import incloud.enn.cn.commonlib.BaseActivity
import incloud.enn.cn.commonlib.BaseApplication
import incloud.enn.cn.commonlib.bean.LoginRespBean
import incloud.enn.cn.laikang.R
import incloud.enn.cn.laikang.activities.mine.info.presenter.UserInfoPresenterImpl
import incloud.enn.cn.laikang.activities.mine.info.event.UserSexUpdateEvent
import incloud.enn.cn.laikang.activities.mine.info.request.UserInfoReqData

import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.textColor

class UserSexActivity : BaseActivity(), UserInfoUpdateListener {

    private var mPresenter: UserInfoPresenterImpl? = null
    /**
     * Current choice: 1 selects the man row, 2 the woman row, and any other value, including the
     * default 0, selects neither.
     */
    private var mSex: Int = 0

    override fun isKeepFullScreen(): Boolean = false

    override fun getToolBarResID(): Int = R.layout.classical_title_layout

    override fun getMainContentResId(): Int = R.layout.user_sex_layout_activity

    override fun setTitleColor(): Int {
        return R.color.title_bg_color
    }

    override fun afterView() {
        // initIntent runs first, so the checkmarks reflect the incoming value before the row click
        // handlers are installed.
        initIntent()
        initTitle()
        initView()
    }

    private fun initTitle() {
        findViewById<ImageView>(R.id.title_classical_left).setOnClickListener { finish() }
        findViewById<TextView>(R.id.title_classical_name).text = "设置性别"
        findViewById<TextView>(R.id.title_classical_right).text = "保存"
        findViewById<TextView>(R.id.title_classical_right).setOnClickListener { save() }
        findViewById<TextView>(R.id.title_classical_right).textColor =
            ContextCompat.getColor(
                mContext,
                R.color.white
            )
    }

    private fun initIntent() {
        // Missing "user_sex" extra yields 0, which leaves both checkmarks hidden.
        mSex = intent.getIntExtra("user_sex", 0)
        changeState(mSex)
    }

    private fun initView() {
        // Each row sets mSex and redraws immediately; nothing is sent until save.
        findViewById<LinearLayout>(R.id.ll_man).setOnClickListener {
            mSex = 1
            changeState(mSex)
        }
        findViewById<LinearLayout>(R.id.ll_woman).setOnClickListener {
            mSex = 2
            changeState(mSex)
        }
    }

    /**
     * The parameter shadows the field; callers pass the field itself.
     */
    private fun changeState(mSex: Int) {
        when (mSex) {
            1 -> {
                findViewById<ImageView>(R.id.iv_man).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.iv_woman).visibility = View.GONE
                findViewById<TextView>(R.id.tv_man).setTextColor(
                    ContextCompat.getColor(
                        this,
                        R.color.tab_blue
                    )
                )
                findViewById<TextView>(R.id.tv_woman).setTextColor(
                    ContextCompat.getColor(
                        this,
                        R.color.text_color_one
                    )
                )
            }
            2 -> {
                findViewById<ImageView>(R.id.iv_woman).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.iv_man).visibility = View.GONE
                findViewById<TextView>(R.id.tv_man).setTextColor(
                    ContextCompat.getColor(
                        this,
                        R.color.text_color_one
                    )
                )
                findViewById<TextView>(R.id.tv_woman).setTextColor(
                    ContextCompat.getColor(
                        this,
                        R.color.tab_blue
                    )
                )
            }
            else -> {
                findViewById<ImageView>(R.id.iv_woman).visibility = View.GONE
                findViewById<ImageView>(R.id.iv_man).visibility = View.GONE
            }
        }
    }

    /**
     * There is no validation or unchanged check: whatever mSex holds, even 0, is sent with code 4.
     */
    private fun save() {
        if (mPresenter == null) {
            mPresenter = UserInfoPresenterImpl(this, this)
        }
        val loginInfo = BaseApplication.getLoginInfo()
        loginInfo?.gender = mSex
        val loginToken = loginInfo!!.userToken
        val data = UserInfoReqData(loginToken, loginInfo, 4)
        mPresenter?.updateUserInfo(data)
        showDialog()
    }

    /**
     * Uses mSex rather than re-reading the views, so the stored and posted value is the one that
     * was sent unless a row was tapped during the request.
     */
    override fun onUpdateUserInfo(success: Boolean, info: LoginRespBean?) {
        dismissDialog()
        if (success) {
            val loginInfo = BaseApplication.getLoginInfo()
            loginInfo?.gender = mSex
            BaseApplication.saveAny(
                "LOGIN_INFO",
                loginInfo!!,
                "normal"
            )
            EventBus.getDefault().post(UserSexUpdateEvent(mSex))
            finish()
        }
    }

    /**
     * Gender changes never involve a head image.
     */
    override fun onUpdateHeadImage(success: Boolean, data: String?) {
    }
}
