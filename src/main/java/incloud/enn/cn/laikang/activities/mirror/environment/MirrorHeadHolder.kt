/*
 * Binds the header row of the mirror list: avatar, display name, and a blurred copy of the avatar
 * as background. Tapping changeUser only posts a ChangeUserEvent on the default EventBus. The blur
 * is fetched on a new thread and handed back through handler. blurRequest numbers each call so
 * that only the newest bind's bitmap is shown.
 */
package incloud.enn.cn.laikang.activities.mirror.environment

import android.content.Context
import android.os.Handler
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import incloud.enn.cn.commonlib.BaseApplication
import incloud.enn.cn.commonlib.utils.ScreenUtils
import incloud.enn.cn.industrycloud.view.PhotoView
import incloud.enn.cn.laikang.R
import incloud.enn.cn.laikang.activities.mirror.adapter.ChangeUserEvent
import incloud.enn.cn.laikang.activities.mirror.beans.MirrorHeadBean
import incloud.enn.cn.laikang.util.BlurBitmapUtil

import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.find

class MirrorHeadHolder(view: View, mContext: Context) : RecyclerView.ViewHolder(view) {

    var context: Context = mContext

    var rootView: View = view

    init {
        rootView.findViewById<ImageView>(R.id.changeUser).setOnClickListener {
            EventBus.getDefault().post(ChangeUserEvent())
        }
    }

    fun bindHead(mData: MirrorHeadBean) {
        if (mData.iconUrl != null) {
            rootView.find<PhotoView>(R.id.mirror_head_icon).showImageWithSize(mData.iconUrl,ScreenUtils.dip2px(context,100.0f),ScreenUtils.dip2px(context,100.0f))
        }

        var name = mData.name
        // An empty or null name falls back to the login mobile number; with no login info, the
        // empty name is shown as is.
        if (TextUtils.isEmpty(name)) {
            if (BaseApplication.getLoginInfo() != null) {
                name = BaseApplication.getLoginInfo()?.mobileNo!!
            }
        }
        rootView.find<TextView>(R.id.mirror_head_name).text = name
        loadBlurBackground(mData.iconUrl)

    }
    /**
     * Handler() binds to the looper of the thread that constructs the holder, so posted bitmaps
     * are applied on that thread.
     */
    var handler: Handler = Handler()
    private var blurRequest = 0
    fun loadBlurBackground(url: String?) {
        // This is incremented even for a null url, so a newer bind without an icon still makes
        // older pending results stale.
        val request = ++blurRequest
        if(url!=null)
        {
            Thread(Runnable {
                var bitmap = BlurBitmapUtil.GetUrlBitmap(url,10)
                if(bitmap!=null)
                {
                    handler.post(Runnable {
                        // If the recycled holder was rebound meanwhile, blurRequest is higher and
                        // this stale bitmap is dropped.
                        if (request != blurRequest) return@Runnable
                        rootView.findViewById<ImageView>(R.id.mirror_head_bg_icon).setImageBitmap(bitmap)
                    })
                }
            }).start()
        }
    }

}
