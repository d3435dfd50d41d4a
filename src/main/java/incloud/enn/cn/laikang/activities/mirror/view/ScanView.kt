/*
 * Callbacks for a scan screen: a request to open scanning, then separate results for environment,
 * face and body, each with a success flag and a nullable bean.
 */
package incloud.enn.cn.laikang.activities.mirror.view

import incloud.enn.cn.laikang.activities.mirror.beans.EnvBean
import incloud.enn.cn.laikang.activities.mirror.beans.QuotaBodyBean
import incloud.enn.cn.laikang.activities.mirror.beans.QuotaResultBean

interface ScanView {
    fun openScan()
    fun onEnvResult(isSuccess: Boolean,bean:EnvBean?)
    fun onFaceResult(isSuccess: Boolean,bean:QuotaResultBean?)
    fun onBodyResult(isSuccess: Boolean,bean:QuotaBodyBean?)
}
