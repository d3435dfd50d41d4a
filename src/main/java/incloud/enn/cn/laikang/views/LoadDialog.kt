package incloud.enn.cn.laikang.views

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.widget.ProgressBar

import com.github.ybq.android.spinkit.c.b_2

import incloud.enn.cn.laikang.R

class LoadDialog(context: Context?, themeResId: Int) : Dialog(context, themeResId) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val bar = ProgressBar(context)
        val drawable = b_2()
        drawable.a(context.resources.getColor(R.color.main_green))
        bar.indeterminateDrawable = drawable
        setContentView(bar)
        // Back and outside touches cannot close this dialog, so whoever shows it must call
        // dismiss() when loading ends.
        setCancelable(false)
        setCanceledOnTouchOutside(false)
    }
}
