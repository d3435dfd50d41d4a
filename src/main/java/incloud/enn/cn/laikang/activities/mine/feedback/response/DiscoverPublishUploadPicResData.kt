/*
 * Upload reply with a data string that starts out empty.
 */
package incloud.enn.cn.laikang.activities.mine.feedback.response

import incloud.enn.cn.commonlib.retrofit.bean.EnnResponseData

class DiscoverPublishUploadPicResData : EnnResponseData() {
    var data: String = ""

}
