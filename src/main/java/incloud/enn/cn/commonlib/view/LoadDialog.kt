/*
 * Shows a dialog whose only content is a progress bar spinning with a DoubleBounce animation
 * colored main_green.
 */
package incloud.enn.cn.commonlib.view

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.widget.ProgressBar

import com.github.ybq.android.spinkit.style.DoubleBounce

import incloud.enn.cn.commonlib.R

class LoadDialog(context: Context?, themeResId: Int) : Dialog(context, themeResId) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val progressBar = ProgressBar(context)
        val doubleBounce = DoubleBounce()
        doubleBounce.setColor(context.resources.getColor(R.color.main_green))
        progressBar.indeterminateDrawable = doubleBounce
        setContentView(progressBar)
        // Neither the back key nor an outside touch closes this dialog, so the caller must call
        // dismiss.
        setCancelable(false)
        setCanceledOnTouchOutside(false)
    }
}
