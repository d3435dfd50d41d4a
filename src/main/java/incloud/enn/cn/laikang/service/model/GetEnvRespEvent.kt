/*
 * Extends ApiResult with a mutable EnvBean reference that starts out null.
 */
package incloud.enn.cn.laikang.service.model

import incloud.enn.cn.laikang.activities.mirror.beans.EnvBean

class GetEnvRespEvent : ApiResult() {
    var env: EnvBean? = null
}
