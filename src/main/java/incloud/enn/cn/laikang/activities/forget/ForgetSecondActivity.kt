/*
 * Second step of password recovery. It shows the number passed in the "phone" extra and lets
 * ValidateTextView ask ForgetPasswordPresenter to send a code. It then submits the phone and the
 * typed code through findPsw. Results come back through the ForgetPasswordView callbacks. On
 * success, the userId and changePasswordToken returned, plus the phone, are handed to
 * ReSetActivity.
 */
package incloud.enn.cn.laikang.activities.forget

import android.content.Intent
import android.text.TextUtils
import incloud.enn.cn.commonlib.BaseActivity
import incloud.enn.cn.industrycloud.view.ValidateTextView
import incloud.enn.cn.laikang.R
import incloud.enn.cn.laikang.activities.forget.presenter.ForgetPasswordPresenter
import incloud.enn.cn.laikang.activities.forget.view.ForgetPasswordView
import kotlinx.android.synthetic.main.activity_second_forget.*
import kotlinx.android.synthetic.main.public_activity_title.*
import org.jetbrains.anko.toast

class ForgetSecondActivity : BaseActivity(),ForgetPasswordView {
    override fun isKeepFullScreen(): Boolean {
        return false
    }

    override fun getToolBarResID(): Int = R.layout.public_activity_title

    override fun getMainContentResId(): Int = R.layout.activity_second_forget

    override fun setTitleColor(): Int = R.color.title_bg_color

    /**
     * Assigned first in afterView, before any listener can call it.
     */
    lateinit var mPresenter: ForgetPasswordPresenter
    override fun afterView() {
        mPresenter = ForgetPasswordPresenter(mContext,this)
        // Callers must supply "phone": it is unwrapped with !! here and in both presenter calls.
        phone = intent.getStringExtra("phone")
        // Defaults to true, so a caller that passes no flag, such as ForgetFirstActivity, gets the
        // forget title.
        isFromForget = intent.getBooleanExtra("isFromForget",true)
        phone_notice.text = String.format(mContext.resources.getString(R.string.forget_send_phone),phone!!)
        initTitle()
        initListener()
    }

    var phone:String ?=null
    var isFromForget:Boolean = true
    private fun initListener(){
        cancel.setOnClickListener { finish() }

        get_code.setValidateListener(object : ValidateTextView.ValidateListener{
            // Fired by the ValidateTextView when the user asks for a code; the send goes through
            // the presenter.
            override fun onSendCode() {
                mPresenter.getCode(phone!!)
            }

            override fun onCountdownFinished() {

            }

        })
        // Only checks that the code is non-empty; the presenter's findPsw decides whether it is
        // correct.
        next_step.setOnClickListener {
            if(TextUtils.isEmpty(code_input.text.toString())){
                showNotice("验证码不能为空")
                return@setOnClickListener
            }
            mPresenter.findPsw(phone!!,code_input.text.toString())
        }
    }

    private fun initTitle() {
        // With isFromForget false, a fixed title is used instead of the string resource.
        if(isFromForget)title_name.text = mContext.resources.getString(R.string.forget_title_name)
        else  title_name.text = "修改密码"
    }

    override fun showLoading() {
        showDialog()
    }

    override fun dismissLoading() {
        dismissDialog()
    }

    override fun getCodeFail(msg: String) {
        showNotice(msg)
        // Resets the code button after a failed send so the user can request a code again.
        get_code.resetButton()
    }

    override fun getCodeSuccess() {
        toast("验证码发送成功!")
    }

    /**
     * The token and userId go to ReSetActivity, which needs both to call resetPassword.
     */
    override fun findPasswordSuccess(userId: String, changePasswordToken: String) {
        val intent = Intent(mContext, ReSetActivity::class.java)
        intent.putExtra("userId", userId)
        intent.putExtra("changePasswordToken", changePasswordToken)
        intent.putExtra("phone", phone)
        startActivity(intent)
    }

    override fun findPasswordFail(msg: String) {
        showNotice(msg)
    }

    override fun onDestroy() {
        mPresenter.unregister()
        super.onDestroy()
    }
}
