/*
 * Shows the sport explanation text. A null content clears the text.
 */
package incloud.enn.cn.laikang.activities.plan.view.weekly

import android.content.Context
import android.view.View
import android.widget.TextView
import incloud.enn.cn.laikang.R

/**
 * 说明：运动说明
 */
class WeeklySportIntroduceView(context: Context) {
    val rootView: View = View.inflate(context, R.layout.plan_weekly_sport_introduce_view, null)

    fun setContent(content: String?) {
        rootView.findViewById<TextView>(R.id.tv_sport_content).text = content
    }
}
