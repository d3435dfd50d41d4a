package com.ralrovel.ft.diagnose.bean

import incloud.enn.cn.commonlib.utils.NotProguard

/** The report of getAskIng.action; the page reads it from the raw answer, so no member is read here. */
@NotProguard
class DiagnoseAskingResBean {
    class AskingData
}
