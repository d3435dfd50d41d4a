/*
 * A non-cancelable dialog whose whole content is a ProgressBar drawn as a DoubleBounce spinner in
 * main_green. Back presses and outside taps are ignored, so callers must dismiss it themselves.
 */
package com.ralrovel.ft.diagnose.view

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.widget.ProgressBar

import com.ralrovel.ft.diagnose.R
import com.github.ybq.android.spinkit.style.DoubleBounce

class LoadDialog(context: Context?, themeResId: Int) : Dialog(context, themeResId) {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val progressBar = ProgressBar(context)
        val progressStyle = DoubleBounce()
        // A null context throws here.
        progressStyle.setColor(context!!.getResources().getColor(R.color.main_green))
        progressBar.setIndeterminateDrawable(progressStyle)
        setContentView(progressBar)
        setCancelable(false)
        setCanceledOnTouchOutside(false)
    }
}
