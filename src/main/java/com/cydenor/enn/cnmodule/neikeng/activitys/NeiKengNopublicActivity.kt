/*
 * Shows a static page for a public account: it sets the title, wires the back arrow to finish, and
 * takes a string resource whose part from "晋江" through "卫生院" is coloured with a ClickableSpan.
 */
package com.cydenor.enn.cnmodule.neikeng.activitys

import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.cydenor.enn.cnmodule.neikeng.R
import incloud.enn.cn.commonlib.BaseActivity

class NeiKengNopublicActivity : BaseActivity(){


    override fun isKeepFullScreen(): Boolean? {

        return keepFullScreen()
    }

    override fun getToolBarResID(): Int {
        return R.layout.niekeng_classical_title_layout
    }

    override fun setTitleColor(): Int {
        return R.color.white
    }

    override fun getMainContentResId(): Int {
        return R.layout.activity_neikeng_nopublic
    }

    fun keepFullScreen(): Boolean {

        return false
    }


    override fun afterView() {
        initView()
    }

    fun initView() {

        findViewById<TextView>(R.id.title_classical_name).text = "微信公众号"

        findViewById<ImageView>(R.id.title_classical_left).setOnClickListener {

            finish()

        }

        var text = getString(R.string.neikeng_weixin_msg)

        val ssb = SpannableStringBuilder(text)

        val span1 = object : ClickableSpan() {
            override fun onClick(widget: View?) {

            }

            override fun updateDrawState(ds: TextPaint?) {
                // Only the colour is set and super is not called, so the span does not pick up the
                // default link underline or link colour.
                ds?.color = resources.getColor(R.color.colors_f19149)
            }
        }


        // indexOf("卫生院") + 3 moves past the three characters of that word, so the span ends right
        // after it; EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge out of the span.
        ssb.setSpan(span1, text.indexOf("晋江"), text.indexOf("卫生院") + 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)


        // A ClickableSpan receives taps only when the TextView uses LinkMovementMethod.
        findViewById<TextView>(R.id.tv_text).movementMethod = LinkMovementMethod.getInstance()
        findViewById<TextView>(R.id.tv_text).text = ssb

    }



}
