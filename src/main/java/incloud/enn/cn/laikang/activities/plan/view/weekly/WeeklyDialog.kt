/*
 * A cancellable dialog that inflates weekly_dialog_layout in onCreate and forwards taps on its
 * btn_see button to the listener supplied by the caller. Back or an outside touch also closes it.
 */
package incloud.enn.cn.laikang.activities.plan.view.weekly

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.Button
import incloud.enn.cn.laikang.R

class WeeklyDialog(context: Context?, themeResId: Int, private val clickListener: View.OnClickListener) : Dialog(context, themeResId) {

    private var contentView: View? = null
    private var seeButton: Button? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        contentView = View.inflate(context, R.layout.weekly_dialog_layout, null)
        // The safe calls mean that a missing btn_see leaves the listener unattached.
        seeButton = contentView?.findViewById<Button>(R.id.btn_see)
        seeButton?.setOnClickListener(clickListener)
        setContentView(contentView)
        setCancelable(true)
        setCanceledOnTouchOutside(true)
    }
}
