/*
 * Screen that binds a phone number to a sign-in account. The user requests a verification code,
 * then submits the phone number and code through LoginPresenter. The presenter reports back via
 * the LoginView callbacks. On success the login result goes back to the caller as the activity
 * result.
 */
package incloud.enn.cn.laikang.activities.login

import android.app.Activity
import android.text.TextUtils

import incloud.enn.cn.commonlib.BaseActivity
import incloud.enn.cn.commonlib.bean.LoginRespBean
import incloud.enn.cn.industrycloud.view.ValidateTextView
import incloud.enn.cn.laikang.R
import incloud.enn.cn.laikang.activities.login.model.SignInWithBean
import incloud.enn.cn.laikang.activities.login.presenter.LoginPresenter
import incloud.enn.cn.laikang.activities.login.view.LoginView
import incloud.enn.cn.laikang.util.Md5Util

import kotlinx.android.synthetic.main.activity_sign_login_bind_phone.*
import kotlinx.android.synthetic.main.classical_title_layout.*

import org.jetbrains.anko.toast

class SignLoginBindPhoneActivity : BaseActivity(), LoginView {
    override fun isKeepFullScreen(): Boolean {
        return false
    }

    override fun showLoading() {
        super.showDialog()
    }

    override fun dismissLoading() {
        super.dismissDialog()
    }

    /**
     * The caller gets the response under the "LoginRespBean" extra of the returned intent, with
     * RESULT_OK.
     */
    override fun LoginSuccess(bean: LoginRespBean) {
        intent.putExtra("LoginRespBean", bean)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    override fun signLoginSucees(bean: LoginRespBean) {
        toast("绑定失败")
    }

    /**
     * The countdown button is reset so the user can request a code again after a failure.
     */
    override fun LoginFail(msg: String) {
        showNotice(msg)
        get_code.resetButton()
    }
    override fun getCodeFail(msg: String){
        showNotice(msg)
        get_code.resetButton()
    }

    override fun getCodeSuccess() {
        toast("验证码发送成功!")
    }


    override fun getToolBarResID(): Int {
        return R.layout.classical_title_layout
    }

    override fun getMainContentResId(): Int {
        return R.layout.activity_sign_login_bind_phone
    }

    override fun setTitleColor(): Int {
        return R.color.title_bg_color
    }

    /**
     * These defaults are replaced in initData from the launching intent.
     */
    var bean = SignInWithBean()
    var appId = ""
    lateinit var mPresenter: LoginPresenter
    /**
     * initData runs first so that mPresenter, a lateinit, is set before any listener built in
     * initView can call it.
     */
    override fun afterView() {
        initData()
        initView()
    }

    fun initData() {
        appId = intent.getStringExtra("AppID")
        bean = intent.getSerializableExtra("SignInWithBean") as SignInWithBean
        mPresenter = LoginPresenter(mContext, this)
    }

    fun initView() {
        title_classical_name.text = "绑定手机"
        title_classical_left.setOnClickListener { finish() }
        // The validator checks run before any network request. Md5Util.checkPhone returns an empty
        // string for a valid number and an error message otherwise. Every rejected input resets
        // the countdown button.
        get_code.setValidateListener(object : ValidateTextView.ValidateListener {
            override fun onSendCode() {
                //获取验证码
                //校验电话号
                if (TextUtils.isEmpty(phone_input.text.toString())) {
                    showNotice("手机号不能为空!")
                    get_code.resetButton()
                    return
                } else {
                    val checkPhoneResult = Md5Util.checkPhone(phone_input.text.toString())
                    if (!TextUtils.isEmpty(checkPhoneResult)) {
                        showNotice(checkPhoneResult)
                        get_code.resetButton()
                        return
                    } else {
                        mPresenter.requestVcode(phone_input.text.toString())
                    }
                }
            }

            override fun onCountdownFinished() {

            }
        })
        // The checks run in order: phone not empty, phone format valid, code not empty. Only input
        // that passes all three reaches requestSignLogin, which passes the stored bean, its type,
        // appId and true. The outcome comes back through LoginSuccess or LoginFail.
        bing_action.setOnClickListener {
            //校验电话号
            if (TextUtils.isEmpty(phone_input.text.toString())) {
                showNotice("手机号不能为空!")
                get_code.resetButton()
                return@setOnClickListener
            } else {
                //通过判断的电话号
                val checkPhoneResult = Md5Util.checkPhone(phone_input.text.toString())
                if (!TextUtils.isEmpty(checkPhoneResult)) {
                    showNotice(checkPhoneResult)
                    get_code.resetButton()
                    return@setOnClickListener
                } else {
                    //验证验证码
                    if (TextUtils.isEmpty(code_input.text.toString())) {
                        showNotice("验证码不能为空!")
                        get_code.resetButton()
                        return@setOnClickListener
                    } else {
                        mPresenter.requestSignLogin(bean, appId, true, phone_input.text.toString(), bean.type, code_input.text.toString())
                    }
                }
            }
        }
    }

    /**
     * Presenter event subscriptions are dropped here so no callbacks reach this activity after it
     * is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        mPresenter.unregisterEvents()
    }
}
