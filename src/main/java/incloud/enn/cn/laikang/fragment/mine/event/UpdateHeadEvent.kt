package incloud.enn.cn.laikang.fragment.mine.event

import android.content.Intent
import incloud.enn.cn.laikang.util.NotProguard

/**
 * 说明：修改头像事件
 */
@NotProguard
class UpdateHeadEvent(var requestCode: Int,var resultCode: Int,var data: Intent?)
