/*
 * Collects a user's real name and ID card number, filters and validates them, and submits them
 * through PerfectInfoPresenter together with the logged-in user's id. initData must run before
 * initView, because the fields are pre-filled from the login info it loads. On a successful
 * submit, the returned fields are copied into the stored login info and saved, and the presenter
 * is asked for user info. Failures show the server message.
 */
package com.cydenor.enn.cnmodule.neikeng.activitys

import android.app.Activity
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import com.cydenor.enn.cnmodule.neikeng.R
import com.cydenor.enn.cnmodule.neikeng.activitys.presenter.PerfectInfoPresenter
import com.cydenor.enn.cnmodule.neikeng.activitys.view.PerfectInfoView
import com.cydenor.enn.cnmodule.neikeng.activitys.request.PerfectInfoReqData
import com.cydenor.enn.cnmodule.neikeng.activitys.response.PerfectInfoResData
import com.cydenor.enn.cnmodule.neikeng.views.MsgDialog
import incloud.enn.cn.commonlib.BaseActivity
import incloud.enn.cn.commonlib.BaseApplication
import incloud.enn.cn.commonlib.bean.LoginRespBean
import incloud.enn.cn.commonlib.utils.BaseConstans
import kotlinx.android.synthetic.main.activity_perfect_name.*
import kotlinx.android.synthetic.main.niekeng_classical_title_layout.*
import org.jetbrains.anko.toast
import java.util.regex.Pattern
import java.util.regex.PatternSyntaxException

class PerfectNameActivity : BaseActivity(), PerfectInfoView {

    var loginRespBean: LoginRespBean? = null
    var mPresenter: PerfectInfoPresenter? = null
    /**
     * Toggled by confirm_tab. It starts false on every launch, and submission is refused while it
     * is false.
     */
    var confirmTab = false
    var realName = ""
    var idcardNo = ""


    override fun isKeepFullScreen(): Boolean {
        return false
    }

    override fun getToolBarResID(): Int {
        return R.layout.niekeng_classical_title_layout
    }

    override fun setTitleColor(): Int {
        return R.color.white
    }

    override fun getMainContentResId(): Int {
        return R.layout.activity_perfect_name
    }

    override fun afterView() {
        initData()
        initView()
    }

    fun initData() {
        mPresenter = PerfectInfoPresenter(mContext, this)
        loginRespBean = BaseApplication.getLoginInfo()
    }

    fun initView() {

        title_classical_name.text = "服务开通申请"
        title_classical_left.setOnClickListener { finish() }

        name_edit.setText(if (TextUtils.isEmpty(loginRespBean?.userRealName)) "" else loginRespBean?.userRealName)
        id_no_edit.setText(if (TextUtils.isEmpty(loginRespBean?.idcardNo)) "" else loginRespBean?.idcardNo)

        confirm_tab.setOnClickListener {

            confirmTab = !confirmTab

            if (confirmTab){

                confirm_tab.setImageResource(R.drawable.icon_tab_pressed)

            }else{
                confirm_tab.setImageResource(R.drawable.icon_tab_normall)
            }
        }

        name_edit.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable?) {}

            override fun beforeTextChanged(sequence: CharSequence?, start: Int, count: Int, after: Int) {}

            // Setting the filtered text fires this watcher again. The recursion stops because the
            // second pass finds the text already equal to its filtered form.
            override fun onTextChanged(sequence: CharSequence?, start: Int, before: Int, count: Int) {

                val text = name_edit.text.toString()
                // Keeps Latin letters, digits, the two middle-dot characters and the CJK range, so
                // "张三!" becomes "张三" and the cursor moves to the end.
                val text2 = stringFilter(text, "[^a-zA-Z0-9·•\u4E00-\u9FA5]")

                if (text!=text2){

                    name_edit.setText(text2)
                    name_edit.setSelection(text2.length)

                }

            }

        })


        id_no_edit.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable?) {}

            override fun beforeTextChanged(sequence: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(sequence: CharSequence?, start: Int, before: Int, count: Int) {

                val text = id_no_edit.text.toString()
                // Only digits and x/X survive, so "1101-05x" becomes "110105x". The position of X
                // is not checked.
                val text2 = stringFilter(text, "[^0-9xX]")
                if (text!=text2){
                    id_no_edit.setText(text2)
                    id_no_edit.setSelection(text2.length)
                }
            }

        })


        btn_next.setOnClickListener {

            realName = name_edit.text.toString().trim()

            // After trimming, the name must have at least two characters. A failing name clears
            // its field before the ID is looked at.
            if (TextUtils.isEmpty(realName)) {
                toast("请重新输入")
                name_edit.setText("")
                return@setOnClickListener
            }else if (realName.length<2){
                toast("请重新输入")
                name_edit.setText("")
                return@setOnClickListener
            }

            idcardNo = id_no_edit.text.toString().trim()

            if (TextUtils.isEmpty(idcardNo)) {
                toast("请重新输入")
                id_no_edit.setText("")
                return@setOnClickListener
            }else if (idcardNo.length!=15 && idcardNo.length!=18){
                toast("请重新输入")
                id_no_edit.setText("")
                return@setOnClickListener
            }

            if (!confirmTab){
                toast("请勾选确认信息")
                return@setOnClickListener
            }

            val loginInfo = BaseApplication.getLoginInfo()

            // The progress dialog is dismissed in the callbacks, not here. The !! below throws if
            // no login info is stored.
            showDialog()
            mPresenter?.submitPerfectInfo(PerfectInfoReqData(loginInfo?.id!!, realName, idcardNo, "100002"))


        }

    }

    /**
     * Removes every match of regEx and then trims the result. A malformed pattern throws
     * PatternSyntaxException.
     */
    @Throws(PatternSyntaxException::class)
    fun stringFilter(str:String, regEx:String):String{

        // 清除掉所有特殊字符

        val matcher =  Pattern.compile(regEx).matcher(str);
        return matcher.replaceAll("").trim();

    }

    override fun onUserApplySucess(sucess: Boolean, errMsg: String) {

        dismissDialog()
        // Whether the message is the success text or errMsg, tapping the dialog closes the
        // activity.
        showMsgDialog(if (sucess)"您的身份信息已正确提交，示例医疗机构会为您开通服务，请耐心等待。\n如有问题，请联系示例医疗机构管理员进行咨询 0000-12345678" else errMsg, true)

    }

    override fun onPerfectInfoSucess(sucess: Boolean, data:PerfectInfoResData) {

        if (sucess){

            // Copies the server-returned profile fields into the cached login object and persists
            // it under LOGIN_INFO.
            val getLoginInfo = BaseApplication.getLoginInfo()
            getLoginInfo.userRealName =  data.data.userRealName
            getLoginInfo.gender = data.data.gender
            getLoginInfo.idcardNo = data.data.idcardNo
            getLoginInfo.birthdayStr = data.data.birthdayStr
            getLoginInfo.orgCode = data.data.orgCode
            getLoginInfo.orgId = data.data.orgId

            BaseApplication.saveAny(BaseConstans.LOGIN_INFO, getLoginInfo, BaseConstans.SHARED_NORMAL)


            // RESULT_OK is set before the user info request. The progress dialog stays up on this
            // path.
            setResult(Activity.RESULT_OK)
            mPresenter?.getUserInfo(getLoginInfo.id)

        }else{

            dismissDialog()
            var isExsit = false
            // Code 41018 is handled like success for the caller: the result is RESULT_OK and the
            // dialog closes the activity. With any other code, the user stays on the form to
            // retry.
            if (data.code==41018){
                setResult(Activity.RESULT_OK)
                isExsit = true
            }

            // Throws if the response carries no message.
            val errMsg = data.message!!

            showMsgDialog(errMsg, isExsit)

        }
    }

    fun showMsgDialog(msg:String, isFinish:Boolean ) {

        // The dialog's single click callback finishes the activity only when isFinish is true.
        // Otherwise it only dismisses the message.
        MsgDialog(mContext, R.style.custom_dialog, msg,
            object : MsgDialog.MsgDialogListener {
                override fun onClick() {
                    if (isFinish) {
                        finish()
                    }
                }
            }).show()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Paired with the presenter created in initData.
        mPresenter?.detach()
    }


}
