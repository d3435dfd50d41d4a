/*
 * A full-screen dialog that shows a phone number and asks the user to confirm calling it.
 * Confirming closes the dialog and passes the number to CallListener; cancelling, pressing back or
 * touching outside only closes it.
 */
package incloud.enn.cn.laikang.views

import android.app.Dialog
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import incloud.enn.cn.laikang.R

class CallDialog(context: Context?, themeResId: Int, number: String, mListenter: CallListener) : Dialog(context, themeResId) {

    var number = number
    lateinit var view: View
    val mListenter: CallListener = mListenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        view = View.inflate(context, R.layout.dialog_call_phone, null)
        setContentView(view)
        setCancelable(true)
        setCanceledOnTouchOutside(true)
        // A translucent black background fills the window, so the rest of the screen is dimmed
        // behind the dialog layout.
        window.setBackgroundDrawable(ColorDrawable(0x33000000))
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        window.setWindowAnimations(R.style.popwindow_anim_style)
        initView()
    }

    private fun initView() {
        val dialogMsg = findViewById<TextView>(R.id.dialog_msg)
        dialogMsg.text = number
        findViewById<TextView>(R.id.cancel_btn).setOnClickListener { dismiss() }
        // The dialog is closed before the listener runs, so the listener gets the number only
        // after the dialog has gone.
        findViewById<TextView>(R.id.confirm_btn).setOnClickListener {
            dismiss()
            mListenter.onCallClick(number)
        }
    }

    interface CallListener {
        fun onCallClick(number: String)
    }

}
