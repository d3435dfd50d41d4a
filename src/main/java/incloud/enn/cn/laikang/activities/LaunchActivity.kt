/*
 * Splash screen that plays a launch animation and clears yesterday's per-user value from the
 * "normal" store. When the animation ends, it requests READ_PHONE_STATE. The permission result
 * picks the next step: codes 0 and 2 continue, and -1 opens this app's system settings page and
 * closes the splash. Continuing initialises the Miao SDK, then goes to the guide when the stored
 * GUIDE_VERSION differs from the configured one. Otherwise it goes to home if logged in, or to
 * login with forceLogin set. Each of these routes finishes this activity.
 */
package incloud.enn.cn.laikang.activities

import android.Manifest
import android.app.Application
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView

import cn.jalvovio.lib.MiaoApplication
import cn.jalvovio.lib.listeners.MiaoInitListener

import com.umeng.analytics.MobclickAgent

import incloud.enn.cn.commonlib.BaseActivity
import incloud.enn.cn.commonlib.BaseApplication
import incloud.enn.cn.commonlib.utils.ConfigManager
import incloud.enn.cn.commonlib.utils.LogUtil
import incloud.enn.cn.commonlib.utils.TimeUtil
import incloud.enn.cn.laikang.R
import incloud.enn.cn.laikang.activities.guide.GuideActivity
import incloud.enn.cn.laikang.activities.home.HomeActivity
import incloud.enn.cn.laikang.activities.login.LoginActivity

class LaunchActivity : BaseActivity(), BaseActivity.PermissionListener {
    override fun isKeepFullScreen(): Boolean? {
        return isKeepFullScreenFlag()
    }

    var anim: Animation? = null
    override fun result(requestCode: Int, code: Int) {
        // Any code other than 2, 0 or -1 matches no branch, so nothing happens and the splash
        // stays open.
        when (code) {
            2 -> {
                openActivity()
            }
            0 -> {
                openActivity()
            }
            -1 -> {
                // A "package:" URI makes ACTION_APPLICATION_DETAILS_SETTINGS open this app's own
                // details page.
                val uri = Uri.parse("package:" + mContext.getPackageName())
                val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, uri)
                mContext.startActivity(intent)
                finish()
            }

        }
    }

    open fun isKeepFullScreenFlag(): Boolean {
        return false
    }

    @Override
    override fun getToolBarResID(): Int {
        return 0
    }

    @Override
    override fun getMainContentResId(): Int {
        return R.layout.activity_launch
    }

    @Override
    override fun setTitleColor(): Int {
        return 0
    }

    @Override
    override fun afterView() {
        anim = AnimationUtils.loadAnimation(mContext, R.anim.launch_anim)
        val loginInfo = BaseApplication.getLoginInfo()
        if (loginInfo == null) {
            // The key is "undefined", or the user id, followed by TimeUtil.getDay of now minus
            // 86,400,000 ms (one day). For user 42, that is "42" plus yesterday's day value.
            BaseApplication.cleanValue("undefined" + TimeUtil.getDay(System.currentTimeMillis() - 24 * 60 * 60 * 1000), "normal")
        } else {
            BaseApplication.cleanValue(loginInfo.id.toString() + TimeUtil.getDay(System.currentTimeMillis() - 24 * 60 * 60 * 1000), "normal")
        }
        findViewById<ImageView>(R.id.launch_layout).startAnimation(anim)
        anim?.setAnimationListener(object : Animation.AnimationListener {
            @Override
            override fun onAnimationRepeat(animation: Animation?) {
            }

            @Override
            override fun onAnimationEnd(animation: Animation?) {
                // The permission prompt is only raised after the animation has fully played.
                switchPermission()
            }

            @Override
            override fun onAnimationStart(animation: Animation?) {
            }
        })
    }

    fun switchPermission() {
        // Request code 100; this activity is the listener, so the outcome arrives in result().
        requestPermission(Manifest.permission.READ_PHONE_STATE, 100, this)
    }

    fun openActivity() {
        // Miao is initialised before leaving this screen, whichever screen comes next; the guide
        // comes first until its current GuideVersion is stored.
        initMiao()
        // A plain value comparison: if nothing has been stored yet while the config holds a
        // version, the guide is shown.
        if (BaseApplication.getSingleValue("GUIDE_VERSION", "normal") != ConfigManager.getConfig("GuideVersion")) {
            jumpToGuide()
        } else {
            jumpToHome()
        }
    }

    fun jumpToGuide() {
        startActivity(Intent(mContext, GuideActivity::class.java))
        finish()
    }

    fun jumpToHome() {
        var loginInfo = BaseApplication.getLoginInfo()
        if (loginInfo != null) {
            // Signs the analytics profile in with the user's mobile number before home opens.
            MobclickAgent.onProfileSignIn(loginInfo!!.mobileNo)
            startActivity(Intent(mContext, HomeActivity::class.java))
        } else {
            val intent = Intent(mContext, LoginActivity::class.java)
            // Login is opened with forceLogin set to true.
            intent.putExtra("forceLogin", true)
            startActivity(intent)
        }
        finish()
    }

    private fun initMiao() {
        // The application context is cast to Application, which MiaoApplication.init takes along
        // with the configured id and secret.
        MiaoApplication.init(applicationContext as Application, ConfigManager.getConfig("miaoOpen_id"), ConfigManager.getConfig("miaoOpen_secret"), MiaoInitCallback())
    }

    /**
     * Only logs success or the error message; navigation has already gone ahead without waiting
     * for it.
     */
    private class MiaoInitCallback : MiaoInitListener {
        override fun onSuccess() {
            LogUtil.e("初始化成功")
        }

        override fun onError(code: Int, message: String?) {
            LogUtil.e("失败" + message)
        }
    }
}
