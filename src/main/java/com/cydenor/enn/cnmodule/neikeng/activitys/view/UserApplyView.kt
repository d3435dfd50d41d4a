package com.cydenor.enn.cnmodule.neikeng.activitys.view

interface UserApplyView {
    /**
     * The user's service application status: 0 signed, 1 applied and pending, 2 not applied.
     */
    fun onFindUserApply(applyStatus: Int)
}
