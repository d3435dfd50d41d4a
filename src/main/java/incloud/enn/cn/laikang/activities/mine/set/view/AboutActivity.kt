/*
 * About screen that shows the installed version name and lets the user check for updates through a
 * HomePresenter. A newer version reported through needUpdate opens a CheckAppDialog. Its single
 * button either closes the dialog or starts the APK download, depending on its current label. The
 * presenter is created in afterView and its event registration is released in onDestroy.
 */
package incloud.enn.cn.laikang.activities.mine.set.view

import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import incloud.enn.cn.commonlib.BaseActivity
import incloud.enn.cn.commonlib.utils.PackageUtil
import incloud.enn.cn.laikang.R
import incloud.enn.cn.laikang.activities.home.HomePresenter
import incloud.enn.cn.laikang.activities.home.HomeView
import incloud.enn.cn.laikang.activities.login.response.CheckVersionBean
import incloud.enn.cn.laikang.receiver.MsgModel
import incloud.enn.cn.laikang.views.CheckAppDialog

/**
 * 关于界面
 */
class AboutActivity : BaseActivity(), HomeView {

    lateinit var mPresenter:HomePresenter
    var dialog: CheckAppDialog?=null

    override fun getToolBarResID(): Int {
        return R.layout.classical_title_layout
    }

    override fun getMainContentResId(): Int {
        return R.layout.about_activity
    }

    override fun setTitleColor(): Int {
        return R.color.title_bg_color
    }

    override fun afterView() {
        // The presenter is created before initView so that the check-version button listener
        // already has it.
        mPresenter= HomePresenter(mContext,this)
        initTitle()
        initView()
    }

    private fun initTitle(){
        findViewById<ImageView>(R.id.title_classical_left).setOnClickListener { finish() }
        val title=findViewById<TextView>(R.id.title_classical_name)
        title.text=getString(R.string.text_about)
    }

    private fun initView(){
        val version=findViewById<TextView>(R.id.tv_version)
        version.text= PackageUtil.getVersionName(this)
        findViewById<Button>(R.id.btn_check_version)
            .setOnClickListener {
                checkVersion()
            }
    }

    override fun goDiscover() {
    }

    override fun isKeepFullScreen(): Boolean {
        return false
    }

    override fun showPushValue(msg: MsgModel) {
    }

    override fun loginSuccess() {
    }

    /**
     * A dialog is shown only when the server version code is strictly greater, so latestVersion 12
     * against installed 11 prompts, while 11 against 11 does nothing.
     */
    override fun needUpdate(bean: CheckVersionBean) {
        if(bean.latestVersion>PackageUtil.getVersionCode(mContext)){
            dialog = CheckAppDialog(mContext, R.style.custom_dialog, View.OnClickListener {
                // The button's label encodes the dialog state: after a failed or finished download
                // a tap just closes the dialog, and any other label switches it to the downloading
                // view and starts the download from bean.updateUrl.
                if (dialog?.go_to_update?.text == "下载失败") {
                    dialog?.dismiss()
                }else if(dialog?.go_to_update?.text=="下载完成"){
                    dialog?.dismiss()
                } else {
                    dialog?.changeToDown()
                    mPresenter.downloadApk(bean.updateUrl)
                }

            })
            dialog?.show()
            dialog?.setNoticeValue(bean.content)
            // Only force equal to 1 marks the update as mandatory; any other value leaves the
            // dialog optional.
            if(bean.force==1) {
                dialog?.isForce(true)
            }
        }
    }

    /**
     * 检查版本
     */
    private fun checkVersion(){
        mPresenter.checkAppVersion()
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter.unregisterEvents()
    }
}
