/*
 * Scans over Bluetooth for one kind of device and hands the devices it finds to
 * SearchDeviceResultActivity. On entry it drops all SDK connections, reads the launch extras and
 * starts a scan through ScanPresenter. The presenter reports back through the ScanResultCallback
 * method onScanResult. A failed scan switches the screen to a retry state, and the bottom button
 * scans again and switches to the searching state. A successful scan turns each result map into a
 * BindModel, sends the list with typeId to the results screen, and then finishes.
 */
package incloud.enn.cn.laikang.activities.miaojia

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.support.v4.app.Fragment
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import cn.jalvovio.lib.MiaoApplication

import com.github.ybq.android.spinkit.SpinKitView

import incloud.enn.cn.commonlib.BaseActivity
import incloud.enn.cn.laikang.R
import incloud.enn.cn.laikang.activities.miaojia.bean.BindModel
import incloud.enn.cn.laikang.activities.miaojia.presenter.ScanPresenter
import incloud.enn.cn.laikang.activities.miaojia.view.ScanResultCallback

class MiaoBluConnectActivity : BaseActivity(), ScanResultCallback {

    /**
     * The presenter is built in initAdapterAndPre with this activity as its callback. Until then,
     * the button's safe call does nothing.
     */
    var mPresenter: ScanPresenter? = null
    private var typeId: Int = 0
    private lateinit var deviceSn: String
    private lateinit var deviceName: String
    private lateinit var devcieId: String


    override fun isKeepFullScreen(): Boolean {
        return false
    }

    override fun getToolBarResID(): Int {
        return R.layout.public_activity_title
    }

    override fun getMainContentResId(): Int {
        return R.layout.activity_connect_device_layout
    }

    override fun setTitleColor(): Int {
        return R.color.title_bg_color
    }

    override fun afterView() {
        // Every existing SDK device connection is dropped before a new scan begins.
        MiaoApplication.getMiaoHealthManager().disConnectAll();
        typeId = intent.getIntExtra("typeId", 0)
        devcieId = intent.getStringExtra("devcieId")
        deviceSn = intent.getStringExtra("deviceSn")
        deviceName = intent.getStringExtra("deviceName")
        initTitle()
        initAdapterAndPre()

    }

    private fun initTitle() {
        val title_name = findViewById<TextView>(R.id.title_name)
        title_name.text = "连接设备"
        // The button acts as retry: it starts a new scan and disables itself through
        // changeView(false), staying disabled until a failure re-enables it.
        findViewById<Button>(R.id.bottom_button).setOnClickListener {
            mPresenter?.startScan(devcieId, deviceSn)
            changeView(false)
        }

        findViewById<ImageView>(R.id.cancel).setOnClickListener { finish() }
    }

    private fun initAdapterAndPre() {
        mPresenter = ScanPresenter(this)
        // The first scan starts on entry without calling changeView, so the screen starts in
        // whatever state the layout defines.
        mPresenter?.startScan(devcieId, deviceSn)
    }


    /**
     * When isSuccess is false the data is ignored and only the retry state is shown. When it is
     * true, every map becomes one BindModel, so an empty list still opens the results screen with
     * no entries.
     */
    override fun onScanResult(data: List<HashMap<String, String>>, isSuccess: Boolean) {

        if (!isSuccess) {
            changeView(true)
        } else {
            val intent = Intent(mContext, SearchDeviceResultActivity::class.java)
            val blu_list = ArrayList<BindModel>();

            data.forEach {

                blu_list.add(BindModel().apply {
                    this.deviceSn = this@MiaoBluConnectActivity.deviceSn
                    this.deviceID = this@MiaoBluConnectActivity.devcieId
                    // A map such as name "X", mac "AA:BB" gives deviceName "X" and deviceNo
                    // "AA:BB". Missing keys fall back to the placeholder name and "default".
                    // deviceRealName keeps the name passed at launch.
                    this.deviceName = it["name"] ?: "未知设备"
                    this.deviceNo = it["mac"] ?: "default"
                    this.deviceRealName = this@MiaoBluConnectActivity.deviceName
                })
            }
            intent.putExtra("typeId", typeId)
            // putParcelableArrayListExtra only compiles if BindModel is Parcelable.
            intent.putParcelableArrayListExtra("blu_list", blu_list)
            startActivity(intent)
            // Finishing here means that pressing back on the results screen skips this scan
            // screen.
            finish()
        }

    }

    private fun changeView(searchFaild: Boolean) {
        // The two branches set the spinner and the error icon to opposite visibilities, so only
        // one of them is ever shown.
        if (searchFaild) {

            findViewById<TextView>(R.id.notice_text).text = "未连接到设备"
            findViewById<Button>(R.id.bottom_button).text = "重试"
            findViewById<Button>(R.id.bottom_button).isEnabled = true
            findViewById<SpinKitView>(R.id.spin_kit).visibility = View.INVISIBLE
            findViewById<ImageView>(R.id.error_icon).visibility = View.VISIBLE;

        } else {
            findViewById<TextView>(R.id.notice_text).text = "设备搜索中"
            findViewById<Button>(R.id.bottom_button).text = "设备绑定中"
            findViewById<Button>(R.id.bottom_button).isEnabled = false
            findViewById<SpinKitView>(R.id.spin_kit).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.error_icon).visibility = View.INVISIBLE;

        }
    }




    companion object {
        fun start(fragment: Fragment, devcieId: String, deviceSn: String, deviceName: String, typeId: Int) {
            launch(fragment.context!!, devcieId, deviceSn, deviceName, typeId)
        }

        fun start(activity: Activity, devcieId: String, deviceSn: String, deviceName: String, typeId: Int) {
            launch(activity, devcieId, deviceSn, deviceName, typeId)
        }

        fun start(context: Context, devcieId: String, deviceSn: String, deviceName: String, typeId: Int) {
            launch(context, devcieId, deviceSn, deviceName, typeId)
        }

        /**
         * Writes the same four extra keys that afterView reads, including the "devcieId" spelling.
         */
        private fun launch(ctx: Context, deviceID: String, deviceSn: String, deviceName: String, typeId: Int) {
            val intent = Intent(ctx, MiaoBluConnectActivity::class.java)
            intent.putExtra("devcieId", deviceID)
            intent.putExtra("deviceSn", deviceSn)
            intent.putExtra("deviceName", deviceName)
            intent.putExtra("typeId", typeId)
            ctx.startActivity(intent)
        }

    }

}
