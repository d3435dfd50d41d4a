/*
 * Companion helpers that copy text to the system clipboard and open a URL in whichever app handles
 * it.
 */
package incloud.enn.cn.laikang.util

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri

/**
 *
 * @note Kotlin 静态方法，通过EnnUtils.方法名调用
 *
 */
class EnnUtils {

    companion object {

        //复制文案到剪切板
        fun onCopy(context: Context,str:String?){
            //获取剪贴板管理器：
            val cm = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            // 将文本放到系统剪贴板里。
            cm.text = str
        }

        fun startBrowser(context: Context,url:String?){
            val intent = Intent()
            intent.action = Intent.ACTION_VIEW
            intent.data = Uri.parse(url)
            // The implicit ACTION_VIEW intent lets the system pick a handler; if none exists,
            // ActivityNotFoundException reaches the caller.
            context.startActivity(intent)
        }
    }

}
