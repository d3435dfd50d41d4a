/*
 * Full-screen dialog that shows one message with a confirm button. The message and listener are
 * stored at construction. onCreate inflates the layout, sets up the window and only then binds
 * views, because the view lookups need the content view to be set first. Tapping confirm dismisses
 * the dialog and then notifies the listener, if there is one.
 */
package com.cydenor.enn.cnmodule.neikeng.views

import android.app.Dialog
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.cydenor.enn.cnmodule.neikeng.R

/**
 * 消息弹窗
 */
class MsgDialog(context: Context?, theme: Int, msg: String, listener: MsgDialogListener?) : Dialog(context, theme) {
    interface MsgDialogListener {
        fun onClick()
    }

    lateinit var view: View
    var message = msg
    var listener = listener

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        view = View.inflate(context, R.layout.dialog_msg, null)
        setContentView(view)
        // Closing with back or an outside touch never calls the listener; only the confirm button
        // does.
        setCancelable(true)
        setCanceledOnTouchOutside(true)
        // ARGB value with low alpha, giving a translucent black backdrop.
        window.setBackgroundDrawable(ColorDrawable(0x33000000))
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        window.setWindowAnimations(R.style.popwindow_anim_style) // 添加动画
        bindViews()
    }

    /**
     * 绑定布局
     *
     */
    private fun bindViews() {
        findViewById<TextView>(R.id.dialog_msg).text = message
        findViewById<TextView>(R.id.confirm_btn).setOnClickListener {
            this.dismiss()
            listener?.onClick()
        }
    }
}
