/*
 * Draws an icon above a small label and switches both between a selected and a normal look.
 * Setting cheakd redraws at once. initIcon stores the two image resources and the two colour
 * resources, then redraws; until it runs, all of them are 0 and nothing is applied.
 */
package incloud.enn.cn.laikang.views

import android.content.Context
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

/**
 * 底部导航的一个 Tab：图标加文字，cheakd 切换选中/未选中的图标和文字颜色。
 */
class TabSwitchLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {
    private val icon = ImageView(context)
    private val label = TextView(context)
    private var pressedRes = 0
    private var normalRes = 0
    private var checkedColorRes = 0
    private var normalColorRes = 0

    var cheakd: Boolean = false
        set(value) {
            field = value
            refresh()
        }

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER
        label.textSize = 11f
        addView(icon)
        addView(label)
    }

    fun initIcon(pressedRes: Int, normalRes: Int, text: String, checkedColorRes: Int, normalColorRes: Int) {
        this.pressedRes = pressedRes
        this.normalRes = normalRes
        this.checkedColorRes = checkedColorRes
        this.normalColorRes = normalColorRes
        label.text = text
        refresh()
    }

    private fun refresh() {
        val res = if (cheakd) pressedRes else normalRes
        val color = if (cheakd) checkedColorRes else normalColorRes
        // A resource id of 0 is skipped, so an unset image or colour leaves the view as it was.
        if (res != 0) icon.setImageResource(res)
        // Colours are resource ids and are resolved through the context on each redraw.
        if (color != 0) label.setTextColor(ContextCompat.getColor(context, color))
    }
}
