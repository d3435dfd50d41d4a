/*
 * Screen for editing the user's real name. It preloads the name from the launching intent and
 * strips disallowed characters as the user types. On save it validates the text and sends the
 * edited login info through UserInfoPresenterImpl while a dialog shows. The activity passes itself
 * to the presenter as the UserInfoUpdateListener, so the reply arrives in onUpdateUserInfo. There
 * the dialog is closed; on success the name is stored under "LOGIN_INFO", a UserNameUpdateEvent is
 * posted and the screen finishes. The presenter is created on the first save that passes
 * validation and is reused after that.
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
import incloud.enn.cn.laikang.activities.mine.info.event.UserNameUpdateEvent
import incloud.enn.cn.laikang.activities.mine.info.request.UserInfoReqData

import java.util.regex.Pattern
import java.util.regex.PatternSyntaxException

import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.textColor
import org.jetbrains.anko.toast

class UserNameActivity : BaseActivity(), UserInfoUpdateListener {

    private var mPresenter: UserInfoPresenterImpl? = null
    /**
     * Name received at start; save compares the field against it so an unchanged name sends no
     * request.
     */
    private var mNickName: String = ""

    override fun isKeepFullScreen(): Boolean = false

    override fun getToolBarResID(): Int = R.layout.classical_title_layout

    override fun getMainContentResId(): Int = R.layout.user_name_activity

    override fun setTitleColor(): Int {
        return R.color.title_bg_color
    }

    override fun afterView() {
        initTitle()
        initView()
    }

    private fun initTitle() {
        findViewById<TextView>(R.id.title_classical_name).text = "更改姓名"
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
        // The current name arrives under the "user_name" extra.
        mNickName = intent.getStringExtra("user_name")
        findViewById<EditText>(R.id.et_name).setText(if (TextUtils.isEmpty(mNickName)) "" else mNickName)
        if (!TextUtils.isEmpty(mNickName)) {
            // Puts the cursor after the preloaded text so typing appends to it.
            findViewById<EditText>(R.id.et_name).setSelection(mNickName.length)
        }
        findViewById<EditText>(R.id.et_name).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            // Re-filters the whole field on every change and writes back only when something was
            // removed. The second pass triggered by setText finds nothing to remove, so the
            // watcher does not loop. Example: typing "张三!" yields "张三", and the cursor moves to
            // index 2.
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
        // The negated class matches every character other than ASCII letters, digits, the two dot
        // marks and CJK ideographs U+4E00–U+9FA5, and replaceAll deletes each match. Example: "Tom
        // Li😀" becomes "TomLi".
        val regEx =
            "[^a-zA-Z0-9·•\u4E00-\u9FA5]"
        val p = Pattern.compile(regEx)
        val m = p.matcher(str)
        return m.replaceAll("").trim { it <= ' ' }
    }

    /**
     * Returns true only when value contains none of the listed ASCII or full-width punctuation
     * marks; find stops at the first hit.
     */
    fun pass(value: String): Boolean {
        val regEx =
            "[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]"
        val p = Pattern.compile(regEx)
        val m = p.matcher(value)
        return !m.find()
    }

    /**
     * Checks run in order: empty field, then fewer than 2 UTF-16 chars, then unchanged name. The
     * unchanged case silently does nothing.
     */
    private fun save() {
        val userName = findViewById<EditText>(R.id.et_name).text.toString()
        if (TextUtils.isEmpty(userName)) {
            toast("请输入姓名")
        } else if (userName.length < 2) {
            toast("请至少输入两个字符")
        } else if (userName == mNickName) {

        } else {
            if (mPresenter == null) {
                mPresenter = UserInfoPresenterImpl(this, this)
            }
            // The new name is set on the login info object held by BaseApplication, and that
            // object is sent with its token and code 3.
            val loginInfo = BaseApplication.getLoginInfo()
            loginInfo?.userRealName = userName
            val loginToken = loginInfo!!.userToken
            val data = UserInfoReqData(loginToken, loginInfo, 3)
            mPresenter?.updateUserInfo(data)
            // The dialog is closed again in onUpdateUserInfo, whatever the outcome.
            showDialog()
        }
    }

    /**
     * On failure only the dialog closes and the screen stays open. On success the name is re-read
     * from the field, saved and broadcast before finishing.
     */
    override fun onUpdateUserInfo(success: Boolean, info: LoginRespBean?) {
        dismissDialog()
        if (success) {
            val loginInfo = BaseApplication.getLoginInfo()
            loginInfo?.userRealName = findViewById<EditText>(R.id.et_name).text.toString()
            BaseApplication.saveAny("LOGIN_INFO", loginInfo!!, "normal")
            EventBus.getDefault().post(UserNameUpdateEvent(findViewById<EditText>(R.id.et_name).text.toString()))
            finish()
        }
    }

    /**
     * This screen never uploads a head image, so the callback has nothing to do.
     */
    override fun onUpdateHeadImage(success: Boolean, data: String?) {
    }
}
