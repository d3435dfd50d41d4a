/*
 * Extends ApiResult with a nullable CheckVersionBean that is null when no argument is given.
 */
package incloud.enn.cn.laikang.service.model

import incloud.enn.cn.laikang.activities.login.response.CheckVersionBean

class CheckAppRespEvent(
        var data: CheckVersionBean? = null
) : ApiResult()
