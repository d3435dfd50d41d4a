/*
 * Receives the Miao SDK init result from reInitMiao and logs either success or the error message
 * at error level.
 */
package incloud.enn.cn.laikang.activities.miaojia

import cn.jalvovio.lib.listeners.MiaoInitListener

import incloud.enn.cn.commonlib.utils.LogUtil

class MiaoInitLogListener : MiaoInitListener {

    override fun onSuccess() {
        LogUtil.e("注册成功")
    }

    override fun onError(code: Int, message: String?) {
        LogUtil.e("失败$message")
    }

}
