/*
 * An update prompt dialog that can switch between an update button and a download progress bar. It
 * registers with the event bus when it is created and unregisters when its window is detached.
 * Download progress arrives as ProgressHolder events. Views are bound in onCreate, so
 * setNoticeValue, isForce, changeToDown and changeToNormal work only after the dialog has been
 * shown.
 */
package incloud.enn.cn.laikang.views

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.daimajia.numberprogressbar.NumberProgressBar
import incloud.enn.cn.laikang.R
import incloud.enn.cn.laikang.activities.home.model.ProgressHolder
import incloud.enn.cn.laikang.util.EventUtil
import org.greenrobot.eventbus.Subscribe

class CheckAppDialog(context: Context?, themeResId: Int, listener: View.OnClickListener) : Dialog(context, themeResId) {

    var listener = listener
    lateinit var go_to_update: Button
    lateinit var close_update: ImageView
    lateinit var view: View
    lateinit var check_value: TextView
    lateinit var number_progress_bar: NumberProgressBar
    /**
     * Created on the constructing thread, so the progress updates posted through it run on that
     * thread's looper.
     */
    var handler: Handler = Handler()

    init {
        //注册事件总线,接收下载进度
        EventUtil.register(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        view = View.inflate(context, R.layout.check_app_dialog_layout, null)
        setContentView(view)
        initView()
        // Back presses and outside touches never close the dialog; only the close button, unless
        // isForce hid it, or the caller can close it.
        setCancelable(false)

        setCanceledOnTouchOutside(false)
    }

    private fun initView() {
        go_to_update = findViewById(R.id.go_to_update)
        close_update = findViewById(R.id.close_update)
        check_value = findViewById(R.id.check_value)
        number_progress_bar = findViewById(R.id.number_progress_bar)

        close_update.setOnClickListener {
            dismiss()
        }

        // The update button runs the caller's listener; switching to the progress bar with
        // changeToDown is up to that caller.
        go_to_update.setOnClickListener(listener)
    }

    fun setNoticeValue(value: String) {
        check_value.text = value
    }

    fun isForce(force: Boolean) {
        // The close button is hidden and disabled only when force is true.
        close_update.visibility = if (force) View.GONE else View.VISIBLE
        close_update.isEnabled = !force
    }

    fun changeToDown() {
        go_to_update.visibility = View.GONE
        number_progress_bar.visibility = View.VISIBLE
    }

    fun changeToNormal() {
        go_to_update.visibility = View.VISIBLE
        number_progress_bar.visibility = View.GONE
    }

    /**
     * Progress -1 means the download failed and 100 means it finished: both bring back the button
     * with a status text. Any other value only moves the bar, e.g. 40 sets the bar to 40.
     */
    @Subscribe
    fun onEvent(event: ProgressHolder) {
        handler.post(object : Runnable {
            override fun run() {
                if (event.progress == -1) {
                    changeToNormal()
                    go_to_update.text = "下载失败"
                } else if (event.progress == 100) {
                    changeToNormal()
                    go_to_update.text = "下载完成"
                } else {
                    number_progress_bar.setProgress(event.progress)
                }
            }

        })

    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        EventUtil.unRegister(this)
    }
}
