/*
 * A cancelable dialog that shows one notice text and two buttons. The layout is inflated and its
 * views bound only in onCreate, so showNotice and the two button-text setters work only after the
 * dialog has been created (for example after show()); calling them earlier touches uninitialized
 * lateinit properties and throws. Both buttons share the single click listener given to the
 * constructor, so that listener has to tell them apart by the clicked view.
 */
package incloud.enn.cn.industrycloud.view

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.TextView

import incloud.enn.cn.laikang.R

class NewsDialog : Dialog {
    lateinit var view: View
    lateinit var noticeText: TextView
    lateinit var leftButton: TextView
    lateinit var rightButton : TextView
    var listener : View.OnClickListener

    constructor(context: Context?,themeResId: Int, listener:View.OnClickListener) : super(context, themeResId) {
        this.listener = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        view = View.inflate(context, R.layout.news_dialog_layout, null)
        // bindViews reads from the inflated view directly, so it can run before setContentView.
        bindViews()
        setContentView(view)
        setCancelable(true)
        setCanceledOnTouchOutside(true)
    }

    fun bindViews() {
        // the notice text id comes from the push module's resources
        noticeText = view.findViewById(incloud.enn.cn.push.R.id.notice_text)
        leftButton = view.findViewById(R.id.left_button)
        rightButton = view.findViewById(R.id.right_button)

        // The same listener instance is attached to both buttons.
        leftButton.setOnClickListener(listener)
        rightButton.setOnClickListener(listener)
    }

    fun showNotice(noticeText:String) {
        this.noticeText.text = noticeText
    }

    fun setLeftButtonText(noticeText: String) {
       this.leftButton.text = noticeText
    }

    fun setRightButtonText(noticeText: String) {
        this.rightButton.text = noticeText
    }
}
