/*
 * Full-window dialog that asks about one list item, identified by the position given at
 * construction, and reports the choice through HideInfoListener. Every button dismisses the dialog
 * first. Then see_btn reports code 1, no_interested_btn reports code 0, and cancel_btn reports
 * nothing. onCreate must set the content view before initView, because initView looks up the
 * buttons in the inflated view.
 */
package incloud.enn.cn.laikang.views

import android.app.Dialog
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.widget.TextView

import incloud.enn.cn.laikang.R

class HideInformationDialog(
        context: Context?, themeResId: Int,
        positon: Int, listener: HideInfoListener) : Dialog(context, themeResId), View.OnClickListener {

    lateinit var view: View
    var mListener: HideInfoListener = listener
    var mPositon: Int = positon

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        view = View.inflate(context, R.layout.dialog_hide_information, null)
        setContentView(view)
        setCancelable(true)
        setCanceledOnTouchOutside(true)
        val ColorDrawable = ColorDrawable(0x33000000)
        window?.setBackgroundDrawable(ColorDrawable)
        // -1 is MATCH_PARENT for both width and height, so the dialog fills the window.
        window?.setLayout(-1, -1)
        window?.setWindowAnimations(R.style.popwindow_anim_style)
        initView()
    }

    fun initView() {
        view.findViewById<TextView>(R.id.see_btn).setOnClickListener(this)
        view.findViewById<TextView>(R.id.no_interested_btn).setOnClickListener(this)
        view.findViewById<View>(R.id.cancel_btn).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        // Runs for every button, cancel included, before any callback.
        dismiss()
        when (v?.id) {
            R.id.see_btn -> {
                mListener.hideInfoClick(mPositon, 1)
            }
            R.id.no_interested_btn -> {
                mListener.hideInfoClick(mPositon, 0)
            }
        }
    }

    interface HideInfoListener {
        fun hideInfoClick(positon: Int, id: Int)
    }
}
