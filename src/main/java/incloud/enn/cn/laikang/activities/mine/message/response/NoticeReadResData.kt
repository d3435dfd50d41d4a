/*
 * Response type for marking a notice read; it adds nothing to EnnResponseData.
 */
package incloud.enn.cn.laikang.activities.mine.message.response

import incloud.enn.cn.commonlib.retrofit.bean.EnnResponseData

class NoticeReadResData : EnnResponseData() {

}
