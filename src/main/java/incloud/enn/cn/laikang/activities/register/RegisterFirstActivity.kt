/*
 * First registration step: checks the phone number, asks AccountCheckPresenter to send a
 * verification code, and once phone and code are filled in, asks whether the phone is already
 * registered. The presenter answers through AccountCheckView. Only an unregistered phone opens
 * RegisterActivity, which gets the phone, the typed code and the original source marker. The code
 * is only checked for being non-empty here; it is passed on as typed.
 */
package incloud.enn.cn.laikang.activities.register

import android.content.Intent
import android.text.TextUtils
import incloud.enn.cn.commonlib.BaseActivity
import incloud.enn.cn.industrycloud.view.ValidateTextView
import incloud.enn.cn.laikang.R
import incloud.enn.cn.laikang.activities.login.LoginSource
import incloud.enn.cn.laikang.activities.register.presenter.AccountCheckPresenter
import incloud.enn.cn.laikang.activities.register.view.AccountCheckView
import incloud.enn.cn.laikang.util.Md5Util
import kotlinx.android.synthetic.main.activity_first_register.*

/**
 * 功能：  输入验证码的页面
 *
 */
class RegisterFirstActivity : BaseActivity(), AccountCheckView {
    lateinit var mPresenter: AccountCheckPresenter
    // Source marker read from the intent and forwarded unchanged to RegisterActivity.
    var from: String? = null

    override fun isKeepFullScreen(): Boolean {
        return true
    }

    override fun getToolBarResID() = 0

    override fun getMainContentResId() = R.layout.activity_first_register

    override fun setTitleColor() = 0

    override fun afterView() {
        from = intent.getStringExtra(LoginSource.fromActivity)
        mPresenter = AccountCheckPresenter(mContext, this)
        initListener()
    }


    private fun initListener() {
        cancel.setOnClickListener {
            finish()
        }
        next_step.setOnClickListener {
            // Checks run in order: empty phone, then the phone format through checkPhone (an empty
            // result means valid), then empty code; the first failure shows its notice and stops.
            if (TextUtils.isEmpty(phone_input.text.toString())) {
                showNotice("手机号不能为空")
                return@setOnClickListener
            }
            val phoneCheck = Md5Util.checkPhone(phone_input.text.toString())
            if (!TextUtils.isEmpty(phoneCheck)) {
                showNotice(phoneCheck)
                return@setOnClickListener
            } else if (TextUtils.isEmpty(code_input.text.toString())) {
                showNotice("验证码不能为空")
                return@setOnClickListener
            }
            // Only the phone is sent; the answer comes back in findUserResult.
            mPresenter.requestFindUser(phone_input.text.toString())
        }
        get_code.setValidateListener(object : ValidateTextView.ValidateListener {
            override fun onSendCode() {
                // This check is simpler than the one on next_step: the phone must be non-empty and
                // exactly 11 characters long, so a 10-character entry shows the format notice and
                // no code is requested.
                if (TextUtils.isEmpty(phone_input.text.toString())) {
                    showNotice("手机号不能为空")
                    return
                } else if (phone_input.text.toString().length != 11) {
                    showNotice("手机号格式不对")
                    return
                }
                mPresenter.requestCode(phone_input.text.toString())
            }

            override fun onCountdownFinished() {

            }

        })
    }

    override fun showLoading() {
        showDialog()
    }

    override fun dismissLoading() {
        dismissDialog()
    }

    override fun getCodeFail(msg: String) {
        showNotice(msg)
        // The send button is reset after a failure, so the user can request a code again.
        get_code.resetButton()
    }

    override fun getCodeSuccess() {
        showNotice("发送验证码成功")
    }


    override fun findUserResult(exists: Boolean) {
        if (exists) {
            // A registered phone only shows a notice, and the user stays on this screen.
            showNotice("手机号已经注册!请直接去登录!")
        } else {
            val i = Intent(mContext, RegisterActivity::class.java)
            // These keys must match what RegisterActivity.afterView reads: "vCode", "phone" and
            // LoginSource.fromActivity.
            i.putExtra("vCode", code_input.text.toString())
            i.putExtra("phone", phone_input.text.toString())
            i.putExtra(LoginSource.fromActivity, from)
            startActivity(i)
        }
    }

    override fun onDestroy() {
        // The presenter is released before the base teardown runs.
        mPresenter.unregister()
        super.onDestroy()
    }

}
