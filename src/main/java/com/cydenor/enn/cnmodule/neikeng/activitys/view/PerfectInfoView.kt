package com.cydenor.enn.cnmodule.neikeng.activitys.view

import com.cydenor.enn.cnmodule.neikeng.activitys.response.PerfectInfoResData

interface PerfectInfoView {
    /**
     * Answer to a real-name submission; on failure data carries the server's code and message.
     */
    fun onPerfectInfoSucess(sucess: Boolean, data: PerfectInfoResData)

    /**
     * Answer to reading the user's application on file; errMsg is the reason when it is not.
     */
    fun onUserApplySucess(sucess: Boolean, errMsg: String)
}
