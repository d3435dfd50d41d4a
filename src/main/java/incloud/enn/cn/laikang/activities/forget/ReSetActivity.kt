/*
 * Final step: it takes a new password, checks it and submits it with the token and userId from the
 * previous step. After a successful reset it waits 2000 ms, logs in with the phone and new
 * password, then closes both earlier forget screens and itself. The three extras are read once in
 * afterView, and the presenter is created there before any listener can fire.
 */
package incloud.enn.cn.laikang.activities.forget

import android.os.Handler
import android.text.InputType
import android.text.TextUtils
import incloud.enn.cn.commonlib.BaseActivity
import incloud.enn.cn.laikang.R
import incloud.enn.cn.laikang.activities.forget.presenter.ResetPasswordPresenter
import incloud.enn.cn.laikang.activities.forget.view.ResetPasswordView
import incloud.enn.cn.laikang.util.Md5Util
import kotlinx.android.synthetic.main.activity_reset_layout.*
import kotlinx.android.synthetic.main.public_activity_title.*

class ReSetActivity : BaseActivity(),ResetPasswordView {
    override fun isKeepFullScreen(): Boolean {
        return false
    }

    override fun getToolBarResID(): Int = R.layout.public_activity_title

    override fun getMainContentResId(): Int = R.layout.activity_reset_layout

    override fun setTitleColor(): Int = R.color.title_bg_color

    // All three come from ForgetSecondActivity's intent. They are unwrapped with !! when used, so
    // they must be present.
    var userId : String?= null
    var changePasswordToken:String ?=null
    var phone:String?= null
    override fun afterView() {
        userId = intent.getStringExtra("userId")
        changePasswordToken = intent.getStringExtra("changePasswordToken")
        phone = intent.getStringExtra("phone")
        mPresenter = ResetPasswordPresenter(mContext,this)
        // isShowPsw starts false, so this first call flips it to true. The field therefore starts
        // with the password visible and the eye_op icon.
        toggleShowPsw()
        initListener()
        initTitle()
    }

    private fun initListener(){
        cancel.setOnClickListener {
            finish()
        }

        next_step.setOnClickListener {
            doReset()
        }

        show_psw.setOnClickListener {
            toggleShowPsw()
        }
    }

    lateinit var mPresenter: ResetPasswordPresenter
    private fun initTitle() {

        title_name.text = "修改密码"
    }
    var isShowPsw = false
    fun toggleShowPsw(){
        isShowPsw = !isShowPsw
        // The length is taken before inputType changes so setSelection can put the cursor back at
        // the end of the text.
        val length =  reset_psw_input.length()
        if(isShowPsw){
            show_psw.setImageResource(R.mipmap.eye_op)
            reset_psw_input.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
            reset_psw_input.setSelection(length)
        }else{
            show_psw.setImageResource(R.mipmap.eye_up)
            reset_psw_input.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
            reset_psw_input.setSelection(length)
        }
    }

    private fun doReset(){
        // An empty result from checkPsw means the password is acceptable. Otherwise the returned
        // text is shown and nothing is sent.
        val result = Md5Util.checkPsw(reset_psw_input.text.toString())
        if(TextUtils.isEmpty(result)){
            // The password value sent is the one Md5Util.getMd5 returns, not the raw text.
            mPresenter.resetPassword(changePasswordToken!!, Md5Util.getMd5(reset_psw_input.text.toString()),userId!!)
        }else{
            showNotice(result)
        }
    }

    override fun showLoading() {
        showDialog()
    }

    override fun dismissLoading() {
        dismissDialog()
    }

    // Created when the activity is constructed, so the delayed block runs on the main thread.
    var handler = Handler()
    override fun resetPasswordSuccess() {
        showNotice("重置密码成功")
        // The 2000 ms delay keeps the success notice on screen. The password is read from the
        // field again when the block runs.
        handler.postDelayed({
            dismissNotice()
            mPresenter.forgetLogin(phone!!, Md5Util.getMd5(reset_psw_input.text.toString()))
            // The first two steps are closed before this one finishes, so the user does not return
            // to them.
            finishSingleActivity(ForgetFirstActivity::class.java)
            finishSingleActivity(ForgetSecondActivity::class.java)
            finish()
        },2000)

    }

    override fun resetPasswordFail(msg: String) {
        showNotice(msg)
    }

    override fun onDestroy() {
        mPresenter.unregister()
        super.onDestroy()
    }
}
