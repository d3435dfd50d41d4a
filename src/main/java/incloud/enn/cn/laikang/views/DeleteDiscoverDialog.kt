/*
 * Shows a confirm/cancel dialog whose notice text the caller can set. Both buttons close the
 * dialog, and only confirm then calls the listener. The layout is inflated in onCreate, so the
 * buttons and the notice text exist only once the dialog has been shown.
 */
package incloud.enn.cn.laikang.views

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView

import incloud.enn.cn.laikang.R

class DeleteDiscoverDialog(context: Context?, themeResId: Int) : Dialog(context, themeResId) {

    private lateinit var view: View
    private var confirmBtn: Button? = null
    private var cancelBtn: Button? = null
    /**
     * May stay null, in which case confirm only dismisses.
     */
    var listener: DeleteDiscoverDialogListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        view = View.inflate(context, R.layout.del_discover_dialog_layout, null)

        confirmBtn = view.findViewById(R.id.btn_confirm)
        confirmBtn?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                dismiss()
                listener?.confirm()
            }
        })
        cancelBtn = view.findViewById(R.id.btn_cancel)
        cancelBtn?.setOnClickListener(object: View.OnClickListener {
            override fun onClick(v: View?) {
                dismiss()
            }
        })

        setContentView(view)
        setCancelable(true)
        setCanceledOnTouchOutside(true)
    }

    /**
     * Reads the view set in onCreate, so calling this before the dialog is first shown finds the
     * lateinit view unset.
     */
    fun setText(text: String) {
        val textView = view.findViewById(R.id.notice_text) as TextView
        textView.text = text
    }

    interface DeleteDiscoverDialogListener {
        fun confirm()
    }
}
