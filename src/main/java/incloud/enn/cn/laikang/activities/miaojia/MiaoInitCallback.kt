/*
 * Logs the Miao SDK initialization result: a fixed message on success, or the error text on
 * failure.
 */
package incloud.enn.cn.laikang.activities.miaojia

import cn.jalvovio.lib.listeners.MiaoInitListener

import incloud.enn.cn.commonlib.utils.LogUtil

/**
 *@Description :秒加初始化回调
 */
class MiaoInitCallback : MiaoInitListener {

    override fun onSuccess() {
       LogUtil.e("注册成功")
    }

    override fun onError(errorCode: Int, error: String?) {
        LogUtil.e("失败$error")
    }

}
