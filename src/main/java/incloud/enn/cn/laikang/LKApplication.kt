/*
 * Sets up the Application at process start. It initialises four service singletons, the
 * social-sharing platform keys and the push SDK, then the GreenDao holder, and switches debug
 * logging on. Last, it uses reflection to set a flag on the process's ActivityThread. Most keys
 * are read from ConfigManager by name. Callers can also ask it for the launch activity class and
 * the logged-in user's head image URL.
 */
package incloud.enn.cn.laikang

import android.content.Context

import cn.jpush.android.api.JPushInterface

import com.umeng.socialize.PlatformConfig

import incloud.enn.cn.commonlib.BaseApplication
import incloud.enn.cn.commonlib.utils.ConfigManager
import incloud.enn.cn.commonlib.utils.LogUtil
import incloud.enn.cn.laikang.activities.LaunchActivity
import incloud.enn.cn.laikang.greendao.helper.GreenDaoHolder
import incloud.enn.cn.laikang.service.HealthService
import incloud.enn.cn.laikang.service.HomeService
import incloud.enn.cn.laikang.service.LoginService
import incloud.enn.cn.laikang.service.MirrorService
import incloud.enn.cn.laikang.util.CrashHandler
import incloud.enn.cn.push.PushImp

class LKApplication : BaseApplication() {
    override fun onCreate() {
        super.onCreate()
        initServices()
        initShareConfig()
        initPush()
        GreenDaoHolder.init(this)
        LogUtil.DEBUG = true
        enableHiddenApiAccess()
    }

    // Marks the hidden API warning of ActivityThread as already shown, so it is not displayed
    fun enableHiddenApiAccess() {
        // Any reflection failure, such as a class, method or field missing on a given Android
        // build or access being refused, is caught and only printed, so startup carries on.
        try {
            val cls = Class.forName("android.app.ActivityThread")
            val declaredMethod = cls.getDeclaredMethod("currentActivityThread")
            declaredMethod.isAccessible = true
            // currentActivityThread is static, so it is invoked with a null receiver; it returns
            // the ActivityThread instance whose field is set below.
            val activityThread = declaredMethod.invoke(null)
            val mHiddenApiWarningShown = cls.getDeclaredField("mHiddenApiWarningShown")
            mHiddenApiWarningShown.isAccessible = true
            mHiddenApiWarningShown.setBoolean(activityThread, true)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun initShareConfig() {
        PlatformConfig.setWeixin(ConfigManager.getConfig("wChatAppkey"),
                ConfigManager.getConfig("wChatAppSecret"));
        PlatformConfig.setSinaWeibo("YOUR_SINA_APP_KEY", "YOUR_SINA_APP_SECRET",
                "http://sns.whalecloud.com");
        PlatformConfig.setQQZone(ConfigManager.getConfig("QQAppkey"),
                ConfigManager.getConfig("QQAppSecret"));
    }

    private fun initPush() {
        JPushInterface.setDebugMode(true)
        // The push SDK gets the Application context from BaseApplication and the "AppKey" config
        // value.
        PushImp.getInstance(BaseApplication.getContext()).initPush(ConfigManager.getConfig("AppKey"))
    }

    private fun initCrashHandler() {
        CrashHandler.getInstance().init(getApplicationContext())
    }

    private fun initServices() {
        // Each service singleton receives this Application as its context.
        LoginService.getInstance().init(this)
        HealthService.getInstance().init(this)
        HomeService.getInstance().init(this)
        MirrorService.getInstance().init(this)
    }

    fun getLaunchActivityClass(): Class<*> {
        return LaunchActivity::class.java
    }

    /**
     * Returns null when no login info is stored; otherwise it returns the stored headImgUrl, which
     * may itself be null.
     */
    fun getUserHeadImageUrl(): String? {
        var loginInfo = BaseApplication.getLoginInfo() ?: return null
        return loginInfo.headImgUrl
    }


    override fun onLowMemory() {
        super.onLowMemory()
    }
}
