/*
 * Shows a tappable verification-code label that, once tapped, greys out and counts down by one
 * each second, using a Handler that re-posts a delayed message to itself. The shared endTime value
 * drives the label text, and reaching zero notifies the listener and restores the label.
 */
package incloud.enn.cn.commonlib.view

import android.annotation.SuppressLint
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

class ValidateTextView : LinearLayout, View.OnClickListener {

    var textView: TextView? = null
    lateinit var mContext: Context
    var defaultColor = Color.parseColor("#2ecd93")
    var grayColor = Color.parseColor("#cbcbcb")
    /**
     * What-code of the countdown messages; setDefault and onDetachedFromWindow remove only
     * messages with this code.
     */
    val message = 1000

    constructor(context: Context) : super(context) {
        mContext = context
        initView()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs, 0) {
        mContext = context
        initView()
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        mContext = context
        initView()
    }

    private fun initView() {
        textView = TextView(mContext)
        // -1 is MATCH_PARENT, so the label fills this layout in both directions.
        textView?.layoutParams = ViewGroup.LayoutParams(-1, -1)
        textView?.text = "获取验证码"
        textView?.setTextColor(defaultColor)
        textView?.gravity = Gravity.CENTER
        textView?.setOnClickListener(this)
        textView?.let { addView(it) }
    }

    /**
     * Seconds left. A tap shows 60秒, each tick then shows 59秒 down to 0秒, and the tick after that
     * ends the run.
     */
    var endTime = 60

    // Counts down once per second until endTime reaches zero, then resets the view.
    @SuppressLint("HandlerLeak")
    internal var handler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if (msg.what == message) {
                if (endTime <= 0) {
                    listener?.end()
                    setDefault()
                } else {
                    endTime--
                    setTime()
                    sendEmptyMessageDelayed(message, 1000)
                }
            }
        }
    }

    internal fun setTime() {
        textView?.text = "$endTime" + "秒"
    }

    fun setDefault() {
        // Clears any pending tick first, so a reset in the middle of a countdown stops the loop
        // instead of letting an old tick keep counting from the restored 60.
        handler.removeMessages(message)
        endTime = 60
        textView?.text = "获取验证码"
        textView?.isEnabled = true
        textView?.setTextColor(defaultColor)
    }

    override fun onClick(v: View) {
        if (v == textView) {
            setTime()
            // A disabled label takes no further clicks, so a second loop cannot start until
            // setDefault enables it again.
            textView?.isEnabled = false
            textView?.setTextColor(grayColor)
            handler.sendEmptyMessageDelayed(message, 1000)
            listener?.begin()
        }
    }

    interface ValidateListener {
        fun begin()
        fun end()
    }

    var listener: ValidateListener? = null

    fun setValidateListener(listener: ValidateListener) {
        this.listener = listener
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Stops the ticks after the view is removed, so the handler no longer updates it.
        handler.removeMessages(message)
    }
}
