/*
 * Second registration step: reads the phone, verification code and source marker from the intent,
 * lets the user type and reveal a password, and sends a checked, MD5-hashed password to
 * RegisterPresenter. The presenter answers through RegisterView: doLogin starts an automatic login
 * with the same hash, registerSuccess leads to the next screen, and registerFail shows the
 * message. afterView must run before any click, because it creates the lateinit presenter that the
 * listeners and onDestroy use.
 */
package incloud.enn.cn.laikang.activities.register

import android.content.Intent
import android.text.TextUtils
import incloud.enn.cn.commonlib.BaseActivity
import incloud.enn.cn.commonlib.bean.LoginRespBean
import incloud.enn.cn.laikang.R
import incloud.enn.cn.laikang.activities.health.label.HealthLabelActivity
import incloud.enn.cn.laikang.activities.login.LoginActivity
import incloud.enn.cn.laikang.activities.login.LoginSource
import incloud.enn.cn.laikang.activities.register.presenter.RegisterPresenter
import incloud.enn.cn.laikang.activities.register.response.RegisterRespBean
import incloud.enn.cn.laikang.activities.register.view.RegisterView
import incloud.enn.cn.laikang.util.Md5Util
import kotlinx.android.synthetic.main.activity_register.*
import org.jetbrains.anko.imageResource

/**
 * 功能：  输入密码的页面
 *
 */

class RegisterActivity : BaseActivity(), RegisterView {
    /**
     * Assigned in afterView; reading it earlier throws, so it must not be used before the view is
     * set up.
     */
    lateinit var mPresenter: RegisterPresenter
    var phone: String? = null
    /**
     * Starts false, so the first tap on show_psw reveals the password.
     */
    var isShowPsw: Boolean = false
    var from: String? = null
    /**
     * Code typed on the previous screen; doRegister asserts it non-null, so a missing "vCode"
     * extra throws on submit.
     */
    var vCode: String? = null

    override fun isKeepFullScreen(): Boolean {
        return true
    }

    override fun getToolBarResID() = 0

    override fun getMainContentResId() = R.layout.activity_register

    override fun setTitleColor() = 0

    override fun afterView() {
        from = intent.getStringExtra(LoginSource.fromActivity)
        vCode = intent.getStringExtra("vCode")
        phone = intent.getStringExtra("phone")
        mPresenter = RegisterPresenter(mContext, this)
        initListener()
    }

    private fun initListener() {
        cancel.setOnClickListener { finish() }
        go_to_login.setOnClickListener { doRegister() }
        show_psw.setOnClickListener { toggleShowPsw() }
    }

    /**
     * 切换显示密码
     */
    fun toggleShowPsw() {
        isShowPsw = !isShowPsw
        // The length is read before the input type changes, so the cursor can be put at the end of
        // the text again in either branch.
        var lenthOfPsw = register_psw_input.length()
        if (isShowPsw) {
            show_psw.imageResource = R.mipmap.eye_op
            register_psw_input.inputType = 144
            register_psw_input.setSelection(lenthOfPsw)
        } else {
            show_psw.imageResource = R.mipmap.eye_up
            register_psw_input.inputType = 129
            register_psw_input.setSelection(lenthOfPsw)
        }
    }

    private fun doRegister() {
        // checkPsw returns an empty string for an acceptable password and a message otherwise;
        // only the empty case registers. The phone is passed as two arguments, and phone and vCode
        // are asserted non-null, so a missing intent extra throws here.
        var resultCheck = Md5Util.checkPsw(register_psw_input.text.toString())
        if (TextUtils.isEmpty(resultCheck)) {
            mPresenter.register(phone!!,
                    Md5Util.getMd5(register_psw_input.text.toString()),
                    phone!!,
                    vCode!!)
        } else {
            showNotice(resultCheck)
        }
    }

    override fun showLoading() {
        showDialog()
    }

    override fun dismissLoading() {
        dismissDialog()
    }

    override fun registerSuccess(bean: LoginRespBean) {
        goToHome()
    }

    /**
     * 登录
     */
    override fun doLogin(data: RegisterRespBean) {
        // The response gets the hash of whatever the field holds now, so the field must still
        // contain the password used for registering.
        data.password = Md5Util.getMd5(register_psw_input.text.toString())
        mPresenter.autoLogin(data)  //自动登录
    }

    private fun goToHome() {
        // Each of the three branches opens HealthLabelActivity, so the value of from does not
        // change where the user goes.
        when {
            from == null -> {
                startActivity(Intent(mContext, HealthLabelActivity::class.java))
            }
            from!!.contains(LoginSource.fromGuideToRegister) || from!!.contains(LoginSource.fromGuideToLogin) -> {
                startActivity(Intent(mContext, HealthLabelActivity::class.java))
            }
            else -> startActivity(Intent(mContext, HealthLabelActivity::class.java))
        }

        // After the next screen starts, the earlier step and the login screen are finished through
        // BaseActivity, then this screen finishes too.
        finishSingleActivity(RegisterFirstActivity::class.java)
        finishSingleActivity(LoginActivity::class.java)
        finish()
    }


    override fun registerFail(msg: String) {
        showNotice(msg)
    }

    override fun onDestroy() {
        // The presenter is released before the base teardown runs.
        mPresenter.unregister()
        super.onDestroy()
    }

}
