/*
 * Builds three horizontally scrolling rows of text options, for areas, service types and sorts,
 * stacked vertically in rootView. The setters turn server beans into ServerFilterPopBean items and
 * redraw. Tapping an item only posts a ServerFilterEvent on the default EventBus; the selection
 * changes only when a caller then runs updateArea, updateType or updateSort, and it shows only
 * after refreshSelection. The update methods toggle, so passing the selected item again clears
 * that row's choice.
 */
package incloud.enn.cn.laikang.fragment.service.view

import android.content.Context
import android.graphics.Color
import android.view.View
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.TextView
import incloud.enn.cn.laikang.fragment.service.ServiceConstants
import incloud.enn.cn.laikang.fragment.service.bean.ServerFilterPopBean
import incloud.enn.cn.laikang.fragment.service.event.ServerFilterEvent
import incloud.enn.cn.laikang.fragment.service.response.ServerAreaResData
import incloud.enn.cn.laikang.fragment.service.response.ServerSortResData
import incloud.enn.cn.laikang.fragment.service.response.ServerTypeResData
import org.greenrobot.eventbus.EventBus

/**
 * 服务列表的筛选栏：区域、服务类型、排序三行选项，点选项发 ServerFilterEvent，再次点已选项取消选择。
 */
class ServiceFilterView(private val context: Context?) {
    private val areaRow = LinearLayout(context)
    private val typeRow = LinearLayout(context)
    private val sortRow = LinearLayout(context)
    private var mAreaBeans = ArrayList<ServerFilterPopBean>()
    private var mTypeBeans = ArrayList<ServerFilterPopBean>()
    private var mSortBeans = ArrayList<ServerFilterPopBean>()
    /**
     * Selections are matched by id rather than by object, so they still highlight after the option
     * lists are rebuilt.
     */
    var selectedArea: ServerFilterPopBean? = null
    var selectedType: ServerFilterPopBean? = null
    var selectedSort: ServerFilterPopBean? = null

    /**
     * rootView is built once from the three row layouts, which stay the same objects; each redraw
     * only replaces their children.
     */
    val rootView: View = LinearLayout(context).apply {
        orientation = LinearLayout.VERTICAL
        for (row in arrayOf(areaRow, typeRow, sortRow)) {
            addView(HorizontalScrollView(context).apply { addView(row) })
        }
    }

    fun getmAreaBeans(): ArrayList<ServerFilterPopBean> = mAreaBeans

    fun setAreas(data: ArrayList<ServerAreaResData.ServerAreaBean>) {
        // Rebuilding the list keeps selectedArea, so an area still present with the same id stays
        // highlighted.
        mAreaBeans = ArrayList(data.map { bean(it.id, it.areaName, ServiceConstants.EVENT_TYPES.areaFilterType()) })
        refreshSelection()
    }

    fun setTypes(data: ArrayList<ServerTypeResData.ServerTypeBean>) {
        mTypeBeans = ArrayList(data.map { bean(it.id, it.serviceName, ServiceConstants.EVENT_TYPES.typeFilterType()) })
        refreshSelection()
    }

    fun setSorts(data: ArrayList<ServerSortResData.ServerSortBean>) {
        mSortBeans = ArrayList(data.map { bean(it.id, it.sortName, ServiceConstants.EVENT_TYPES.sortFilterType()) })
        refreshSelection()
    }

    /**
     * Unlike updateArea, this always sets the area, even when it is already selected, and redraws
     * at once.
     */
    fun selectArea(bean: ServerFilterPopBean) {
        selectedArea = bean
        refreshSelection()
    }

    fun updateArea(bean: ServerFilterPopBean) {
        // Example: with area 3 selected, passing id 3 clears the choice and passing id 5 selects
        // 5. Nothing is redrawn until refreshSelection runs.
        selectedArea = if (selectedArea?.id == bean.id) null else bean
    }

    fun updateType(bean: ServerFilterPopBean) {
        selectedType = if (selectedType?.id == bean.id) null else bean
    }

    fun updateSort(bean: ServerFilterPopBean) {
        selectedSort = if (selectedSort?.id == bean.id) null else bean
    }

    fun reset() {
        selectedArea = null
        selectedType = null
        selectedSort = null
        refreshSelection()
    }

    /** 按当前选择重画三行选项 */
    fun refreshSelection() {
        fill(areaRow, mAreaBeans, selectedArea)
        fill(typeRow, mTypeBeans, selectedType)
        fill(sortRow, mSortBeans, selectedSort)
    }

    private fun fill(row: LinearLayout, beans: List<ServerFilterPopBean>, selected: ServerFilterPopBean?) {
        row.removeAllViews()
        for (b in beans) {
            // check is written back into each bean, so the beans record which item is selected;
            // with no selection, every check becomes false.
            b.check = b.id == selected?.id
            row.addView(TextView(context).apply {
                text = b.name
                // Padding is given in raw pixels, not dp.
                setPadding(24, 12, 24, 12)
                setTextColor(if (b.check) Color.parseColor("#00AEFF") else Color.parseColor("#333333"))
                // The click posts the bean and leaves this view's selection unchanged.
                setOnClickListener { EventBus.getDefault().post(ServerFilterEvent(b)) }
            })
        }
    }

    private fun bean(id: Int, name: String, type: Int) = ServerFilterPopBean().apply {
        this.id = id
        this.name = name
        this.type = type
    }
}
