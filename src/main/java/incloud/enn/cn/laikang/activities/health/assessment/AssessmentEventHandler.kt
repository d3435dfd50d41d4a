/*
 * Registers with EventUtil when built and stays registered until unregister, passing each
 * DeviceReturnEvent to its listener's onUpdate.
 */
package incloud.enn.cn.laikang.activities.health.assessment

import incloud.enn.cn.laikang.util.EventUtil

import org.greenrobot.eventbus.Subscribe

class AssessmentEventHandler {

    var view: AssessmentListener
    constructor(view: AssessmentListener) {
        this.view = view
        EventUtil.register(this)
    }

    fun unregister() {
        EventUtil.unRegister(this)
    }

    @Subscribe
    fun onEvent(event: DeviceReturnEvent) {
        view.onUpdate()
    }
}
