/*
 * Click handler for one picture tile. It posts a DiscoverAddPicEvent with the tile's bean and
 * adapter position on the default EventBus and leaves the response to subscribers.
 */
package incloud.enn.cn.laikang.activities.discover.adapter

import android.view.View

import incloud.enn.cn.laikang.activities.discover.bean.DiscoverPublishPicBean
import incloud.enn.cn.laikang.activities.discover.event.DiscoverAddPicEvent

import org.greenrobot.eventbus.EventBus

internal class AddPicClickListener(bean: DiscoverPublishPicBean, position: Int) : View.OnClickListener {

    private val bean = bean
    private val position = position

    override fun onClick(v: View?) {
        val event = DiscoverAddPicEvent(bean, position)
        EventBus.getDefault().post(event)
    }

}
