/*
 * Renders one notice card from a MsgModel by branching on its genre string. Each branch sets a
 * corner icon and a background placeholder, loads the background image sized to the card, sets the
 * content text, and shows or hides the thumbnail area. Some branches also install a click handler
 * that opens a detail page. The click listener is cleared at the start of every bind, so a
 * recycled view keeps only the handler its new branch sets. Any genre that no test matches falls
 * to the last branch, which renders like "content".
 */
package incloud.enn.cn.laikang.fragment.home.holder

import android.content.Context
import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import incloud.enn.cn.commonlib.utils.ScreenUtils
import incloud.enn.cn.industrycloud.view.PhotoView
import incloud.enn.cn.laikang.R
import incloud.enn.cn.laikang.activities.health.assessment.AssessmentActivity
import incloud.enn.cn.laikang.activities.hybrid.HybridActivity
import incloud.enn.cn.laikang.activities.hybrid.HybridConfig
import incloud.enn.cn.laikang.receiver.MsgModel

class MessageViewHolder(var rootView: View, var context: Context) : RecyclerView.ViewHolder(rootView) {

    fun bind(msg: MsgModel) {

        // Cleared because a recycled holder would otherwise keep the previous message's handler.
        // The weather, warning and other branches set none, and welcome sets one only when a link
        // exists.
        rootView.setOnClickListener(null)

        // genre must be non-null, since the !! throws otherwise. Backgrounds are requested at
        // screen width minus 90dp by 80dp: on a 1080px screen where 90dp converts to 270px, the
        // request is 810px wide.
        if (msg?.genre!! == "weather") {
            (rootView.findViewById<View>(R.id.sanjiao_view) as ImageView).setImageResource(R.mipmap.tr_weather)
            (rootView.findViewById<View>(R.id.item_bg) as PhotoView).hierarchy.setPlaceholderImage(R.mipmap.notice_whether_bg)
            (rootView.findViewById<View>(R.id.item_bg) as PhotoView).showImageWithSize(msg.bg_img ?: "", ScreenUtils.getScreenWidth(context) - ScreenUtils.dip2px(context, 90f), ScreenUtils.dip2px(context, 80f))
            // Every branch sets thumb_layout visibility, because a reused view keeps whatever the
            // previous genre left.
            rootView.findViewById<RelativeLayout>(R.id.thumb_layout).visibility = View.GONE
            (rootView.findViewById<View>(R.id.content_value) as TextView).text = msg.content

        } else if (msg?.genre!! == "video") {
            (rootView.findViewById<View>(R.id.sanjiao_view) as ImageView).setImageResource(R.mipmap.tr_class_room)
            (rootView.findViewById<View>(R.id.item_bg) as PhotoView).hierarchy.setPlaceholderImage(R.mipmap.notice_classroom)
            (rootView.findViewById<View>(R.id.item_bg) as PhotoView).showImageWithSize(msg.bg_img ?: "", ScreenUtils.getScreenWidth(context) - ScreenUtils.dip2px(context, 90f), ScreenUtils.dip2px(context, 80f))
            (rootView.findViewById<View>(R.id.content_value) as TextView).text = msg.content

            // The thumbnail area and video_icon show only when tn_img is non-empty, and both are
            // hidden otherwise.
            if (!TextUtils.isEmpty(msg.tn_img)) {
                rootView.findViewById<ImageView>(R.id.video_icon).visibility = View.VISIBLE
                rootView.findViewById<RelativeLayout>(R.id.thumb_layout).visibility = View.VISIBLE
                // tn_img is non-null here because TextUtils.isEmpty returns true for null.
                // Thumbnails are requested at 50dp square.
                rootView.findViewById<PhotoView>(R.id.thumb_icon).showImageWithSize(msg.tn_img!!, ScreenUtils.dip2px(context, 50f), ScreenUtils.dip2px(context, 50f))
            } else {
                rootView.findViewById<RelativeLayout>(R.id.thumb_layout).visibility = View.GONE
                rootView.findViewById<ImageView>(R.id.video_icon).visibility = View.GONE
            }

            rootView.setOnClickListener {
                // A null id leaves the tap doing nothing. An id that is not a valid Int, such as
                // "12a", throws NumberFormatException in toInt, and that exception is swallowed,
                // as is any exception from launch.
                if (msg.id != null)
                    try {
                        HybridActivity.launch(context, HybridConfig.classRoomDetailPath, "大讲堂", msg.id!!.toInt())
                    } catch (e: Exception) {}
            }
        } else if (msg?.genre!! == "warning") {

            (rootView.findViewById<View>(R.id.sanjiao_view) as ImageView).setImageResource(R.mipmap.tr_early_warning)
            (rootView.findViewById<View>(R.id.item_bg) as PhotoView).hierarchy.setPlaceholderImage(R.mipmap.notice_waining)
            (rootView.findViewById<View>(R.id.item_bg) as PhotoView).showImageWithSize(msg.bg_img ?: "", ScreenUtils.getScreenWidth(context) - ScreenUtils.dip2px(context, 90f), ScreenUtils.dip2px(context, 80f))
            (rootView.findViewById<View>(R.id.content_value) as TextView).text = msg.content

            // Warnings always show the thumbnail area, filled with a bundled icon rather than a
            // URL, and hide video_icon.
            rootView.findViewById<RelativeLayout>(R.id.thumb_layout).visibility = View.VISIBLE
            rootView.findViewById<PhotoView>(R.id.thumb_icon).loadResImg(R.mipmap.icon_warn)
            rootView.findViewById<ImageView>(R.id.video_icon).visibility = View.GONE
        } else if (msg?.genre!! == "welcome") {

            (rootView.findViewById<View>(R.id.sanjiao_view) as ImageView).setImageResource(R.mipmap.tr_welcome)
            (rootView.findViewById<View>(R.id.item_bg) as PhotoView).hierarchy.setPlaceholderImage(R.mipmap.notice_welcome_bg)
            rootView.findViewById<RelativeLayout>(R.id.thumb_layout).visibility = View.GONE
            (rootView.findViewById<View>(R.id.item_bg) as PhotoView).showImageWithSize(msg.bg_img ?: "", ScreenUtils.getScreenWidth(context) - ScreenUtils.dip2px(context, 90f), ScreenUtils.dip2px(context, 80f))
            (rootView.findViewById<View>(R.id.content_value) as TextView).text = msg.content

            // With an empty or null link the card stays unclickable, because the listener cleared
            // at the top is not replaced.
            if (!TextUtils.isEmpty(msg.link)) {
                rootView.setOnClickListener {
                    val intent = Intent(context, AssessmentActivity::class.java)
                    // AssessmentActivity receives the link under "url" and the title under
                    // "title".
                    intent.putExtra("url", msg.link)
                    intent.putExtra("title", msg.title)
                    context.startActivity(intent)
                }
            }
        } else if (msg?.genre!! == "content") {

            (rootView.findViewById<View>(R.id.sanjiao_view) as ImageView).setImageResource(R.mipmap.tr_info_icon)
            (rootView.findViewById<View>(R.id.item_bg) as PhotoView).hierarchy.setPlaceholderImage(R.mipmap.notice_info)
            (rootView.findViewById<View>(R.id.item_bg) as PhotoView).showImageWithSize(msg.bg_img ?: "", ScreenUtils.getScreenWidth(context) - ScreenUtils.dip2px(context, 90f), ScreenUtils.dip2px(context, 80f))
            (rootView.findViewById<View>(R.id.content_value) as TextView).text = msg.content

            if (!TextUtils.isEmpty(msg.tn_img)) {
                rootView.findViewById<RelativeLayout>(R.id.thumb_layout).visibility = View.VISIBLE
                // video_icon is hidden explicitly because a recycled view may come from a video
                // card that showed it.
                rootView.findViewById<ImageView>(R.id.video_icon).visibility = View.GONE
                rootView.findViewById<PhotoView>(R.id.thumb_icon).showImageWithSize(msg.tn_img!!, ScreenUtils.dip2px(context, 50f), ScreenUtils.dip2px(context, 50f))
            } else {
                rootView.findViewById<RelativeLayout>(R.id.thumb_layout).visibility = View.GONE
            }

            rootView.setOnClickListener {
                if (msg.id != null)
                    try {
                        // Opens the news detail path, the same target as the festival and fallback
                        // branches, while video uses the classroom path.
                        HybridActivity.launch(context, HybridConfig.newsDetailPath, "资讯详情", msg.id!!.toInt())
                    } catch (e: Exception) {}
            }
        } else if (msg?.genre!! == "festival") {
            (rootView.findViewById<View>(R.id.sanjiao_view) as ImageView).setImageResource(R.mipmap.tr_season)
            (rootView.findViewById<View>(R.id.item_bg) as PhotoView).hierarchy.setPlaceholderImage(R.mipmap.notice_season_bg)
            (rootView.findViewById<View>(R.id.item_bg) as PhotoView).showImageWithSize(msg.bg_img ?: "", ScreenUtils.getScreenWidth(context) - ScreenUtils.dip2px(context, 90f), ScreenUtils.dip2px(context, 80f))
            (rootView.findViewById<View>(R.id.content_value) as TextView).text = msg.content
            // Festival cards never show a thumbnail, even when tn_img is set.
            rootView.findViewById<RelativeLayout>(R.id.thumb_layout).visibility = View.GONE

            rootView.setOnClickListener {
                if (msg.id != null)
                    try {
                        HybridActivity.launch(context, HybridConfig.newsDetailPath, "资讯详情", msg.id!!.toInt())
                    } catch (e: Exception) {}
            }

        } else if (msg?.genre!! == "other") {

            (rootView.findViewById<View>(R.id.sanjiao_view) as ImageView).setImageResource(R.mipmap.tr_weather)
            (rootView.findViewById<View>(R.id.item_bg) as PhotoView).hierarchy.setPlaceholderImage(R.mipmap.notice_whether_bg)
            (rootView.findViewById<View>(R.id.item_bg) as PhotoView).showImageWithSize(msg.bg_img ?: "", ScreenUtils.getScreenWidth(context) - ScreenUtils.dip2px(context, 90f), ScreenUtils.dip2px(context, 80f))
            // Uses the same icon and placeholder as weather and installs no click handler.
            rootView.findViewById<RelativeLayout>(R.id.thumb_layout).visibility = View.GONE
            (rootView.findViewById<View>(R.id.content_value) as TextView).text = msg.content

        } else {
            //content
            (rootView.findViewById<View>(R.id.sanjiao_view) as ImageView).setImageResource(R.mipmap.tr_info_icon)
            (rootView.findViewById<View>(R.id.item_bg) as PhotoView).hierarchy.setPlaceholderImage(R.mipmap.notice_info)
            (rootView.findViewById<View>(R.id.item_bg) as PhotoView).showImageWithSize(msg.bg_img ?: "", ScreenUtils.getScreenWidth(context) - ScreenUtils.dip2px(context, 90f), ScreenUtils.dip2px(context, 80f))
            (rootView.findViewById<View>(R.id.content_value) as TextView).text = msg.content

            if (!TextUtils.isEmpty(msg.tn_img)) {
                rootView.findViewById<RelativeLayout>(R.id.thumb_layout).visibility = View.VISIBLE
                rootView.findViewById<ImageView>(R.id.video_icon).visibility = View.GONE
                rootView.findViewById<PhotoView>(R.id.thumb_icon).showImageWithSize(msg.tn_img!!, ScreenUtils.dip2px(context, 50f), ScreenUtils.dip2px(context, 50f))
            } else {
                rootView.findViewById<RelativeLayout>(R.id.thumb_layout).visibility = View.GONE
            }

            // Uses the same guard as the video handler, so a null or non-numeric id makes the tap
            // do nothing.
            rootView.setOnClickListener {
                if (msg.id != null)
                    try {
                        HybridActivity.launch(context, HybridConfig.newsDetailPath, "资讯详情", msg.id!!.toInt())
                    } catch (e: Exception) {}
            }
        }
    }

}
