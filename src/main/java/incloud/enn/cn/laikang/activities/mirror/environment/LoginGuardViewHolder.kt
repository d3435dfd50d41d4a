/*
 * Holds a list row view and a Context so that, once bindClickListener has been called, tapping the
 * row can launch LoginActivity from the stored context instead of the view's own.
 */
package incloud.enn.cn.laikang.activities.mirror.environment

import android.content.Context
import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.View

import incloud.enn.cn.commonlib.BaseApplication
import incloud.enn.cn.laikang.activities.login.LoginActivity

class LoginGuardViewHolder(view: View, mContext: Context) : RecyclerView.ViewHolder(view) {
    var rootView: View = view
    var context: Context = mContext

    fun bindClickListener() {
        // Opens the login screen when no user is logged in
        itemView.setOnClickListener({
            // Once BaseApplication returns login info, the tap does nothing, so the row stays
            // clickable but inert.
            if (BaseApplication.getLoginInfo() == null){
                var intent = Intent(context, LoginActivity::class.java)
                context.startActivity(intent)
            }
        })
    }

}
