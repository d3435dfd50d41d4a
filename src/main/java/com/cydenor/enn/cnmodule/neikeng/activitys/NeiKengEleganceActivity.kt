/*
 * Shows one organisation's profile: it reads orgCode from the launching intent, asks
 * OrgElegancePresenter for the profile while a loading dialog is up, and fills the image, title
 * and description from the reply. The presenter reports back through onOrgEleganceSucess, which
 * closes the dialog and either draws the page or shows a toast. The presenter is unsubscribed in
 * onDestroy.
 */
package com.cydenor.enn.cnmodule.neikeng.activitys

import android.text.TextUtils
import android.widget.ImageView
import android.widget.TextView
import com.cydenor.enn.cnmodule.neikeng.R
import com.cydenor.enn.cnmodule.neikeng.activitys.presenter.OrgElegancePresenter
import com.cydenor.enn.cnmodule.neikeng.activitys.view.OrgEleganceView
import com.cydenor.enn.cnmodule.neikeng.activitys.request.OrgEleganceReqData
import com.cydenor.enn.cnmodule.neikeng.activitys.response.OrgEleganceResData
import com.cydenor.enn.cnmodule.neikeng.beans.OrgEleganceBean
import incloud.enn.cn.commonlib.BaseActivity
import incloud.enn.cn.commonlib.view.PhotoView
import org.jetbrains.anko.toast

class NeiKengEleganceActivity : BaseActivity(), OrgEleganceView {


    /**
     * Created in initData and unsubscribed in onDestroy; it stays null until afterView runs.
     */
    var mPresenter: OrgElegancePresenter? = null


    var orgCode: String = ""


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
        return R.layout.activity_neikeng_elegance
    }

    fun keepFullScreen(): Boolean {

        return false
    }


    /**
     * initData starts the request before initView sets a fixed title; that title is only a
     * placeholder that initUI overwrites with orgFullName after a successful reply.
     */
    override fun afterView() {
        initData()
        initView()
    }

    fun initView() {

        findViewById<ImageView>(R.id.title_classical_left).setOnClickListener {

            finish()

        }

        findViewById<TextView>(R.id.title_classical_name).text = "示例医疗中心"


    }

    fun initData() {

        mPresenter = OrgElegancePresenter(mContext,this)

        // The index screen launches this activity with the extra "orgCode" set to "100002".
        orgCode = intent.getStringExtra("orgCode")

        showDialog()
        mPresenter?.getOrgElegance( OrgEleganceReqData(orgCode) )

    }

    /**
     * The loading dialog opened in initData is dismissed on both outcomes; on failure the server
     * message is shown, or a generic text when that message is null or empty.
     */
    override fun onOrgEleganceSucess(orgEleganceResData: OrgEleganceResData) {
        dismissDialog()

        if( orgEleganceResData.success ){
            initUI(orgEleganceResData.data.orgInfo)
        }else{
            toast(if( TextUtils.isEmpty(orgEleganceResData.message)) "获取数据失败" else orgEleganceResData.message!! )
        }

    }

    private fun initUI(bean: OrgEleganceBean?) {


        // A null bean or an empty URL takes the else branch, which clears the image by setting a
        // null controller.
        if (!TextUtils.isEmpty(bean?.orgFigureUrl)) {
            val img = findViewById<PhotoView>(R.id.info_img)
            img?.showSizeImage(bean!!.orgFigureUrl!!)
        } else {

            findViewById<PhotoView>(R.id.info_img)?.setController(null)

        }

        findViewById<TextView>(R.id.title_classical_name).text = bean?.orgFullName
        findViewById<TextView>(R.id.info_text).text = bean?.orgDetails

    }


    override fun onDestroy() {
        super.onDestroy()
        mPresenter?.unsubscribe()
    }

}
