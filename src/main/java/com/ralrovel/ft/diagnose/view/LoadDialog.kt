package com.ralrovel.ft.diagnose.view

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.widget.ProgressBar

import com.ralrovel.ft.diagnose.DiagnoseResources
import com.github.ybq.android.spinkit.c.b_2

class LoadDialog(context: Context?, themeResId: Int) : Dialog(context, themeResId) {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val progressBar = ProgressBar(context)
        val progressStyle = b_2()
        progressStyle.a(context!!.getResources().getColor(DiagnoseResources.color.main_green))
        progressBar.setIndeterminateDrawable(progressStyle)
        setContentView(progressBar)
        setCancelable(false)
        setCanceledOnTouchOutside(false)
    }
}
