/*
 * Runs the login screen, which signs in with a phone number and either an SMS code or a password,
 * or through a third-party account (WeChat, QQ or Weibo). A valid login tap first asks for storage
 * permission, and the permission callback `result` then sends the request to `LoginPresenter`. The
 * presenter replies through the `LoginView` methods, and the third-party SDK helper replies
 * through the `SignInWithListenter` methods. A successful login records analytics, registers the
 * user with the Miao health manager and routes onward in `goToHome` according to the `from` extra
 * and the `forceLogin` flag. A third-party account that is not yet bound goes through
 * `SignLoginBindPhoneActivity` and comes back via `onActivityResult`.
 */
package incloud.enn.cn.laikang.activities.login

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.text.Editable
import android.text.InputType
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import cn.jalvovio.lib.MiaoApplication

import com.umeng.analytics.MobclickAgent
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA

import incloud.enn.cn.commonlib.BaseActivity
import incloud.enn.cn.commonlib.BaseApplication
import incloud.enn.cn.commonlib.bean.LoginRespBean
import incloud.enn.cn.commonlib.utils.BaseActivityManager
import incloud.enn.cn.commonlib.utils.ConfigManager
import incloud.enn.cn.industrycloud.view.ValidateTextView
import incloud.enn.cn.laikang.R
import incloud.enn.cn.laikang.activities.forget.ForgetFirstActivity
import incloud.enn.cn.laikang.activities.health.label.HealthLabelActivity
import incloud.enn.cn.laikang.activities.home.HomeActivity
import incloud.enn.cn.laikang.activities.hybrid.ReloadEvent
import incloud.enn.cn.laikang.activities.login.model.SignInWithBean
import incloud.enn.cn.laikang.activities.login.presenter.LoginPresenter
import incloud.enn.cn.laikang.activities.login.view.LoginView
import incloud.enn.cn.laikang.activities.register.RegisterFirstActivity
import incloud.enn.cn.laikang.util.Md5Util
import incloud.enn.cn.laikang.util.UMShareLoginAction

import java.io.Serializable

import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.textColor
import org.jetbrains.anko.toast

class LoginActivity : BaseActivity(), BaseActivity.PermissionListener, LoginView, UMShareLoginAction.SignInWithListenter {
    override fun isKeepFullScreen(): Boolean {
        return true
    }

    /**
     * Permission callback for the request made by the login button (request code 100). Codes 0 and
     * 2 both send the login, and -1 opens settings. Any other code does nothing, so no login is
     * sent. Both the MD5 of the password field and the raw code field are always passed, whatever
     * the mode, together with `loginType`.
     */
    override fun result(requestCode: Int, code: Int) {
        when (code) {
            0 ->{
                mPresenter.requestLogin(loginType, findViewById<EditText>(R.id.phone_input).text.toString(),  Md5Util.getMd5(findViewById<EditText>(R.id.psw_input).text.toString()), findViewById<EditText>(R.id.code_input).text.toString())
            }
            // -1: open the app's settings page
            -1 -> {
                val packageURI = Uri.parse("package:" + mContext.packageName)
                val intent = Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI)
                mContext.startActivity(intent)

            }
            2 ->{
                mPresenter.requestLogin(loginType, findViewById<EditText>(R.id.phone_input).text.toString(),  Md5Util.getMd5(findViewById<EditText>(R.id.psw_input).text.toString()), findViewById<EditText>(R.id.code_input).text.toString())
            }
        }
    }
    /**
     * Tracks whether the password is shown in plain text. `toggleShowPsw` flips it.
     */
    var isShowPsw = false
    /**
     * 2 means SMS-code login and 1 means password login, as set by the two tabs through
     * `changeLoginType`. It starts in code mode.
     */
    var loginType = 2
    override fun getToolBarResID(): Int {
        return 0
    }

    override fun getMainContentResId(): Int {
        return R.layout.activity_login
    }

    override fun setTitleColor(): Int {
        return 0
    }

    lateinit var mPresenter: LoginPresenter

    /**
     * When true, cancel and back close every activity through `finishAll` instead of returning
     * home, and a successful login always opens `HomeActivity`.
     */
    var forceLogin = false

    override fun afterView() {
        from = intent.getStringExtra(LoginSource.fromActivity)

        mPresenter = LoginPresenter(mContext, this)

        initListener()
        // Read after the listeners are attached. This is fine because every listener reads
        // `forceLogin` only when it fires.
        forceLogin = intent.getBooleanExtra("forceLogin", false)

    }

    fun initListener() {
        findViewById<Button>(R.id.login_action).setOnClickListener(View.OnClickListener {

            // Validation order is: phone empty, then `checkPhone` (a non-empty return is the error
            // text), then the mode-specific field. Only input that passes every check reaches
            // `requestPermission`, whose callback `result` does the actual login.
            if (TextUtils.isEmpty(findViewById<EditText>(R.id.phone_input).text.toString())){
                showNotice("手机号不能为空!")
                return@OnClickListener
            }
            val msg = Md5Util.checkPhone(findViewById<EditText>(R.id.phone_input).text.toString())
            if (!TextUtils.isEmpty(msg)){
                showNotice(msg)
                return@OnClickListener
            }
            // In code mode only emptiness is checked. In password mode the text must also pass
            // `checkPsw`.
            if (loginType == 2) {
                if (TextUtils.isEmpty(findViewById<EditText>(R.id.code_input).text.toString())) {
                    showNotice("验证码不能为空!")
                } else {
                    requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, 100, this)
                }
            } else {
                if (TextUtils.isEmpty(findViewById<EditText>(R.id.psw_input).text.toString())) {
                    showNotice("密码不能为空!")
                    return@OnClickListener
                }
                val pswMsg = Md5Util.checkPsw(findViewById<EditText>(R.id.psw_input).text.toString())
                if (!TextUtils.isEmpty(pswMsg)){
                    showNotice(pswMsg)
                    return@OnClickListener
                }
                requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, 100, this)
            }

        })
        findViewById<ValidateTextView>(R.id.get_code).setValidateListener(object : ValidateTextView.ValidateListener{
            override fun onSendCode() {
                // Each failed check calls `resetButton` on the countdown view, so that the user
                // can tap again. Without it the button would stay in its sending state even though
                // no request was made.
                if (TextUtils.isEmpty(findViewById<EditText>(R.id.phone_input).text.toString())){
                    showNotice("手机号不能为空!")
                    findViewById<ValidateTextView>(R.id.get_code).resetButton()
                    return
                }
                val msg = Md5Util.checkPhone(findViewById<EditText>(R.id.phone_input).text.toString())
                if (!TextUtils.isEmpty(msg)){
                    showNotice(msg)
                    findViewById<ValidateTextView>(R.id.get_code).resetButton()
                    return
                }
                // The outcome comes back through `getCodeSuccess` or `getCodeFail`.
                mPresenter.requestVcode(findViewById<EditText>(R.id.phone_input).text.toString())
            }

            override fun onCountdownFinished() {

            }

        })
        findViewById<EditText>(R.id.phone_input).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Shows the clear icon only while the phone field has text. For example, deleting
                // the last digit makes the length 0 and hides it.
                val inputFrom = s?.toString()?.length!!
                if (inputFrom > 0) {
                    findViewById<ImageView>(R.id.delete_text).visibility = View.VISIBLE
                } else {
                    findViewById<ImageView>(R.id.delete_text).visibility = View.GONE
                }
            }

        })
        findViewById<ImageView>(R.id.delete_text).setOnClickListener(View.OnClickListener {
            findViewById<EditText>(R.id.phone_input).setText("")
        })
        findViewById<TextView>(R.id.go_to_register).setOnClickListener(View.OnClickListener {
            val intent = Intent(mContext, RegisterFirstActivity::class.java)
            // Passes `from` on, so the register flow keeps the same login source.
            intent.putExtra(LoginSource.fromActivity, from)
            startActivity(intent)
        })
        findViewById<TextView>(R.id.go_to_forget).setOnClickListener(View.OnClickListener {
            startActivity(Intent(mContext, ForgetFirstActivity::class.java))
        })
        findViewById<TextView>(R.id.code_login).setOnClickListener(View.OnClickListener {
            changeLoginType(2)
        })
        findViewById<TextView>(R.id.psw_login).setOnClickListener(View.OnClickListener {
            changeLoginType(1)
        })

        findViewById<ImageView>(R.id.show_psw).setOnClickListener(View.OnClickListener {
            toggleShowPsw()
        })
        findViewById<ImageView>(R.id.login_cancel).setOnClickListener(View.OnClickListener {
            // If `from` is null, each `?: false` makes that test false, so the activity just
            // finishes without opening home.
            if (forceLogin){
                finishAll()
            }else {
                // `from` is matched by prefix. Leaving after arriving from the guide or from
                // logout opens `HomeActivity` first, so the user is not left without a screen
                // behind this one.
                if (from?.startsWith(LoginSource.fromGuideToRegister) ?: false || from?.startsWith(LoginSource.fromGuideToLogin) ?: false || from?.startsWith(LoginSource.fromLoginOut) ?: false) {
                    startActivity(Intent(mContext, HomeActivity::class.java))
                }
                finish()
            }
        })
        // A new `UMShareLoginAction` is created for each tap. Its outcome arrives in `onCancel`,
        // `onError`, `onUnInstall` or `onComplate` below.
        findViewById<TextView>(R.id.login_wx).setOnClickListener(View.OnClickListener { UMShareLoginAction(this).signInWith(SHARE_MEDIA.WEIXIN, this) })
        findViewById<TextView>(R.id.login_qq).setOnClickListener(View.OnClickListener { UMShareLoginAction(this).signInWith(SHARE_MEDIA.QQ, this) })
        findViewById<TextView>(R.id.login_weibo).setOnClickListener(View.OnClickListener { UMShareLoginAction(this).signInWith(SHARE_MEDIA.SINA, this) })
    }

    override fun onCancel(media: SHARE_MEDIA?) {
        toast("您已经取消登陆")
    }

    override fun onError(media: SHARE_MEDIA?, errorMsg: String?) {
        if (errorMsg != null) {
            toast(errorMsg)
        } else {
            toast("登陆失败")
        }
    }

    override fun onUnInstall(media: SHARE_MEDIA?) {
        // Media other than QQ, WeChat and Weibo get no message.
        when (media) {
            SHARE_MEDIA.QQ -> {
                toast("未安装qq")
            }
            SHARE_MEDIA.WEIXIN -> {
                toast("未安装微信")
            }
            SHARE_MEDIA.SINA -> {
                toast("未安装微博")
            }
            else -> {
            }
        }
    }

    /**
     * Holds the last third-party profile so that `signLoginSucees` can pass it to the bind-phone
     * screen.
     */
    var signBean: SignInWithBean? = null

    override fun onComplate(media: SHARE_MEDIA?, bean: SignInWithBean?) {
        if (bean == null) {
            toast("登录失败")
            return
        }

        // Picks the app key sent with the third-party login. For any other media, `appId` keeps
        // its previous value, which starts as "".
        when (media) {
            SHARE_MEDIA.QQ -> {
                appId = ConfigManager.getConfig("QQAppkey")
            }
            SHARE_MEDIA.WEIXIN -> {
                appId = ConfigManager.getConfig("wChatAppkey")
            }
            SHARE_MEDIA.SINA -> {
                appId = "YOUR_WEIBO_APP_KEY"
            }
            else -> {
            }
        }
        signBean = bean
        mPresenter.requestSignLogin(bean, appId, false, "", bean.type, "")
    }

    var from: String? = null

    /**
     * Swaps the two tabs: the active one gets the highlight colour and the underline drawable.
     * Only the matching input row is shown. In code mode the forgot-password link becomes
     * INVISIBLE (it keeps its space) and `login_notice` is shown; password mode reverses both.
     */
    fun changeLoginType(type: Int) {
        loginType = type
        if (loginType == 2) {
            findViewById<TextView>(R.id.code_login).textColor = mContext.resources.getColor(R.color.title_bg_color)
            findViewById<TextView>(R.id.psw_login).textColor = mContext.resources.getColor(R.color.login_gray)
            findViewById<TextView>(R.id.code_login).setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.login_tab_bg)
            findViewById<TextView>(R.id.psw_login).setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
            findViewById<RelativeLayout>(R.id.psw_layout).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.code_layout).visibility = View.VISIBLE
            findViewById<TextView>(R.id.go_to_forget).visibility = View.INVISIBLE
            findViewById<TextView>(R.id.login_notice).visibility = View.VISIBLE
        } else {
            findViewById<TextView>(R.id.code_login).textColor = mContext.resources.getColor(R.color.login_gray)
            findViewById<TextView>(R.id.psw_login).textColor = mContext.resources.getColor(R.color.title_bg_color)
            findViewById<TextView>(R.id.code_login).setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
            findViewById<TextView>(R.id.psw_login).setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.login_tab_bg)
            findViewById<RelativeLayout>(R.id.psw_layout).visibility = View.VISIBLE
            findViewById<RelativeLayout>(R.id.code_layout).visibility = View.GONE
            findViewById<TextView>(R.id.go_to_forget).visibility = View.VISIBLE
            findViewById<TextView>(R.id.login_notice).visibility = View.INVISIBLE
        }
    }

    fun toggleShowPsw() {
        isShowPsw = !isShowPsw
        // The length is read before `inputType` changes. `setSelection(length)` then puts the
        // cursor back at the end of the text after each switch.
        val length = findViewById<EditText>(R.id.psw_input).length()
        if (isShowPsw) {
            findViewById<ImageView>(R.id.show_psw).imageResource = R.mipmap.eye_op
            findViewById<EditText>(R.id.psw_input).inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
            findViewById<EditText>(R.id.psw_input).setSelection(length)
        } else {
            findViewById<ImageView>(R.id.show_psw).imageResource = R.mipmap.eye_up
            findViewById<EditText>(R.id.psw_input).inputType = InputType.TYPE_TEXT_VARIATION_PASSWORD or InputType.TYPE_CLASS_TEXT
            findViewById<EditText>(R.id.psw_input).setSelection(length)
        }
    }

    /**
     * Decides where a finished login goes, checking in this order: an action of "register" opens
     * `HealthLabelActivity` whatever the other state is; then `forceLogin` opens home; then the
     * `from` prefix decides. For example, a `from` starting with `fromHybrid` posts
     * `ReloadEvent(true)` and opens nothing. An unknown or null source posts `LoginSuccessEvent`.
     * Every path ends with `finish()`.
     */
    fun goToHome(action: String?) {
        if (action != null && action == "register") {
            startActivity(Intent(mContext, HealthLabelActivity::class.java))
        } else if (forceLogin) {
            startActivity(Intent(mContext, HomeActivity::class.java))
        } else if (from != null) {
            if (from!!.startsWith(LoginSource.fromGuideToRegister) || from!!.startsWith(LoginSource.fromGuideToLogin)) {
                startActivity(Intent(mContext, HomeActivity::class.java))
            } else if (from!!.startsWith(LoginSource.fromHybrid)){
                EventBus.getDefault().post(ReloadEvent(true))
            } else if (from!!.startsWith(LoginSource.fromLoginOut)){
                startActivity(Intent(mContext, HomeActivity::class.java))
            } else {
                EventBus.getDefault().post(LoginSuccessEvent())
            }
        } else {
            EventBus.getDefault().post(LoginSuccessEvent())
        }
        finish()
    }

    override fun dismissLoading() {
        dismissDialog()
    }

    /**
     * Uses the stored login info, not the bean, for the analytics profile id and for Miao
     * registration, then routes by `bean.action`.
     */
    override fun LoginSuccess(bean: LoginRespBean) {
        val user = BaseApplication.getLoginInfo()
        MobclickAgent.onProfileSignIn(user?.mobileNo)
        registerMiao()
        goToHome(bean.action)
    }

    override fun signLoginSucees(bean: LoginRespBean) {
        // Only the exact string "Yes" counts as bound. Anything else, null included, opens the
        // bind-phone screen with the saved `signBean` and `appId`. That screen's result is handled
        // in `onActivityResult` under `REQUEST_BIND_PHONE_CODE`.
        if (bean.thirdAcountBindFlag == "Yes"){
            LoginSuccess(bean)
        }else {
            val intent = Intent(mContext, SignLoginBindPhoneActivity::class.java)
            intent.putExtra("SignInWithBean", signBean as Serializable?)
            intent.putExtra("AppID", appId)
            startActivityForResult(intent, REQUEST_BIND_PHONE_CODE)
        }

    }

    override fun LoginFail(msg: String) {
        showNotice(msg)
        // Also resets the code button, so that a failed code login allows a new code to be
        // requested.
        findViewById<ValidateTextView>(R.id.get_code).resetButton()
    }

    override fun showLoading() {
        showDialog()
    }

    override fun getCodeFail(msg: String) {
        // Ignored unless this activity is on top in `BaseActivityManager`, so no notice or toast
        // is shown while another screen is in front.
        if (BaseActivityManager.getInstance().topActivity != this) return
        showNotice(msg)
        findViewById<ValidateTextView>(R.id.get_code).resetButton()
    }

    override fun getCodeSuccess() {
        if (BaseActivityManager.getInstance().topActivity != this) return
        toast("验证码发送成功!")
    }
    override fun onDestroy() {
        // Unregisters the presenter's event subscriptions before the base teardown.
        mPresenter.unregisterEvents()
        super.onDestroy()
    }
    /**
     * Request code for the bind-phone screen. It is matched in `onActivityResult`.
     */
    val REQUEST_BIND_PHONE_CODE = 1001
    var appId = ""
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Back behaves like cancel, except that without `forceLogin` it always opens home. The key
        // event is still passed to `super.onKeyDown` afterwards.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (forceLogin){
                finishAll()
            }else {
                startActivity(Intent(mContext, HomeActivity::class.java))
                finish()
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Does nothing when no user is logged in, or when `getMiaoHealthManager` returns null.
     * Otherwise it registers the user id, and `MiaoRegisterCallback` starts the device data
     * fetches on success.
     */
    fun registerMiao() {

        if (BaseApplication.getLoginInfo() == null) {
            return
        }
        val healthManager = MiaoApplication.getMiaoHealthManager()
        healthManager?.registerUserIdentity(BaseApplication.getLoginInfo()?.id.toString(), MiaoRegisterCallback())

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every result is forwarded to the Umeng SDK first, so that third-party sign-in results
        // reach `UMShareLoginAction`, and only then checked for the bind-phone result.
        UMShareAPI.get(mContext).onActivityResult(requestCode,resultCode,data)
        if (resultCode == RESULT_OK){
            when (requestCode){
                REQUEST_BIND_PHONE_CODE ->{
                    // The bind screen returns the finished `LoginRespBean` under the key
                    // "LoginRespBean". It then follows the same success path as a normal login.
                    val user = data?.getSerializableExtra("LoginRespBean") as LoginRespBean
                    LoginSuccess(user)
                }
            }
        }
    }
}
