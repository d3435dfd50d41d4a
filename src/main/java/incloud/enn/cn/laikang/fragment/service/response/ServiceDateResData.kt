/*
 * Response whose data is a plain list of strings, given at construction.
 */
package incloud.enn.cn.laikang.fragment.service.response

import incloud.enn.cn.commonlib.retrofit.bean.EnnResponseData

class ServiceDateResData(var data: ArrayList<String>) : EnnResponseData() {
}
