/*
 * Shows a cancelable notice dialog built from a layout with a message, a close icon and a confirm
 * button. Callers set the message, its gravity, the button text and a click listener. The setters
 * look up views inside the inflated layout, so they work only after onCreate has run, which
 * happens when the dialog is first shown.
 */
package incloud.enn.cn.commonlib.view

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import incloud.enn.cn.commonlib.R

class NoticeDialog(context: Context?, themeResId: Int) : Dialog(context, themeResId) {

    /**
     * Assigned in onCreate, so any setter called before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var view : View
    var mListenter: View.OnClickListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        view = View.inflate(context, R.layout.notice_dialog_layout, null)
        setContentView(view)
        setCancelable(true)
        setCanceledOnTouchOutside(true)

        view.findViewById<ImageView>(R.id.popup_cancel).setOnClickListener {
            dismiss()
        }

        // The listener runs before dismiss, and the dialog still closes when no listener is set.
        view.findViewById<TextView>(R.id.btn_confirm).setOnClickListener {
            mListenter?.onClick(it)
            dismiss()
        }
    }

    fun setText(text: String) {
        view.findViewById<TextView>(R.id.notice_text).text = text
    }

    fun setGravity(type: Int) {
        view.findViewById<TextView>(R.id.notice_text).gravity = type
    }

    fun setBtnText(text: String) {
        // An empty text hides the button instead of showing a blank label, and a later non-empty
        // call shows it again.
        if (TextUtils.isEmpty(text)) {
            view.findViewById<TextView>(R.id.btn_confirm).visibility = View.GONE
            return
        }
        view.findViewById<TextView>(R.id.btn_confirm).text = text
        view.findViewById<TextView>(R.id.btn_confirm).visibility = View.VISIBLE
    }

    fun setButtonClickListenter(listenter: View.OnClickListener?) {
        mListenter = listenter
    }
}
