/*
 * Extends EnnResponseData with one string field, data, which defaults to empty.
 */
package com.ralrovel.ft.diagnose.response

import incloud.enn.cn.commonlib.retrofit.bean.EnnResponseData

class UploadPicResData : EnnResponseData() {

    var data: String = ""
}
