/*
 * Feeds a wheel picker its string options, reading each item and the item count directly from the
 * backing list.
 */
package incloud.enn.cn.laikang.views.optionDialog

import com.contrarywind.adapter.WheelAdapter

class OptionAdapter(var data: MutableList<String> = mutableListOf()) : WheelAdapter<String> {

    override fun getItem(index: Int): String {
        return data[index]
    }

    override fun getItemsCount(): Int {
        return data.size
    }

    override fun indexOf(o: String?): Int {
        return 0
    }

}
