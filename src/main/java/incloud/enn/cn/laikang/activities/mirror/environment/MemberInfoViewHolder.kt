/*
 * Fills one member row from a MemberBean: bindMember loads the icon through a Fresco controller,
 * sets the name and turns the numeric type into a relation label, looking up each child view on
 * every bind.
 */
package incloud.enn.cn.laikang.activities.mirror.environment

import android.net.Uri
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import android.widget.TextView

import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.controller.AbstractDraweeController
import com.facebook.drawee.view.SimpleDraweeView

import incloud.enn.cn.laikang.R
import incloud.enn.cn.laikang.activities.mirror.beans.MemberBean

class MemberInfoViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    var rootView: View = view

    fun bindMember(data: MemberBean){
        // A null or empty icon becomes an empty Uri, so Fresco gets no image source; tap-to-retry
        // lets a failed load be retried by tapping.
        var uri = Uri.parse(if (!TextUtils.isEmpty(data.icon)){data.icon}else{""})
        val controller: AbstractDraweeController<*, *> = Fresco.newDraweeControllerBuilder()
                .setUri(uri)
                .setTapToRetryEnabled(true)
                .build()
        val memberIcon = rootView.findViewById<SimpleDraweeView>(R.id.member_icon)
        memberIcon.controller = controller
        rootView.findViewById<TextView>(R.id.member_name).text = data.name
        // Relation of the member to the account holder
        var relation = ""
        // Any type outside 0 to 5 matches no branch, so, for example, type 6 leaves member_type
        // blank.
        when(data.type){
            0-> relation = "本人"
            1-> relation = "父亲"
            2-> relation = "母亲"
            3-> relation = "配偶"
            4-> relation = "儿子"
            5-> relation = "女儿"
        }
        rootView.findViewById<TextView>(R.id.member_type).text = relation
    }
}
