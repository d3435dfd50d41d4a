/*
 * Shows a home screen as a single list: a header, a device row and three result cards (face,
 * environment and body). The presenter fills these cards through the ScanView callbacks. afterView
 * binds the logged-in user to the network layer and installs the adapter before the first
 * requestData, so every callback finds its slot already in place. Each callback writes one fixed
 * adapter position, ends the pull-to-refresh and schedules a scroll to the top. Choosing a member
 * (onActivityResult) or refreshing while a member is set replaces the header and queries for that
 * member's cuid, which is also stored in LoginUserHolder.
 */
package incloud.enn.cn.laikang.activities.mirror

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.provider.Settings
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.health.mirror.netutil.NetConfig
import com.health.mirror.zxing.capture.MipcaActivityCapture

import incloud.enn.cn.commonlib.BaseActivity
import incloud.enn.cn.commonlib.BaseApplication
import incloud.enn.cn.commonlib.utils.ScreenUtils
import incloud.enn.cn.industrycloud.view.listener.RefreshListener
import incloud.enn.cn.laikang.R
import incloud.enn.cn.laikang.activities.mirror.adapter.MirrorAdapter
import incloud.enn.cn.laikang.activities.mirror.beans.EnvBean
import incloud.enn.cn.laikang.activities.mirror.beans.MemberBean
import incloud.enn.cn.laikang.activities.mirror.beans.MirrorBaseBean
import incloud.enn.cn.laikang.activities.mirror.beans.MirrorHeadBean
import incloud.enn.cn.laikang.activities.mirror.beans.QuotaBodyBean
import incloud.enn.cn.laikang.activities.mirror.beans.QuotaResultBean
import incloud.enn.cn.laikang.activities.mirror.presenter.MirrorPresenter
import incloud.enn.cn.laikang.activities.mirror.view.ScanView
import incloud.enn.cn.laikang.views.GridSpacingItemDecoration
import incloud.enn.cn.laikang.views.sRecyclerView.SRecyclerView

/**
 * desc  : 智能居家(镜子)首页
 */
class MirrorActivity : BaseActivity(), BaseActivity.PermissionListener, ScanView {

    private var mPresenter: MirrorPresenter? = null//presenter
    private var mAdapter: MirrorAdapter? = null//适配器
    private var memberBean: MemberBean? = null//成员信息

    /**
     * The activity always reports that it does not keep full screen, because the helper below
     * returns a constant false.
     */
    override fun isKeepFullScreen(): Boolean? {
        return isKeepFullScreenFlag()
    }

    fun isKeepFullScreenFlag(): Boolean {
        return false
    }

    override fun getToolBarResID(): Int {
        return R.layout.mirror_main_title
    }

    override fun getMainContentResId(): Int {
        return R.layout.activity_mirror_main_layout
    }

    override fun setTitleColor(): Int {
        return R.color.white
    }

    fun getMPresenter(): MirrorPresenter? {
        return mPresenter
    }

    fun setMPresenter(mPresenter: MirrorPresenter?) {
        this.mPresenter = mPresenter
    }

    fun getMAdapter(): MirrorAdapter? {
        return mAdapter
    }

    fun setMAdapter(mAdapter: MirrorAdapter?) {
        this.mAdapter = mAdapter
    }

    fun getMemberBean(): MemberBean? {
        return memberBean
    }

    fun setMemberBean(memberBean: MemberBean?) {
        this.memberBean = memberBean
    }

    override fun afterView() {
        // The list only supports pull-to-refresh, so onLoadMore is left empty.
        findViewById<SRecyclerView>(R.id.mirror_list).isCanLoadMore = false
        val recyclerView = findViewById<SRecyclerView>(R.id.mirror_list).getRecyclerView()
        val spacing = ScreenUtils.dip2px(mContext, 10f)
        // A one-column decoration with 10 dp spacing, converted to pixels for the screen density.
        recyclerView.addItemDecoration(GridSpacingItemDecoration(1, spacing, false))
        // The presenter must be assigned before requestData runs, because requestData goes through
        // mPresenter?. and would send nothing while it is null.
        val presenter = MirrorPresenter(this)
        this.mPresenter = presenter
        //绑定用户
        val context = this
        // Login info is force-unwrapped, so this screen needs a logged-in user. Its id and token
        // are handed to NetConfig before any request starts.
        val loginInfo = BaseApplication.getLoginInfo()!!
        NetConfig.setUserInfo(context, loginInfo.id.toString(), loginInfo.userToken)
        //设置adapter
        val adapter = MirrorAdapter(mContext, presenter.buildMirrorItems())
        this.mAdapter = adapter
        findViewById<SRecyclerView>(R.id.mirror_list).getRecyclerView().setAdapter(adapter)
        initTitle()
        //设置查询id
        LoginUserHolder.userId = BaseApplication.getLoginInfo()?.id.toString()
        //查询数据
        requestData(BaseApplication.getLoginInfo()?.id.toString())
        // On refresh, a selected member is queried again through changeUser, which also rebuilds
        // the header; without one, the logged-in user's id is queried.
        findViewById<SRecyclerView>(R.id.mirror_list).setSRecyclerListener(object : RefreshListener {
            override fun onRefresh() {
                if (getMemberBean() != null) {
                    changeUser()
                } else {
                    requestData(BaseApplication.getLoginInfo()?.id.toString())
                }
            }

            override fun onLoadMore() {
            }

        })
    }

    private fun initTitle() {
        findViewById<TextView>(R.id.textHeadTitle).text = "智能监测"
        findViewById<ImageView>(R.id.btnBack).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                MirrorActivity@ this@MirrorActivity.finish()
            }
        })
        findViewById<ImageView>(R.id.scan_code_img).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                MirrorActivity@ this@MirrorActivity.openScan()
            }
        })
    }

    /**
     * Starts three independent requests for the same uid. Their results arrive separately in
     * onFaceResult, onEnvResult and onBodyResult, in any order.
     */
    private fun requestData(queryUid: String) {
        mPresenter?.requestFaceRecord(queryUid)
        mPresenter?.requestHMInfo(queryUid)
        mPresenter?.requestAllQuota(queryUid)
    }

    /**
     * Does nothing until a member is chosen. It rewrites only the header slot, makes the member's
     * cuid the current query id, and reloads the three cards.
     */
    private fun changeUser() {
        if (memberBean != null) {
            val headBean = MirrorHeadBean()
            headBean.type = MirrorBaseBean.headType
            headBean.name = memberBean?.name
            headBean.iconUrl = memberBean?.icon
            // Slot 0 is the header; slot 1 is the device row; slots 2, 3 and 4 hold the face, environment and body cards.
            // The adapter list from buildItems must hold at least five entries in that order.
            mAdapter!!.items.set(0, headBean)
            val cuid = memberBean!!.cuid!!
            LoginUserHolder.userId = cuid.toString()
            mAdapter?.notifyItemChanged(0)
            requestData(LoginUserHolder.userId)
        }
    }

    /**
     * Fills slot 2. A success counts only if the bean has a non-empty createTime; otherwise the
     * card is marked failed. On a failed call, the card is downgraded only while it still shows
     * loading, so a card already loaded keeps its old data after a failed refresh.
     */
    override fun onFaceResult(isSuccess: Boolean, bean: QuotaResultBean?) {
        completeRefresh()
        if (isSuccess) {
            if (bean != null && !TextUtils.isEmpty(bean.createTime)) {
                bean.loadType = MirrorBaseBean.successType
                bean.type = MirrorBaseBean.faceType
                mAdapter!!.items.set(2, bean)
                mAdapter?.notifyItemChanged(2)
            } else {
                mAdapter!!.items.get(2).loadType = MirrorBaseBean.failType
                mAdapter?.notifyItemChanged(2)
            }
        } else {
            if (mAdapter!!.items.get(2).loadType == MirrorBaseBean.loadingType) {
                mAdapter!!.items.get(2).loadType = MirrorBaseBean.failType
                mAdapter?.notifyItemChanged(2)
            }
        }
        doScrollToTop()
    }

    /**
     * Same pattern as onFaceResult for slot 3, but here any non-null bean counts as success.
     */
    override fun onEnvResult(isSuccess: Boolean, bean: EnvBean?) {
        completeRefresh()
        if (isSuccess) {
            if (bean != null) {
                bean.loadType = MirrorBaseBean.successType
                bean.type = MirrorBaseBean.envType
                mAdapter!!.items.set(3, bean)
                mAdapter?.notifyItemChanged(3)
            } else {
                mAdapter!!.items.get(3).loadType = MirrorBaseBean.failType
                mAdapter?.notifyItemChanged(3)
            }
        } else {
            if (mAdapter!!.items.get(3).loadType == MirrorBaseBean.loadingType) {
                mAdapter!!.items.get(3).loadType = MirrorBaseBean.failType
                mAdapter?.notifyItemChanged(3)
            }
        }
        doScrollToTop()
    }

    /**
     * Same pattern for slot 4, the body card, tagged with quoteType.
     */
    override fun onBodyResult(isSuccess: Boolean, bean: QuotaBodyBean?) {
        completeRefresh()
        if (isSuccess) {
            if (bean != null) {
                bean.loadType = MirrorBaseBean.successType
                bean.type = MirrorBaseBean.quoteType
                mAdapter!!.items.set(4, bean)
                mAdapter?.notifyItemChanged(4)
            } else {
                mAdapter!!.items.get(4).loadType = MirrorBaseBean.failType
                mAdapter?.notifyItemChanged(4)
            }
        } else {
            if (mAdapter!!.items.get(4).loadType == MirrorBaseBean.loadingType) {
                mAdapter!!.items.get(4).loadType = MirrorBaseBean.failType
                mAdapter?.notifyItemChanged(4)
            }
        }
        doScrollToTop()
    }

    /**
     * Asks for the camera permission with request code 100. The answer comes back through
     * result().
     */
    override fun openScan() {
        requestPermission(Manifest.permission.CAMERA, 100, this)
    }

    /**
     * Codes 0 and 2 both open the scanner. Code -1 opens this app's system details page in
     * Settings, and any other code does nothing.
     */
    override fun result(requestCode: Int, code: Int) {
        when (code) {
            0 -> goToScanActivity()
            -1 -> {
                val packageURI = Uri.parse("package:" + mContext.getPackageName())
                val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI)
                mContext.startActivity(intent)
            }
            2 -> goToScanActivity()
        }
    }

    private fun goToScanActivity() {
        val intent = Intent(this@MirrorActivity, MipcaActivityCapture::class.java)
        // The scanner screen receives scanType "1" as a string extra.
        intent.putExtra("scanType", "1")
        startActivity(intent)
    }

    /**
     * The scroll is posted 200 ms later instead of running at once, after the item changes. Every
     * result callback calls this, so one refresh can queue up to three scrolls.
     */
    private fun doScrollToTop() {
        handler.postDelayed({
            MirrorActivity@ this@MirrorActivity.findViewById<SRecyclerView>(R.id.mirror_list).getRecyclerView().scrollToPosition(0)
        },
                200)
    }

    /**
     * Holds the delayed scroll runnables, so onDestroy can remove all of them at once.
     */
    var handler = Handler()

    override fun onDestroy() {
        // Removes pending scrolls first, so none of them runs against a destroyed activity.
        handler.removeCallbacksAndMessages(null)
        mPresenter?.release()
        // Saves the adapter's current items, including cards updated for a switched member,
        // through the presenter after it is released.
        if (mPresenter != null) mPresenter!!.saveMirrorCache(mAdapter!!.items)
        super.onDestroy()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request code 1000 with RESULT_OK is handled. The extra "memberBean" is cast
        // directly to MemberBean before the user is switched.
        if (requestCode == 1000 && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                memberBean = data.getSerializableExtra("memberBean") as MemberBean
                changeUser()
            }
        }
    }

    /**
     * Stops the refresh indicator. All three callbacks call it, so it runs as soon as the first
     * result arrives.
     */
    private fun completeRefresh() {
        findViewById<SRecyclerView>(R.id.mirror_list)?.complete()
    }
}
