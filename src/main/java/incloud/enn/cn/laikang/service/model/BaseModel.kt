package incloud.enn.cn.laikang.service.model

import incloud.enn.cn.commonlib.BaseReqEvent

/**
 * Base of the request events the services in incloud.enn.cn.laikang.service answer; posted on the default EventBus.
 */
open class BaseModel : BaseReqEvent()
