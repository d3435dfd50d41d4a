package com.ralrovel.ft.diagnose.bean

import incloud.enn.cn.commonlib.utils.NotProguard

/** The questionnaire of getDiagnosis.action: its trace id and the items to answer. */
@NotProguard
class DiagnoseResBean {
    class DataBeanX {
        var traceId: String? = null
        var askingItemList: List<AskingItemListBean>? = null

        class AskingItemListBean {
            var code: String? = null
            var content: String? = null
        }
    }
}
