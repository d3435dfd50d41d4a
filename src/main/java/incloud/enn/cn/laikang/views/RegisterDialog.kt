/*
 * Two-button dialog in which the left button only dismisses and the right button runs the click
 * listener the caller passed in. That listener is not wrapped with dismiss, so closing the dialog
 * on a right tap is up to the listener.
 */
package incloud.enn.cn.laikang.views

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.TextView

import incloud.enn.cn.laikang.R

class RegisterDialog(context: Context?, themeResId: Int, var listener: View.OnClickListener) : Dialog(context, themeResId) {

    lateinit var view: View
    lateinit var left_button : TextView
    lateinit var right_button: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        view = View.inflate(context, R.layout.register_dialog_layout, null)
        // initView reads the inflated view directly, so it can run before setContentView.
        initView()
        setContentView(view)
        setCancelable(true)
        setCanceledOnTouchOutside(true)
    }

    fun initView() {
        left_button = view.findViewById(R.id.left_button)
        right_button = view.findViewById(R.id.right_button)
        left_button.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                dismiss()
            }
        })
        right_button.setOnClickListener(listener)
    }
}
