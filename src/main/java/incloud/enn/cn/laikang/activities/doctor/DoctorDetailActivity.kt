/*
 * Shows one doctor's profile from a DoctorModel passed in the launching intent, and lets the user
 * open a NIM peer-to-peer chat with that doctor. afterView reads the model first, and initData
 * then creates the presenter, wires the two buttons and fills the text and image views. The
 * presenter is used only to report a contact once a chat is opened. It is released in onDestroy.
 */
package incloud.enn.cn.laikang.activities.doctor

import android.text.TextUtils

import com.netease.nim.uikit.api.NimUIKit
import com.netease.nim.uikit.business.session.activity.P2PMessageActivity

import incloud.enn.cn.commonlib.BaseActivity
import incloud.enn.cn.laikang.R
import incloud.enn.cn.laikang.activities.doctor.presenter.DoctorPresenter
import incloud.enn.cn.laikang.activities.doctor.view.DoctorView
import incloud.enn.cn.laikang.activities.home.model.DoctorModel

import kotlinx.android.synthetic.main.activity_doctor_detail_layout.*

class DoctorDetailActivity : BaseActivity(), DoctorView {

    private var mPresenter: DoctorPresenter? = null
    // Set once in afterView from the "doctorDetail" extra. Every later use asserts non-null with
    // !!, so the activity must be started with that extra present.
    private var model: DoctorModel? = null
    
    override fun isKeepFullScreen(): Boolean {
        return false
    }

    // Returns 0 instead of a layout id, whereas DoctorListActivity supplies public_activity_title
    // here.
    override fun getToolBarResID(): Int {
        return 0
    }

    override fun getMainContentResId(): Int {
        return R.layout.activity_doctor_detail_layout
    }

    override fun setTitleColor(): Int {
        return 0
    }

    // The model must be read before initData, because initData dereferences it immediately.
    override fun afterView() {
        model = intent.getParcelableExtra("doctorDetail")
        initData()
    }

    private fun initData() {
        mPresenter = DoctorPresenter(mContext, this)
        cancel.setOnClickListener { finish() }
        // A non-null accid is used as the NIM account for the chat session. docId is then asserted
        // non-null, so any model with an accid must also carry a docId.
        action_talk.setOnClickListener {
            if (model!!.accid != null) {
                P2PMessageActivity.isShowList = false
                NimUIKit.startP2PSession(mContext, model!!.accid)
                mPresenter?.reportContact(model!!.docId!!)
            } else {
                showNotice("医生暂时没空!")
            }
        }
        // Each field falls back to a fixed placeholder when its value is null or empty, since
        // TextUtils.isEmpty is true for both.
        if (!TextUtils.isEmpty(model!!.icon)) {
            doctor_icon.showSizeImage(model!!.icon!!)
        } else {
            doctor_icon.loadResImg(R.mipmap.mine_default_head_unlogin)
        }
        if (!TextUtils.isEmpty(model!!.nickName)) {
            doctor_name.text = model!!.nickName
        } else {
            doctor_name.text = "保密"
        }
        if (!TextUtils.isEmpty(model!!.workComp)) {
            doctor_workComp.text = model!!.workComp
        } else {
            doctor_workComp.text = "保密"
        }
        if (!TextUtils.isEmpty(model!!.officeName)) {
            doctor_office.text = model!!.officeName
        } else {
            doctor_office.text = "保密"
        }
        if (!TextUtils.isEmpty(model!!.domain)) {
            good_text.text = model!!.domain
        } else {
            good_text.text = "保密"
        }
        if (!TextUtils.isEmpty(model!!.experience)) {
            exp_text.text = model!!.experience
        } else {
            exp_text.text = "保密"
        }
    }

    // Left empty: this screen only calls reportContact on the presenter, so list and IM results
    // reaching these callbacks are ignored.
    override fun getDoctorList(beans: MutableList<DoctorModel>) {

    }

    override fun beginContact(doctorId: String?, docId: String?) {
    }

    override fun IMSuccess(doctor_id: String) {

    }

    override fun IMFail(msg: String) {

    }

    override fun onDestroy() {
        // The presenter is destroyed before the base class tears the activity down.
        mPresenter?.destroy()
        super.onDestroy()
    }
}
