/*
 * Screen for editing the user's nickname. It preloads the current value from the intent, filters
 * typed characters, and on save validates the text before sending it through
 * UserInfoPresenterImpl. The activity is its own UserInfoUpdateListener, so onUpdateUserInfo
 * closes the progress dialog. On success it persists the nickname under "LOGIN_INFO", posts a
 * NickNameUpdateEvent and finishes. The presenter is built on the first valid save and reused.
 */
package incloud.enn.cn.laikang.activities.mine.info.view

import android.support.v4.content.ContextCompat
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import incloud.enn.cn.commonlib.BaseActivity
import incloud.enn.cn.commonlib.BaseApplication
import incloud.enn.cn.commonlib.bean.LoginRespBean
import incloud.enn.cn.laikang.R
import incloud.enn.cn.laikang.activities.mine.info.presenter.UserInfoPresenterImpl
import incloud.enn.cn.laikang.activities.mine.info.event.NickNameUpdateEvent
import incloud.enn.cn.laikang.activities.mine.info.request.UserInfoReqData
import incloud.enn.cn.laikang.util.StringUtils

import java.util.regex.Pattern
import java.util.regex.PatternSyntaxException

import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.textColor
import org.jetbrains.anko.toast

class UserNickNameActivity : BaseActivity(), UserInfoUpdateListener {


    private var mPresenter: UserInfoPresenterImpl? = null
    /**
     * Nickname received at start; a save with the same text sends nothing.
     */
    private var mNickName: String = ""

    override fun isKeepFullScreen(): Boolean = false

    override fun getToolBarResID(): Int = R.layout.classical_title_layout

    override fun getMainContentResId(): Int = R.layout.nick_name_activity

    override fun setTitleColor(): Int {
        return R.color.title_bg_color
    }

    override fun afterView() {
        initTitle()
        initView()
    }

    private fun initTitle() {
        findViewById<TextView>(R.id.title_classical_name).text = "更改昵称"
        findViewById<TextView>(R.id.title_classical_right).text = "保存"
        findViewById<ImageView>(R.id.title_classical_left).setOnClickListener { finish() }
        findViewById<TextView>(R.id.title_classical_right).setOnClickListener { save() }
        findViewById<TextView>(R.id.title_classical_right).textColor =
                ContextCompat.getColor(
                        mContext,
                        R.color.white
                )
    }

    private fun initView() {
        // The current nickname comes from the "nick_name" extra.
        mNickName = intent.getStringExtra("nick_name")
        findViewById<EditText>(R.id.et_name).setText(if (TextUtils.isEmpty(mNickName)) "" else mNickName)
        if (!TextUtils.isEmpty(mNickName)) {
            // Cursor goes to the end of the preloaded nickname.
            findViewById<EditText>(R.id.et_name).setSelection(mNickName.length)
        }
        findViewById<EditText>(R.id.et_name).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            // Writes back only when the filter changed the text, so the re-entry caused by setText
            // ends at once. Example: "ab😀" becomes "ab" with the cursor at 2.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                val str = findViewById<EditText>(R.id.et_name).text.toString()
                var res = stringFilter(str)
                if (str != res) {
                    findViewById<EditText>(R.id.et_name).setText(res)
                    findViewById<EditText>(R.id.et_name).setSelection(res.length)
                }
            }
        })
    }

    /**
     * 禁止输入表情图片，仅支持汉字、字母和数字组合
     */
    @Throws(PatternSyntaxException::class)
    fun stringFilter(str: String): String {
        // Deletes every character that is not an ASCII letter, digit, one of the two dot marks or
        // a CJK ideograph U+4E00–U+9FA5. Example: "a b#c" becomes "abc".
        val regEx =
            "[^a-zA-Z0-9·•\u4E00-\u9FA5]"
        val p = Pattern.compile(regEx)
        val m = p.matcher(str)
        return m.replaceAll("").trim { it <= ' ' }
    }

    /**
     * Rules in order: non-empty, 2 to 20 UTF-16 chars, rejected when StringUtils.inspectNumber
     * returns true, then different from the starting value. Example: a 21-char entry shows the
     * length toast.
     */
    private fun save() {
        val nickName = findViewById<EditText>(R.id.et_name).text.toString()
        if (TextUtils.isEmpty(nickName)) {
            toast("请输入昵称")
        } else if (nickName.length < 2 || nickName.length > 20) {
            toast("昵称长度2-20位")
        } else if (StringUtils.inspectNumber(nickName)) {
            toast("请输入汉字、字母或数字组合")
        } else if (nickName == mNickName) {

        } else {
            if (mPresenter == null) {
                mPresenter = UserInfoPresenterImpl(this, this)
            }
            // The nickname is set on the shared login info and sent with its token and code 2, via
            // saveUserInfo rather than updateUserInfo.
            val loginInfo = BaseApplication.getLoginInfo()
            loginInfo?.userNickName = nickName
            val loginToken = loginInfo!!.userToken
            val data = UserInfoReqData(loginToken, loginInfo, 2)
            mPresenter?.saveUserInfo(data)
            showDialog()
        }
    }

    /**
     * Failure only closes the dialog. Success re-reads the field, stores the login info, notifies
     * subscribers and closes.
     */
    override fun onUpdateUserInfo(success: Boolean, info: LoginRespBean?) {
        dismissDialog()
        if (success) {
            val loginInfo = BaseApplication.getLoginInfo()
            loginInfo?.userNickName = findViewById<EditText>(R.id.et_name).text.toString()
            BaseApplication.saveAny("LOGIN_INFO", loginInfo!!, "normal")
            EventBus.getDefault().post(NickNameUpdateEvent(findViewById<EditText>(R.id.et_name).text.toString()))
            finish()
        }
    }

    /**
     * Head images are not handled on this screen.
     */
    override fun onUpdateHeadImage(success: Boolean, data: String?) {
    }
}
