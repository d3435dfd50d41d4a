/*
 * Shows a bottom comment input in a PopupWindow over an Activity and passes non-empty text to the
 * listener. The layout is inflated and its views looked up once at construction, while each show
 * call builds a new PopupWindow around that same content view. While the popup is open the
 * activity window is dimmed, and dismissing it, from outside or after a submit, restores full
 * opacity.
 */
package incloud.enn.cn.laikang.fragment.keyboard

import android.app.Activity
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.PopupWindow
import android.widget.Toast
import incloud.enn.cn.laikang.R

class CommentPopup(var activity: Activity, var listener: CommentPopup.OnCommentSubmitListener) {

    /**
     * Inflated once in init and reused by every popup that show creates.
     */
    private var contentView: View?

    private var popupWindow: PopupWindow? = null

    private var commentEditText: EditText? = null

    private var submitButton: Button? = null

    interface OnCommentSubmitListener {
        fun onSubmit(content: String)
    }

    init {
        contentView = LayoutInflater.from(activity).inflate(R.layout.comment_popupwindow, null)
        // The lookups are nullable casts, so a missing view leaves the field null and the safe
        // calls below do nothing.
        commentEditText = contentView?.findViewById(R.id.et_comment) as EditText?
        submitButton = contentView?.findViewById(R.id.btn_submit_comment) as Button?
        commentEditText?.setHint("请输入评论内容")
    }

    fun show() {
        // Full width and content height; focusable so the edit text can take input.
        popupWindow = PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
        popupWindow?.isTouchable = true
        // The interceptor returns false, so touches are dispatched to the popup as usual.
        popupWindow?.setTouchInterceptor { _, _ -> false }
        popupWindow?.isFocusable = true
        popupWindow?.isOutsideTouchable = true
        // Resizing keeps the popup above the soft keyboard instead of under it.
        popupWindow?.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
        popupWindow?.showAtLocation(contentView, Gravity.BOTTOM, 0, 0)
        popupWindow?.setBackgroundDrawable(ColorDrawable(0))

        // Dims the whole activity window to 0.4 alpha; the dismiss listener below sets it back to
        // 1.0.
        val lp = activity.window.attributes
        lp.alpha = 0.4f //透明度
        activity.window.attributes = lp

        popupWindow?.animationStyle = R.style.popwindow_anim_style
        toggleKeyboard()

        // update applies the animation style and other settings changed after showAtLocation.
        popupWindow?.update()

        popupWindow?.setOnDismissListener {
            val lp = activity.window.attributes
            lp.alpha = 1.0f
            activity.window.attributes = lp
        }
        // Set on every show, replacing the previous listener; empty text only shows a toast and
        // leaves the popup open.
        submitButton?.setOnClickListener {
            val commentContent = commentEditText?.text.toString()
            if (TextUtils.isEmpty(commentContent)) {
                Toast.makeText(activity, "请输入评论内容", Toast.LENGTH_SHORT).show()
            } else {
                listener.onSubmit(commentContent)
                popupWindow?.dismiss()
            }
        }

    }

    /**
     * Only empties the field; the popup stays open or closed as it is.
     */
    fun clearInput() {
        commentEditText?.setText("")
    }

    fun dismiss() {
        popupWindow?.dismiss()
    }

    private fun toggleKeyboard() {
        // Toggles the soft keyboard, opening it when hidden, from a separate thread.
        object : Thread() {

            override fun run() {
                super.run()
                val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS)
            }
        }.start()
    }

}
