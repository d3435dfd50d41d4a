/*
 * Callback that delivers scan results as string maps plus a success flag.
 */
package incloud.enn.cn.laikang.activities.miaojia.view

import java.util.HashMap

interface ScanResultCallback {
    fun onScanResult(data: List<HashMap<String, String>>, isSuccess: Boolean)

}
