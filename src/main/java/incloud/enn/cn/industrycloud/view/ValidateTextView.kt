/*
 * A verification-code button built as a LinearLayout holding one centered TextView. Tapping the
 * text disables and grays it, shows the remaining seconds and posts a delayed message to the
 * handler. Each message decrements endTime and posts the next one a second later until endTime
 * reaches 0. Then the listener hears onCountdownFinished and resetButton restores the label,
 * color, enabled state and 60-second start. Detaching removes pending messages, and attaching
 * posts one again while the text is still disabled. endTime is kept, so a countdown pauses while
 * the view is detached.
 */
package incloud.enn.cn.industrycloud.view

import android.content.Context
import android.graphics.Color
import android.os.Handler
import android.os.Message
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import incloud.enn.cn.laikang.R

import org.jetbrains.anko.textColor

/**
 * 验证码按钮
 */
class ValidateTextView : LinearLayout, View.OnClickListener {

    var textView: TextView? = null
    var listener: ValidateListener? = null
    /**
     * Overridden in initAttributes by the first styled attribute when one is set.
     */
    var defaultColor = Color.parseColor("#2ecd93")
    var grayColor = Color.parseColor("#cbcbcb")
    /**
     * The `what` code used for every countdown tick; posting, removal and hasMessages all rely on
     * it.
     */
    val message = 1000
    var endTime = 60
    var mContext:Context
    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the view.
     */
    internal var handler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if (msg.what == message) {
                // Trace: a click shows "60秒", ticks show 59 down to "0秒" at 60 seconds, and the
                // tick at 61 seconds finishes the countdown.
                if (endTime <= 0) {
                    listener?.onCountdownFinished()
                    resetButton()
                } else {
                    endTime--
                    updateCountdownText()
                    sendEmptyMessageDelayed(message, 1000)
                }
            }
        }
    }

    constructor(context: Context) : super(context, null) {
        this.mContext = context
        initAttributes(null, 0)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs, 0) {
        this.mContext = context
        initAttributes(attrs, 0)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        this.mContext = context
        initAttributes(attrs, defStyleAttr)
    }

    private fun initAttributes(attrs: AttributeSet?, defStyle: Int) {
        // Reads index 0 of the styleable array and falls back to the green default; the TypedArray
        // is recycled right after.
        val a = mContext.theme.obtainStyledAttributes(
                attrs, R.styleable.ValidateTextView, defStyle, 0)

        defaultColor = a.getColor(
                0,
                defaultColor)
        a.recycle()

        textView = TextView(mContext)
        textView?.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        textView?.text = "获取验证码"
        textView?.textColor = defaultColor

        textView?.gravity = Gravity.CENTER
        textView?.setOnClickListener(this)
        this.addView(textView)
    }

    private fun updateCountdownText() {
        textView?.text = endTime.toString()+"秒"
    }

    fun resetButton() {
        // Cancels any pending tick, so a reset in the middle of a countdown stops it.
        handler.removeMessages(message)
        endTime = 60
        textView?.text = "获取验证码"
        textView?.isEnabled = true
        textView?.textColor = defaultColor
    }

    override fun onClick(view: View) {
        if (view == textView) {
            updateCountdownText()
            // Disabling blocks further taps, so no second countdown starts, and onAttachedToWindow
            // uses this flag to detect a running countdown.
            textView?.isEnabled = false
            textView?.textColor = grayColor
            handler.sendEmptyMessageDelayed(message, 1000)
            // The listener is told to send the code only after the countdown has started.
            listener?.onSendCode()
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // endTime is left untouched, so a later reattach resumes from the same second.
        handler.removeMessages(message)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Resumes a countdown that was running when the view was detached.
        if (textView?.isEnabled == false && !handler.hasMessages(message)) {
            handler.sendEmptyMessageDelayed(message, 1000)
        }
    }

    interface ValidateListener {
        fun onSendCode()
        fun onCountdownFinished()
    }

    /**
     * Same effect as assigning the public listener property directly.
     */
    fun setValidateListener(listener: ValidateListener) {
        this.listener = listener
    }
}
