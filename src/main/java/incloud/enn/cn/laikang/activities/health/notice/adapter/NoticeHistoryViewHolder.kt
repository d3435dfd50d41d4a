/*
 * Fills one recycled notice history row from a MsgModel. bind first sets the parts every row
 * shares: a date header, and a footer shown only on the final row. It then branches on the message
 * genre to pick the corner icon, background placeholder, thumbnail and tap action. Background
 * images are requested at screen width minus 90 dp by 80 dp, and thumbnails at 50 by 50 dp.
 * Because one view is reused for different messages, branches set visibility explicitly, and the
 * click listener is cleared before any branch installs a new one.
 */
package incloud.enn.cn.laikang.activities.health.notice.adapter

import android.content.Context
import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import incloud.enn.cn.commonlib.utils.ScreenUtils
import incloud.enn.cn.commonlib.utils.TimeUtil
import incloud.enn.cn.industrycloud.view.PhotoView
import incloud.enn.cn.laikang.R
import incloud.enn.cn.laikang.activities.health.assessment.AssessmentActivity
import incloud.enn.cn.laikang.activities.hybrid.HybridActivity
import incloud.enn.cn.laikang.activities.hybrid.HybridConfig
import incloud.enn.cn.laikang.receiver.MsgModel

class NoticeHistoryViewHolder(var rootView: View,var context: Context) : RecyclerView.ViewHolder(rootView) {

  /**
   * Each call looks up its child views again by id on rootView; isLast comes from the adapter and
   * is true only for the list's final position.
   */
  fun bind(msg: MsgModel,isLast:Boolean){
    if (msg.isShowTime){
      rootView.findViewById<TextView>(R.id.time_label_view).visibility = View.VISIBLE
      // showTime is passed to dayForWeek with the pattern yyyy/MM/dd, so the header shows the
      // stored date followed by whatever that call returns for it.
      if (msg.showTime != null){
        rootView.findViewById<TextView>(R.id.time_label_view).text = "${msg.showTime}  ${TimeUtil.dayForWeek(msg.showTime, "yyyy/MM/dd")}"
      }else{
        rootView.findViewById<TextView>(R.id.time_label_view).text = "unknown"
      }
    }else{
      rootView.findViewById<TextView>(R.id.time_label_view).visibility = View.GONE
    }

    // Only the last row shows bottom_layout; the else branch hides it again on views recycled from
    // a former last row.
    if (isLast){
      rootView.findViewById<View>(R.id.bottom_layout).visibility = View.VISIBLE
    }else{
      rootView.findViewById<View>(R.id.bottom_layout).visibility = View.GONE
    }
    // Cleared before the genre branch so that a listener left by an earlier video or content
    // message does not fire on a recycled row whose new genre, such as weather or warning, sets
    // none.
    rootView.setOnClickListener(null)
    // genre must be non-null, because the !! throws a NullPointerException on null. Matching is
    // exact string equality, so any other value, including a different letter case, falls to the
    // else branch.
    when(msg.genre!!){
      "weather"->{
        rootView.findViewById<ImageView>(R.id.sanjiao_view).setImageResource(R.mipmap.tr_weather)
        rootView.findViewById<PhotoView>(R.id.item_bg).hierarchy.setPlaceholderImage(R.mipmap.notice_whether_bg)
        // An empty string is passed when bg_img is null. Example: on a screen 1080 px wide where
        // 90 dp converts to 270 px, the image is requested 810 px wide.
        rootView.findViewById<PhotoView>(R.id.item_bg).showImageWithSize(msg.bg_img?:"",ScreenUtils.getScreenWidth(context) - ScreenUtils.dip2px(context, 90f),ScreenUtils.dip2px(context, 80f))
        rootView.findViewById<RelativeLayout>(R.id.thumb_layout).visibility = View.GONE
       rootView.findViewById<TextView>(R.id.content_value).text = msg.content
      }
      "video"->{
        rootView.findViewById<ImageView>(R.id.sanjiao_view).setImageResource(R.mipmap.tr_class_room)
        rootView.findViewById<PhotoView>(R.id.item_bg).hierarchy.setPlaceholderImage(R.mipmap.notice_classroom)
        rootView.findViewById<PhotoView>(R.id.item_bg).showImageWithSize(msg.bg_img?:"",ScreenUtils.getScreenWidth(context) - ScreenUtils.dip2px(context, 90f),ScreenUtils.dip2px(context, 80f))
        rootView.findViewById<TextView>(R.id.content_value).text = msg.content
        // The thumbnail and play icon appear only when tn_img is non-null and non-empty; otherwise
        // both are hidden so that a recycled row does not keep an old thumbnail.
        if (!TextUtils.isEmpty(msg.tn_img)){
          rootView.findViewById<ImageView>(R.id.video_icon).visibility = View.VISIBLE
          rootView.findViewById<RelativeLayout>(R.id.thumb_layout).visibility = View.VISIBLE
          rootView.findViewById<PhotoView>(R.id.thumb_icon).showImageWithSize(msg.tn_img!!,ScreenUtils.dip2px(context, 50f),ScreenUtils.dip2px(context, 50f))
        }else{
          rootView.findViewById<RelativeLayout>(R.id.thumb_layout).visibility = View.GONE
          rootView.findViewById<ImageView>(R.id.video_icon).visibility = View.GONE
        }
        rootView.setOnClickListener {
          // The id string is parsed with toInt inside the try. A non-numeric id, or one outside
          // the Int range, throws; the empty catch discards the exception, and the tap does
          // nothing.
          if (msg.id != null){
            try {
              HybridActivity.launch(context,HybridConfig.classRoomDetailPath,"大讲堂",msg.id!!.toInt())
            }catch (e:Exception){
            }
          }
        }
      }
      "warning"->{
        rootView.findViewById<ImageView>(R.id.sanjiao_view).setImageResource(R.mipmap.tr_early_warning)
        rootView.findViewById<PhotoView>(R.id.item_bg).hierarchy.setPlaceholderImage(R.mipmap.notice_waining)
        rootView.findViewById<PhotoView>(R.id.item_bg).showImageWithSize(msg.bg_img?:"",ScreenUtils.getScreenWidth(context) - ScreenUtils.dip2px(context, 90f),ScreenUtils.dip2px(context, 80f))
        rootView.findViewById<TextView>(R.id.content_value).text = msg.content
        // Warning rows always show the thumbnail slot, filled with the icon_warn mipmap resource
        // instead of a URL from the message, and keep the video icon hidden.
        rootView.findViewById<RelativeLayout>(R.id.thumb_layout).visibility = View.VISIBLE
        rootView.findViewById<PhotoView>(R.id.thumb_icon).loadResImg(R.mipmap.icon_warn)
        rootView.findViewById<ImageView>(R.id.video_icon).visibility = View.GONE
      }
      "welcome"->{
        rootView.findViewById<ImageView>(R.id.sanjiao_view).setImageResource(R.mipmap.tr_welcome)
        rootView.findViewById<PhotoView>(R.id.item_bg).hierarchy.setPlaceholderImage(R.mipmap.notice_welcome_bg)

        rootView.findViewById<RelativeLayout>(R.id.thumb_layout).visibility = View.GONE
        rootView.findViewById<PhotoView>(R.id.item_bg).showImageWithSize(msg.bg_img?:"",ScreenUtils.getScreenWidth(context) - ScreenUtils.dip2px(context, 90f),ScreenUtils.dip2px(context, 80f))
        rootView.findViewById<TextView>(R.id.content_value).text = msg.content
        // Tapping is enabled only when link is non-empty; the url and title extras carry the
        // message's link and title to AssessmentActivity.
        if (!TextUtils.isEmpty(msg.link)){
          rootView.setOnClickListener {
            val intent = Intent(context,AssessmentActivity::class.java)
            intent.putExtra("url",msg.link)
            intent.putExtra("title",msg.title)
            context.startActivity(intent)
          }
        }
      }
      "content"->{
        rootView.findViewById<ImageView>(R.id.sanjiao_view).setImageResource(R.mipmap.tr_info_icon)
        rootView.findViewById<PhotoView>(R.id.item_bg).hierarchy.setPlaceholderImage(R.mipmap.notice_info)
        rootView.findViewById<PhotoView>(R.id.item_bg).showImageWithSize(msg.bg_img?:"",ScreenUtils.getScreenWidth(context) - ScreenUtils.dip2px(context, 90f),ScreenUtils.dip2px(context, 80f))
        rootView.findViewById<TextView>(R.id.content_value).text = msg.content
        if (!TextUtils.isEmpty(msg.tn_img)){
          rootView.findViewById<RelativeLayout>(R.id.thumb_layout).visibility = View.VISIBLE
          rootView.findViewById<ImageView>(R.id.video_icon).visibility = View.GONE
          rootView.findViewById<PhotoView>(R.id.thumb_icon).showImageWithSize(msg.tn_img!!,ScreenUtils.dip2px(context, 50f),ScreenUtils.dip2px(context, 50f))
        }else{
          rootView.findViewById<RelativeLayout>(R.id.thumb_layout).visibility = View.GONE
        }
        // Content rows open HybridActivity at HybridConfig.newsDetailPath with the message id,
        // under the same parsing rules as the video branch.
        rootView.setOnClickListener {
          if (msg.id != null){
            try {
              HybridActivity.launch(context,HybridConfig.newsDetailPath,"资讯详情",msg.id!!.toInt())
            }catch (e:Exception){
            }
          }
        }
      }

      "festival"->{
        // Festival rows never show a thumbnail. Like content rows, they open the
        // HybridConfig.newsDetailPath page for the message id when tapped.
        rootView.findViewById<ImageView>(R.id.sanjiao_view).setImageResource(R.mipmap.tr_season)
        rootView.findViewById<PhotoView>(R.id.item_bg).hierarchy.setPlaceholderImage(R.mipmap.notice_season_bg)
        rootView.findViewById<PhotoView>(R.id.item_bg).showImageWithSize(msg.bg_img?:"",ScreenUtils.getScreenWidth(context) - ScreenUtils.dip2px(context, 90f),ScreenUtils.dip2px(context, 80f))
        rootView.findViewById<TextView>(R.id.content_value).text = msg.content

        rootView.findViewById<RelativeLayout>(R.id.thumb_layout).visibility = View.GONE
        rootView.setOnClickListener {
          if (msg.id != null){
            try {
              HybridActivity.launch(context,HybridConfig.newsDetailPath,"资讯详情",msg.id!!.toInt())
            }catch (e:Exception){
            }
          }
        }
      }
      "other"->{
        // The other genre reuses the weather icon and placeholder and installs no click listener,
        // so the row stays inert after the reset above.
        rootView.findViewById<ImageView>(R.id.sanjiao_view).setImageResource(R.mipmap.tr_weather)
        rootView.findViewById<PhotoView>(R.id.item_bg).hierarchy.setPlaceholderImage(R.mipmap.notice_whether_bg)
        rootView.findViewById<PhotoView>(R.id.item_bg).showImageWithSize(msg.bg_img?:"",ScreenUtils.getScreenWidth(context) - ScreenUtils.dip2px(context, 90f),ScreenUtils.dip2px(context, 80f))
        rootView.findViewById<RelativeLayout>(R.id.thumb_layout).visibility = View.GONE
        rootView.findViewById<TextView>(R.id.content_value).text = msg.content
      }
      else->{
        // Any unrecognised genre is drawn and handled like content: info icon, optional thumbnail,
        // and a tap that opens the newsDetailPath page.
        rootView.findViewById<ImageView>(R.id.sanjiao_view).setImageResource(R.mipmap.tr_info_icon)
        rootView.findViewById<PhotoView>(R.id.item_bg).hierarchy.setPlaceholderImage(R.mipmap.notice_info)
        rootView.findViewById<PhotoView>(R.id.item_bg).showImageWithSize(msg.bg_img?:"",ScreenUtils.getScreenWidth(context) - ScreenUtils.dip2px(context, 90f),ScreenUtils.dip2px(context, 80f))
        rootView.findViewById<TextView>(R.id.content_value).text = msg.content
        if (!TextUtils.isEmpty(msg.tn_img)){
          rootView.findViewById<RelativeLayout>(R.id.thumb_layout).visibility = View.VISIBLE
          rootView.findViewById<ImageView>(R.id.video_icon).visibility = View.GONE
          rootView.findViewById<PhotoView>(R.id.thumb_icon).showImageWithSize(msg.tn_img!!,ScreenUtils.dip2px(context, 50f),ScreenUtils.dip2px(context, 50f))
        }else{
          rootView.findViewById<RelativeLayout>(R.id.thumb_layout).visibility = View.GONE
        }
        rootView.setOnClickListener {
          if (msg.id != null){
            try {
              HybridActivity.launch(context,HybridConfig.newsDetailPath,"资讯详情",msg.id!!.toInt())
            }catch (e:Exception){
            }
          }
        }
      }

    }
  }
}
