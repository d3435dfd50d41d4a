/*
 * Shows a full-screen dialog with a transparent background that holds a non-cyclic wheel of string
 * options. showData needs the view inflated by onCreate, so the dialog must be shown first; it
 * then stores the listener, wraps the list in a new adapter and moves the wheel back to the first
 * item. Confirm passes the selected string and its index to the listener and then dismisses;
 * cancel only dismisses.
 */
package incloud.enn.cn.laikang.views.optionDialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.TextView

import incloud.enn.cn.laikang.R
import kotlinx.android.synthetic.main.dialog_option.view.*

class OptionDialog(context: Context?, themeResId: Int) : Dialog(context, themeResId) {
    lateinit var view: View
    private var listener: OptionListener? = null
    lateinit var mAdapter: OptionAdapter

    interface OptionListener {
        fun choose(value: String, index: Int)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        view = View.inflate(context, R.layout.dialog_option, null)
        setContentView(view)
        setCancelable(true)
        setCanceledOnTouchOutside(true)
        window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window!!.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
        window!!.setWindowAnimations(R.style.popwindow_anim_style) //设置窗口弹出动画
        initView()
    }

    private fun initView() {
        view.findViewById<TextView>(R.id.confirm).setOnClickListener {
            listener?.apply {
                // The value and the index both come from the wheel's current position, so they
                // refer to the same entry.
                choose(mAdapter.getItem(view.wheel_view.currentItem), view.wheel_view.currentItem)
            }
            dismiss()
        }
        view.findViewById<TextView>(R.id.cancel).setOnClickListener {
            dismiss()
        }
        view.wheel_view.setCyclic(false)

    }

    fun showData(mData: MutableList<String>, listener: OptionListener) {
        this.listener = listener
        mAdapter = OptionAdapter(mData)
        view.wheel_view.adapter = mAdapter
        // Reset to 0 so that a selection left over from earlier data cannot point past the end of
        // the new list.
        view.wheel_view.setCurrentItem(0)
    }

}
