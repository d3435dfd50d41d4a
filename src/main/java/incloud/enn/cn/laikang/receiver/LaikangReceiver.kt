/*
 * Handles push callbacks; only notification clicks and custom messages do any work. A click opens
 * HomeActivity when it is already on top, otherwise LaunchActivity, and stores the notification
 * extras as a MsgModel in MsgHolder. A custom message is parsed into a MsgModel and posted on the
 * default EventBus.
 */
package incloud.enn.cn.laikang.receiver

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import com.google.gson.Gson
import incloud.enn.cn.commonlib.utils.BaseActivityManager
import incloud.enn.cn.laikang.activities.LaunchActivity
import incloud.enn.cn.laikang.activities.home.HomeActivity
import incloud.enn.cn.push.recevier.EnnJPushReceiver
import org.greenrobot.eventbus.EventBus

/**
 * 说明：极光接收器
 */

class LaikangReceiver : EnnJPushReceiver(){
    /**
     * Compared with the top activity's name as a plain string, so it must equal HomeActivity's
     * fully qualified name.
     */
    var homeActivityName = "incloud.enn.cn.laikang.activities.home.HomeActivity"
    override fun onEnnRequest(context: Context?, payload: Boolean, customAppData: String?, msgId: String?) {

    }

    override fun onEnnClickNotification(context: Context?, action: Int, title: String?, content: String?, appExtras: String?) {
        if (null != context){
            val intent: Intent = if (!TextUtils.isEmpty(BaseActivityManager.getInstance().topActivityName) &&
                                    BaseActivityManager.getInstance().topActivityName == homeActivityName) Intent(context,HomeActivity::class.java)
            else Intent(context, LaunchActivity::class.java)
            // NEW_TASK is needed because the activity is started from a receiver context, not from
            // an activity.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            try {
                val bean = Gson().fromJson(appExtras, MsgModel::class.java)
                // A message already held is kept; a new one is stored only while the slot is
                // empty.
                if (null != bean && null == MsgHolder.currentMsg){
                    MsgHolder.currentMsg = bean
                }
            }catch (e:Exception){

            }finally {
                // Starting in finally means bad or empty extras still open the app.
                context.startActivity(intent)
            }
        }
    }

    override fun onEnnNotification(context: Context?, action: Int, title: String?, content: String?) {

    }

    override fun onEnnBind(context: Context?, appKey: String?) {

    }

    override fun onEnnMessage(context: Context?, method: String?, params: String?) {
        try {
            val bean = Gson().fromJson(params, MsgModel::class.java)
            if (null != bean){
                // Parse errors are swallowed, so malformed params post nothing.
                EventBus.getDefault().post(bean)
            }
        }catch (e:Exception){

        }
    }

    override fun onEnnFailure(context: Context?, errorCode: String?) {

    }

}
