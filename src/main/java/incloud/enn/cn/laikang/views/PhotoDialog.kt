/*
 * Full-window dialog offering camera, photo library or cancel, and passing the choice to an
 * optional SelectPhotoListener. The camera and photo buttons call the listener before dismissing,
 * and cancel only dismisses. initView finds the buttons through the dialog's own findViewById, so
 * it needs setContentView to have run first, as it does in onCreate.
 */
package incloud.enn.cn.laikang.views

import android.app.Dialog
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.widget.TextView

import incloud.enn.cn.laikang.R

class PhotoDialog(context: Context?, themeResId: Int) : Dialog(context, themeResId) {

    /**
     * Set this before the user taps. If it is null, camera and photo taps just close the dialog.
     */
    var mListener: SelectPhotoListener? = null
    lateinit var view: View

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        view = View.inflate(context, R.layout.dialog_photo, null)
        setContentView(view)
        setCancelable(true)
        setCanceledOnTouchOutside(true)
        val ColorDrawable = ColorDrawable(0x33000000)
        window?.setBackgroundDrawable(ColorDrawable)
        // -1 is MATCH_PARENT for width and height.
        window?.setLayout(-1, -1)
        window?.setWindowAnimations(R.style.popwindow_anim_style)
        initView()
    }

    private fun initView() {
        findViewById<TextView>(R.id.btn_camera).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                mListener?.onCamera()
                dismiss()
            }
        })
        findViewById<TextView>(R.id.btn_photo).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                mListener?.onPhoto()
                dismiss()
            }
        })
        findViewById<TextView>(R.id.btn_cancel).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                dismiss()
            }
        })

    }

    interface SelectPhotoListener {
        fun onCamera()
        fun onPhoto()
    }

}
