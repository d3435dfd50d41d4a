/*
 * Serves as the module's index page: it lists services, shows an open or not-open label for each,
 * and routes taps. The labels depend on whether the logged-in user's orgCode equals "100002" and
 * on applyStatus, which onResume refreshes through UserApplyPresenter and its onFindUserApply
 * callback. A tap goes to login when no one is logged in, to PerfectNameActivity for result 1001
 * when the org code differs, and otherwise to the doctor list or the exam-record web page. Both
 * presenters are created lazily and released in onDestroy.
 */
package com.cydenor.enn.cnmodule.neikeng.activitys

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.cydenor.enn.cnmodule.neikeng.R
import com.cydenor.enn.cnmodule.neikeng.activitys.presenter.PerfectInfoPresenter
import com.cydenor.enn.cnmodule.neikeng.activitys.presenter.UserApplyPresenter
import com.cydenor.enn.cnmodule.neikeng.activitys.view.PerfectInfoView
import com.cydenor.enn.cnmodule.neikeng.activitys.view.UserApplyView
import com.cydenor.enn.cnmodule.neikeng.activitys.response.PerfectInfoResData
import com.cydenor.enn.cnmodule.neikeng.views.MsgDialog
import incloud.enn.cn.commonlib.BaseActivity
import incloud.enn.cn.commonlib.BaseApplication
import incloud.enn.cn.commonlib.utils.ConfigManager
import incloud.enn.cn.commonlib.utils.DeviceUtil
import org.jetbrains.anko.textColor

class NeiKengIndexActivity : BaseActivity(), PerfectInfoView, UserApplyView {

    var mPresenter: UserApplyPresenter? = null
    var mInfoPresenter: PerfectInfoPresenter? = null

    /**
     * Starts at 2 rather than 0, so until the server reports 0 the doctor label reads "开通中" and
     * getUserApply keeps querying.
     */
    var applyStatus = 2

    var agencyName: String = ""

    override fun isKeepFullScreen(): Boolean? {

        return keepFullScreen()
    }

    override fun getToolBarResID(): Int {
        return R.layout.niekeng_classical_title_layout
    }

    override fun setTitleColor(): Int {
        return R.color.white
    }

    override fun getMainContentResId(): Int {
        return R.layout.activity_neikeng_index
    }

    fun keepFullScreen(): Boolean {

        return false
    }


    override fun afterView() {
        initView()
    }

    fun initView() {

        // Falls back to the sample centre name when the extra is missing or empty.
        agencyName = intent.getStringExtra("agencyName") ?: ""
        if (TextUtils.isEmpty(agencyName)) agencyName = "示例医疗中心"

        findViewById<TextView>(R.id.title_classical_name).text = agencyName
        findViewById<View>(R.id.title_classical_lin).visibility = View.INVISIBLE

        findViewById<ImageView>(R.id.title_classical_left).setOnClickListener {

            finish()
        }

        findViewById<RelativeLayout>(R.id.phr_layout).setOnClickListener {
            onClickView(1)
        }

        findViewById<RelativeLayout>(R.id.doctor_layout).setOnClickListener {
            onClickView(2)
        }

        findViewById<RelativeLayout>(R.id.no_public_layput).setOnClickListener {
            mContext.startActivity(Intent(mContext, NeiKengNopublicActivity::class.java))
        }

        findViewById<RelativeLayout>(R.id.neikeng_elegance_layout).setOnClickListener {

            var intent = Intent(mContext, NeiKengEleganceActivity::class.java)
            // This is the same org code that initStatusView and onClickView compare against.
            intent.putExtra("orgCode", "100002")
            mContext.startActivity(intent)

        }

        initStatusView()

    }

    private fun initStatusView() {

        // With no login info the safe call yields null, so open is false and both labels read
        // "未开通".
        val open = BaseApplication.getLoginInfo()?.orgCode == "100002"

        if (open) {

            findViewById<TextView>(R.id.phr_status).text = "已开通"
            findViewById<TextView>(R.id.phr_status).textColor = resources.getColor(R.color.main_green)

            // Only 0 counts as signed; any other value, including the initial 2, shows the pending
            // label.
            if( applyStatus == 0 ){
                findViewById<TextView>(R.id.doctor_status).text = "已签约"
                findViewById<TextView>(R.id.doctor_status).textColor = resources.getColor(R.color.main_green)
            }else{
                findViewById<TextView>(R.id.doctor_status).text = "开通中"
                findViewById<TextView>(R.id.doctor_status).textColor = resources.getColor(R.color.colors_2ecd93_50)
            }

        } else {

            findViewById<TextView>(R.id.phr_status).text = "未开通"
            findViewById<TextView>(R.id.phr_status).textColor = resources.getColor(R.color.colors_f19149)

            findViewById<TextView>(R.id.doctor_status).text = "未开通"
            findViewById<TextView>(R.id.doctor_status).textColor = resources.getColor(R.color.colors_f19149)

        }

    }

    /**
     * The server's status replaces the local value, and the labels are redrawn right away.
     */
    override fun onFindUserApply(applyStatus: Int) {
        this.applyStatus = applyStatus
        initStatusView()
    }

    override fun onResume() {
        super.onResume()
        getUserApply()
    }

    fun getUserApply() {
        // This runs on every resume but stops once applyStatus is 0, so a signed user triggers no
        // more status checks; the presenter is built on first use only.
        if (BaseApplication.getLoginInfo() != null && applyStatus != 0  ) {
            if (mPresenter == null) mPresenter = UserApplyPresenter(mContext, this)
            mPresenter?.let {
                it.checkUserApply(BaseApplication.getLoginInfo()?.id!!)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // When PerfectNameActivity returns RESULT_OK for request 1001, the labels are recomputed
        // from the login info as it now stands.
        if (resultCode == Activity.RESULT_OK && requestCode == 1001) {
            initStatusView()
        }

    }

    /**
     * type 1 is the health-record row and type 2 is the doctor row; type is only checked after
     * both login and org code have passed.
     */
    fun onClickView(type: Int) {


        if (BaseApplication.getLoginInfo() == null) {
            startActivity("incloud.enn.cn.laikang.activities.login.LoginActivity")
        } else if (BaseApplication.getLoginInfo()?.orgCode != "100002") {

            startPerfextActiviy()

        } else if (type == 2) {

            if (applyStatus == 0 ) {

                startActivity("incloud.enn.cn.laikang.activities.doctor.DoctorListActivity")

            } else {

                showDialog()

                // The info presenter is created lazily, like mPresenter, and the loading dialog is
                // already showing when its request goes out.
                if (mInfoPresenter == null) mInfoPresenter = PerfectInfoPresenter(mContext, this)
                mInfoPresenter?.let {
                    it.getPerfectInfo(BaseApplication.getLoginInfo()?.id!!)
                }

            }

        } else {

            startPhrActivity()

        }

    }


    override fun onPerfectInfoSucess(sucess: Boolean, data: PerfectInfoResData) {

    }

    /**
     * This dismisses the loading dialog and shows the sample confirmation on success or the
     * server's error text on failure.
     */
    override fun onUserApplySucess(sucess: Boolean, errMsg: String) {
        dismissDialog()
        showMsgDialog(if (sucess) "示例医疗中心会为您开通服务，请耐心等待。\n如有问题，请联系示例医疗中心管理员进行咨询 0000-00000000" else errMsg, false)
    }

    fun showMsgDialog(msg: String, isFinish: Boolean) {

        // Tapping the dialog calls getUserApply again, so the status labels can update without
        // leaving the screen.
        val dialog = MsgDialog(mContext, R.style.custom_dialog, msg, object : MsgDialog.MsgDialogListener {
            override fun onClick() {
                getUserApply()
            }
        })
        dialog.show()
    }

    fun startPerfextActiviy() {

        startActivityForResult(Intent(mContext, PerfectNameActivity::class.java), 1001)



    }

    fun startActivity(className: String) {

        // The intent comes from getJumpIntent using a class name, and the caller's orgCode is
        // attached; if no activity matches, the exception is only printed and the user stays here.
        var intent = getJumpIntent(className)
        intent.putExtra("orgCode", BaseApplication.getLoginInfo()?.orgCode)
        try {
            mContext.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            e.printStackTrace()
        }


    }


    /**
     * 跳转到镜象页
     */
    fun startPhrActivity() {

        val userInfo =  BaseApplication.getLoginInfo()

        val intent = getJumpIntent("incloud.enn.cn.laikang.activities.health.assessment.AssessmentActivity")



        // The query string is built from config keys mirrorUrl, appKey and appSecret plus the user
        // id (sent as both userId and queryUid), the token (empty when null) and the device id.
        val url = "${ConfigManager.getConfig("mirrorUrl")}medicalRecord?appKey=${ConfigManager.getConfig("appKey")}&appSecrect=${ConfigManager.getConfig("appSecret")}&userId=${userInfo?.id}&userType=1&userToken=${userInfo?.userToken ?: ""}&isShowSelfAdd=0&deviceToken=${DeviceUtil.getDeviceId(this)}&queryUid=${userInfo?.id}"

        intent.putExtra("url", url)
        intent.putExtra("title", "体检记录列表")

        try {
            mContext.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            e.printStackTrace()
        }
    }


    /**
     * mPresenter is unsubscribed and mInfoPresenter detached; either may still be null if its flow
     * was never used.
     */
    override fun onDestroy() {
        super.onDestroy()
        mPresenter?.unsubscribe()
        mInfoPresenter?.detach()
    }
}
