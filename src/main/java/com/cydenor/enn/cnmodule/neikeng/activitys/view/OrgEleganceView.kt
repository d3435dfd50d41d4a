package com.cydenor.enn.cnmodule.neikeng.activitys.view

import com.cydenor.enn.cnmodule.neikeng.activitys.response.OrgEleganceResData

interface OrgEleganceView {
    /**
     * Called with the server's answer, or with success false and no message when the request failed.
     */
    fun onOrgEleganceSucess(orgEleganceResData: OrgEleganceResData)
}
