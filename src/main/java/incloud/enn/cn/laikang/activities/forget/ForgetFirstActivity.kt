/*
 * Collects a phone number, checks it and asks FindUserPresenter whether a user with that number
 * exists. The presenter reports back through the FindUserView callbacks: showLoading,
 * dismissLoading, getCodeFail and findUserResult. If no user exists, a RegisterDialog is shown
 * with this activity as its click listener. Otherwise ForgetSecondActivity starts with the number
 * as the "phone" extra. The presenter is created in afterView and unregistered in onDestroy, which
 * relies on afterView having run.
 */
package incloud.enn.cn.laikang.activities.forget

import android.content.Intent
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import incloud.enn.cn.commonlib.BaseActivity
import incloud.enn.cn.laikang.R
import incloud.enn.cn.laikang.activities.forget.presenter.FindUserPresenter
import incloud.enn.cn.laikang.activities.forget.view.FindUserView
import incloud.enn.cn.laikang.util.Md5Util
import incloud.enn.cn.laikang.views.RegisterDialog
import kotlinx.android.synthetic.main.activity_first_forget.*
import kotlinx.android.synthetic.main.public_activity_title.*

class ForgetFirstActivity : BaseActivity(), View.OnClickListener,FindUserView {
    override fun isKeepFullScreen(): Boolean {
        return false
    }

    override fun getToolBarResID(): Int = R.layout.public_activity_title


    override fun getMainContentResId(): Int = R.layout.activity_first_forget

    override fun setTitleColor(): Int = R.color.title_bg_color

    override fun afterView() {
        initTitle()
        initListener()
        // The presenter is created after the listeners are set, but next_step only uses it on a
        // click, so it exists by then.
        mPresenter = FindUserPresenter(mContext,this)
    }

    // Nullable, so the next_step handler skips the lookup if the presenter is not set.
    private var mPresenter : FindUserPresenter?=null
    private fun initListener(){
        cancel.setOnClickListener { finish() }
        // Validation runs in order: empty input first, then Md5Util.checkPhone. An empty string
        // from checkPhone means the number passed; any other string is shown as the notice and
        // stops the lookup.
        next_step.setOnClickListener {
            if(TextUtils.isEmpty(phone_input.text.toString()!!)){
                showNotice("手机号不能为空")
                return@setOnClickListener
            }
            val result = Md5Util.checkPhone(phone_input.text.toString()!!)
            if(!TextUtils.isEmpty(result)){
                showNotice(result)
                return@setOnClickListener
            }
            mPresenter?.let{
                it.findUser(phone_input.text.toString()!!)
            }
        }
        phone_input.addTextChangedListener(object:TextWatcher{
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // The clear button shows only while the field has text. Tapping delete_text sets
                // the text to "", which fires this listener again and hides the button.
                if(s?.toString()?.length!!>0){
                    delete_text.visibility = View.VISIBLE
                }else{
                    delete_text.visibility = View.GONE
                }
            }
        })

        delete_text.setOnClickListener {
            phone_input.setText("")
        }
    }

    // Built on the first "not found" result and reused for later ones.
    private var dialog : RegisterDialog?=null
    // RegisterDialog is given this activity as its View.OnClickListener. left_button only closes
    // the dialog so the user can enter another number. right_button also closes the activity.
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.left_button -> {
                dialog?.let {
                    it.dismiss()
                }

            }
            R.id.right_button->{
                dialog?.dismiss()
                finish()
            }
        }
    }

    private fun initTitle() {
        title_name.text = mContext.resources.getString(R.string.forget_title_name)
    }

    override fun dismissLoading() {
        dismissDialog()
    }

    override fun getCodeFail(msg: String) {
        showNotice(msg)
    }

    // exist = false shows the dialog. exist = true moves to the code step.
    override fun findUserResult(exist: Boolean) {
        if(!exist){
            if(dialog == null){
                dialog = RegisterDialog(mContext,R.style.custom_dialog,this)
            }
            dialog?.let{
                it.show()
            }
        }else{
            val intent = Intent(mContext, ForgetSecondActivity::class.java)
            // The number is read from the field when the result arrives, not kept from the
            // request.
            intent.putExtra("phone", phone_input.text.toString())
            startActivity(intent)
        }
    }

    override fun showLoading() {
        showDialog()
    }

    override fun onDestroy() {
        mPresenter!!.unregister()
        super.onDestroy()
    }

}
