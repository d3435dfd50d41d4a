package incloud.enn.cn.laikang.activities.guide

/**
 * GuideActivity implements this so the adapter can ask it to start the storage permission request.
 */
interface GuidePermissionCallback{
    fun getPermission()
}
