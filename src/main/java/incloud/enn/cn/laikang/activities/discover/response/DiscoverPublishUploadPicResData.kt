/*
 * Image-upload response; adds a data string, empty by default, to the base.
 */
package incloud.enn.cn.laikang.activities.discover.response

import incloud.enn.cn.commonlib.retrofit.bean.EnnResponseData

class DiscoverPublishUploadPicResData : EnnResponseData() {
    var data: String = ""
}
