/*
 * Builds, once in init, a non-cancelable AlertDialog around an inflated custom layout, and exposes
 * its cancel and confirm buttons so callers can attach listeners. showMessage replaces the text
 * and shows the dialog only when it is hidden. dismiss hides it only when it is visible, so
 * repeated calls to either have no further effect.
 */
package com.ralrovel.ft.diagnose.view

import android.app.AlertDialog
import android.content.Context
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.ralrovel.ft.diagnose.R

class BackDialog(mContext: Context) {
    private var dialog: AlertDialog? = null
    private var messageView: TextView? = null
    var cancelButton: Button? = null
    var confirmButton: Button? = null

    init {
        val builder = AlertDialog.Builder(mContext)
        val view = View.inflate(mContext, R.layout.back_dialog_layout, null)
        messageView = view.findViewById(R.id.message)
        cancelButton = view.findViewById(R.id.btn_cancel)
        confirmButton = view.findViewById(R.id.btn_confirm)
        dialog = builder.create()
        dialog?.setCancelable(false)
        // A transparent window background leaves only the layout's own drawing visible.
        dialog?.getWindow()?.setBackgroundDrawableResource(android.R.color.transparent);
        dialog?.setView(view, 0, 0, 0, 0)
    }

    fun showMessage(message: String) {
        messageView?.text = message
        if (!dialog!!.isShowing) {
            dialog?.show()
        }
    }

    fun dismiss() {
        if (dialog!!.isShowing) {
            dialog?.dismiss()
        }
    }
}
