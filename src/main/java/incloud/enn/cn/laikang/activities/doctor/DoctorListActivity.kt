/*
 * Lists doctors in a pull-to-refresh list, either every doctor or only those for an organisation
 * code passed in the intent. afterView runs a fixed sequence: set the title, read the intent
 * extras and wire listeners, create the presenter and adapter, then request data. The presenter
 * answers through getDoctorList or IMFail. Both dismiss the loading dialog and end the refresh.
 * Leaving by the cancel button or the back key reopens the chat session named by the "sessionId"
 * extra when one was given.
 */
package incloud.enn.cn.laikang.activities.doctor

import android.os.Handler
import android.text.TextUtils
import android.view.Gravity
import android.view.KeyEvent
import android.view.View

import com.netease.nim.uikit.api.NimUIKit
import com.netease.nim.uikit.business.session.activity.P2PMessageActivity

import incloud.enn.cn.commonlib.BaseActivity
import incloud.enn.cn.commonlib.BaseApplication
import incloud.enn.cn.commonlib.utils.NetWorkUtil
import incloud.enn.cn.industrycloud.view.listener.RefreshListener
import incloud.enn.cn.laikang.R
import incloud.enn.cn.laikang.activities.doctor.adapter.DoctorAdapter
import incloud.enn.cn.laikang.activities.doctor.presenter.DoctorPresenter
import incloud.enn.cn.laikang.activities.doctor.view.DoctorView
import incloud.enn.cn.laikang.activities.home.model.DoctorModel

import kotlinx.android.synthetic.main.activity_doctor_list_layout.*
import kotlinx.android.synthetic.main.public_activity_title.*

import org.jetbrains.anko.toast

class DoctorListActivity : BaseActivity(), DoctorView {

    private var mAdapter: DoctorAdapter? = null
    private var mPresenter: DoctorPresenter? = null
    /**
     * Used only by completeRefresh, to end the refresh indicator after a delay.
     */
    var handler: Handler = Handler()
    private var orgCode: String? = null
    /**
     * Read from the "sessionId" extra. When non-empty, leaving this screen reopens a P2P chat with
     * this id.
     */
    private var contactId: String? = null
    
    override fun isKeepFullScreen(): Boolean {
        return false
    }

    override fun getToolBarResID(): Int {
        return R.layout.public_activity_title
    }

    override fun getMainContentResId(): Int {
        return R.layout.activity_doctor_list_layout
    }

    override fun setTitleColor(): Int {
        return R.color.white
    }

    /**
     * initListener must run before getData because it sets orgCode. The presenter must also exist
     * before then, otherwise mPresenter?. skips the request and the dialog is never dismissed.
     */
    override fun afterView() {
        initTitle()
        initListener()
        initPresenterAndAdapter()
        getData()
    }

    /**
     * An empty or null orgCode selects getAllDoctors. Otherwise the login id and orgId are sent as
     * strings, and with no login info both become the text "null".
     */
    fun getData() {
        showDialog()
        if (TextUtils.isEmpty(orgCode)) {
            mPresenter?.getAllDoctors()
        } else {
            mPresenter?.getOrgDoctors(BaseApplication.getLoginInfo()?.id.toString(),
                    "" + BaseApplication.getLoginInfo()?.orgId, orgCode!!)
        }
    }

    private fun initTitle() {
        title_name.text = "医生列表"
        title_division.visibility = View.VISIBLE
    }

    private fun initListener() {
        orgCode = intent.getStringExtra("orgCode")
        contactId = intent.getStringExtra("sessionId")
        cancel.setOnClickListener {
            if (!TextUtils.isEmpty(contactId)) {
                P2PMessageActivity.isShowList = true
                NimUIKit.startP2PSession(mContext, contactId)
            }
            this@DoctorListActivity.finish()
        }
        // Offline: a toast is shown and the refresh is ended by completeRefresh. Online: getData
        // reloads, and its result callback ends the refresh. onLoadMore stays empty because
        // loading more is turned off in initPresenterAndAdapter.
        doctor_list.setSRecyclerListener(object : RefreshListener{
            override fun onRefresh() {
                if (!NetWorkUtil.isNetWorkActive(mContext)) {
                    toast("当前网络不可用")
                    completeRefresh()
                } else {
                    getData()
                }
            }

            override fun onLoadMore() {
            }

        })
    }

    private fun initPresenterAndAdapter() {
        mPresenter = DoctorPresenter(mContext, this)
        // The adapter starts with an empty list and receives this activity as its DoctorView. Its
        // contents are replaced in getDoctorList.
        mAdapter = DoctorAdapter(mContext, ArrayList(), this)
        doctor_list.isCanLoadMore = false
        doctor_list.getRecyclerView().adapter = mAdapter
    }

    override fun getDoctorList(beans: MutableList<DoctorModel>) {
        dismissDialog()
        // The list view is checked for null first, so a result that arrives when it cannot be
        // found only dismisses the dialog.
        if (null != this@DoctorListActivity.doctor_list) {
            doctor_list.complete()
            mAdapter?.setData(beans)
            mAdapter?.notifyDataSetChanged()
        }
    }

    /**
     * doctorId is the NIM account to chat with. docId is asserted non-null whenever doctorId is
     * present, so both must be supplied together.
     */
    override fun beginContact(doctorId: String?, docId: String?) {
        if (doctorId != null) {
            P2PMessageActivity.isShowList = false
            NimUIKit.startP2PSession(mContext, doctorId)
            mPresenter?.reportContact(docId!!)
        } else {
            showNotice("医生暂时没空!")
        }
    }

    override fun IMSuccess(doctor_id: String) {

    }

    /**
     * Failures end the dialog and the refresh just as a successful load does, then show the
     * message centred.
     */
    override fun IMFail(msg: String) {
        dismissDialog()
        if (null != this@DoctorListActivity.doctor_list) {
            doctor_list.complete()
            showNotice(msg, Gravity.CENTER)
        }
    }

    private fun completeRefresh() {
        // Completes the refresh 1000 ms later instead of at once. The block checks doctor_list
        // again because it runs after the delay.
        handler?.postDelayed({
            if (null != doctor_list) {
                doctor_list.complete()
            }
        }, 1000)
    }

    /**
     * The back key behaves the same as the cancel button and returns true, so the base handling is
     * skipped.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!TextUtils.isEmpty(contactId)) {
                P2PMessageActivity.isShowList = true
                NimUIKit.startP2PSession(mContext, contactId)
            }
            this@DoctorListActivity.finish()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onDestroy() {
        // The presenter is destroyed before the base class tears the activity down.
        mPresenter?.destroy()
        super.onDestroy()
    }
}
