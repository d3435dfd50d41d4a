/*
 * Fetches a user's profile from a social platform through the UMeng share API and turns it into a
 * SignInWithBean for sign-in. signInWith first checks that the platform app is installed (Sina is
 * not checked), then asks for platform info and passes each UMeng callback on to the caller's
 * SignInWithListenter. On completion, getResultBean maps the returned key/value data to a bean for
 * QQ, Sina or WeChat and gives null for any other platform or incomplete data.
 */
package incloud.enn.cn.laikang.util

import android.app.Activity
import com.umeng.socialize.UMAuthListener
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA
import incloud.enn.cn.laikang.activities.login.model.SignInWithBean

class UMShareLoginAction(activity: Activity) {
    var mActivity: Activity = activity
    var sharApi: UMShareAPI? = UMShareAPI.get(activity)

    /**
     * Caller-side callbacks: onUnInstall fires before any platform request, and one of the other
     * three follows the platform's answer.
     */
    interface SignInWithListenter {
        fun onComplate(media: SHARE_MEDIA?,bean: SignInWithBean?)
        fun onError(media: SHARE_MEDIA?, errorMsg: String?)
        fun onCancel(media: SHARE_MEDIA?)
        fun onUnInstall(media: SHARE_MEDIA?)
    }

    fun signInWith(share_media: SHARE_MEDIA, listener: SignInWithListenter?) {
        // For a platform other than Sina whose app is missing, the listener gets onUnInstall and
        // no platform request is made.
        if (share_media != SHARE_MEDIA.SINA) {
            if (sharApi?.isInstall(mActivity, share_media)!!) {
             //已安装
            } else {
                listener?.onUnInstall(share_media)
                return
            }
        }

        // The UMeng action code is dropped in every callback, and an error reaches the listener
        // only as its message text.
        sharApi?.getPlatformInfo(mActivity, share_media, object : UMAuthListener {
            override fun onCancel(media: SHARE_MEDIA?, action: Int) {
                listener?.onCancel(media)
            }

            override fun onError(media: SHARE_MEDIA?, action: Int, error: Throwable?) {
                listener?.onError(media, error?.message)
            }

            override fun onComplete(media: SHARE_MEDIA?, action: Int, data: MutableMap<String, String>?) {
                listener?.onComplate(media, getResultBean(media, data))
            }

            override fun onStart(media: SHARE_MEDIA?) {
            }
        })
    }

    /**
     * Returns null if media or data is null, if a required key is missing, or if the platform is
     * not QQ, Sina or WeChat.
     */
    fun getResultBean(media: SHARE_MEDIA?, data: Map<String, String>?): SignInWithBean? {
        var result: SignInWithBean? = null
        if (media == null || data == null)
            return null
        when (media) {
            // getValue throws when a key is missing. The exception is caught and null is
            // returned instead of a partly filled bean. Gender may be missing.
            SHARE_MEDIA.QQ -> try {//qq
                result = SignInWithBean()
                result.unionid = data.getValue("unionid")
                result.accesstoken = data.getValue("accessToken")
                result.name = data.getValue("name")
                result.iconurl = data.getValue("iconurl")
                // Type codes set here: QQ 4, Sina 5, WeChat 3.
                result.type = 4
                val _gender = data["gender"]
                // Gender is 2 only for the exact value "女" and 1 for anything else, including a
                // missing value.
                result.gender = if (_gender == "女") 2 else 1
            } catch (e: Exception) {
                e.printStackTrace()
                result = null
            }
            SHARE_MEDIA.SINA -> try {//微博
                result = SignInWithBean()
                // Sina gives its user id under "uid", which is stored as the unionid.
                result.unionid = data.getValue("uid")
                result.accesstoken = data.getValue("accessToken")
                result.name = data.getValue("name")
                result.iconurl = data.getValue("iconurl")
                val _gender = data["gender"]
                result.type = 5
                result.gender = if (_gender == "女") 2 else 1
            } catch (e: Exception) {
                e.printStackTrace()
                result = null
            }
            SHARE_MEDIA.WEIXIN -> try {//微信
                result = SignInWithBean()
                result.unionid = data.getValue("unionid")
                result.accesstoken = data.getValue("accessToken")
                result.name = data.getValue("name")
                result.iconurl = data.getValue("iconurl")
                val _gender = data["gender"]
                result.type = 3
                result.gender = if (_gender == "女") 2 else 1
            } catch (e: Exception) {
                e.printStackTrace()
                result = null
            }
            else -> {
            }
        }
        return result
    }
}
