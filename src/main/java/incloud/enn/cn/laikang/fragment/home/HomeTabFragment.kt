/*
 * Home tab screen with a family-member list, a banner of 3D health quota categories and a
 * pull-to-refresh quota list, all fed by EventBus requests and responses. Each onResume builds a
 * new presenter, posts the logged-in user's health-info request and starts a refresh. Response
 * events then fill the lists. A successful member list selects its first entry and requests that
 * member's quotas and health info. Banner page changes switch the quota adapter's displayed type.
 * Registration happens in afterView and is undone in onDestroy, and the scan icon goes through a
 * camera permission request whose outcome arrives in result.
 */
package incloud.enn.cn.laikang.fragment.home

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.provider.Settings
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.widget.ImageView
import android.widget.TextView

import com.example.library.banner.BannerLayout
import com.example.library.banner.layoutmanager.BannerLayoutManager
import com.health.mirror.netutil.NetConfig
import com.health.mirror.zxing.capture.MipcaActivityCapture

import incloud.enn.cn.commonlib.BaseApplication
import incloud.enn.cn.commonlib.BaseFragment
import incloud.enn.cn.commonlib.utils.ConfigManager
import incloud.enn.cn.commonlib.utils.NetWorkUtil
import incloud.enn.cn.industrycloud.view.header.RefreshHeaderApi
import incloud.enn.cn.laikang.R
import incloud.enn.cn.laikang.activities.cms.CmsWebActivity
import incloud.enn.cn.laikang.activities.login.LoginActivity
import incloud.enn.cn.laikang.activities.mirror.FamilyMemberActivity
import incloud.enn.cn.laikang.activities.mirror.beans.MemberBean
import incloud.enn.cn.laikang.fragment.home.adapter.BannerAdapter
import incloud.enn.cn.laikang.fragment.home.adapter.MemberAdapter
import incloud.enn.cn.laikang.fragment.home.adapter.QuotaAdapter
import incloud.enn.cn.laikang.fragment.home.model.BannerItemBean
import incloud.enn.cn.laikang.fragment.home.model.HealthNoticeBean
import incloud.enn.cn.laikang.service.model.GetAll3DQuotaRespEvent
import incloud.enn.cn.laikang.service.model.GetEnvRespEvent
import incloud.enn.cn.laikang.service.model.GetMemberListRespEvent
import incloud.enn.cn.laikang.views.sRecyclerView.SRecyclerView

import java.util.ArrayList

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.toast

class HomeTabFragment : BaseFragment(), BaseFragment.PermissionListener, MemberAdapter.OnMemberSelectedListener, HomeView {
    override fun createView(): Int = R.layout.fragment_home

    override fun createTitle(): Int = 0

    override fun setTitleColor(): Int = 0

    /**
     * Assigned only in initData, which onResume calls, so sendReq, getQuotaData and the refresh
     * listener depend on onResume having run first.
     */
    private lateinit var mPresenter: HomePresenter
    var quotaType = 0
    /**
     * Pending scroll target in the quota list, where -1 means none; the next non-empty quota
     * response applies any other value, disables the adapter and resets this to -1.
     */
    var position = -1
    /**
     * Built with quotaType's initial value of 0; later changes are copied in by onPageSelected,
     * because the adapter keeps its own quotaType.
     */
    private val quotaAdapter = QuotaAdapter(quotaType)
    var handler = Handler()
    private val memberList = ArrayList<MemberBean>()
    /**
     * Shares the memberList instance, so onMemberListData updates it in place with clear and
     * addAll rather than replacing it.
     */
    private val memberAdapter = MemberAdapter(memberList, this)
    private val threeDAdapter = BannerAdapter()

    override fun afterView() {
        initEventBus()
        initAdapter()
        initScaner()
        view!!.findViewById<ImageView>(R.id.scan_code_img).setOnClickListener {
            // Uses request code 100; the outcome of the permission request comes back through
            // result().
            requestPermission(Manifest.permission.CAMERA, 100, this@HomeTabFragment)
        }
        view!!.findViewById<TextView>(R.id.btn).setOnClickListener { onAddFamilyClick() }
        view!!.findViewById<TextView>(R.id.tv_title).setOnClickListener {
            CmsWebActivity.start(context!!, "三维健检", ConfigManager.getConfig("ThreeDimensional_Inspection_INFO_ID"))
        }
    }

    override fun onResume() {
        super.onResume()
        initData()
    }

    private fun initScaner() {
        BaseApplication.getLoginInfo()?.let {
            NetConfig.setUserInfo(mContext, BaseApplication.getLoginInfo()!!.id.toString(),
                    BaseApplication.getLoginInfo()!!.userToken)
        }
    }

    private fun initEventBus() {
        // The guard is needed because EventBus throws if the same subscriber is registered twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    private fun initData() {
        mPresenter = HomePresenter()
        sendReq()
        // Shows the refresh state, which complete() later stops from the quota response handler,
        // onError or completeRefresh.
        view!!.findViewById<SRecyclerView>(R.id.rv_quota).doRefresh()
    }

    private fun initAdapter() {
        view!!.findViewById<SRecyclerView>(R.id.rv_quota).getRecyclerView()
                .adapter = quotaAdapter
        view!!.findViewById<SRecyclerView>(R.id.rv_quota).mFirstVisibleItem
        view!!.findViewById<SRecyclerView>(R.id.rv_quota).isCanLoadMore = false
        view!!.findViewById<SRecyclerView>(R.id.rv_quota).setSRecyclerListener(object : RefreshHeaderApi {
            override fun initView() {

            }

            override fun clearCache() {
                // A pull-to-refresh repeats only the user's health-info request and posts no quota
                // or member request directly.
                sendReq()
            }
        })
        val rv_family = view!!.findViewById<RecyclerView>(R.id.rv_family)
        rv_family.adapter = memberAdapter
        view!!.findViewById<BannerLayout>(R.id.banner).setAdapter(threeDAdapter)
        view!!.findViewById<BannerLayout>(R.id.banner).setListener(object : BannerLayoutManager.OnPageChangeListener {
            override fun onPageSelected(position: Int) {
                // The page index is used directly as the quota type, so swiping to the third page
                // sets type 2 in both the adapter and this fragment.
                quotaAdapter.quotaType = position
                quotaType = position
                quotaAdapter.notifyDataSetChanged()
            }

            override fun onPageScrollStateChanged(state: Int) {
            }
        })
        // Returns the banner to the type held in quotaType, which may be non-zero when the view is
        // built again.
        view!!.findViewById<BannerLayout>(R.id.banner).scrollToPosition(quotaType)
    }

    private fun sendReq() {
        // When offline, a toast is shown and nothing is posted.
        if (!NetWorkUtil.isNetWorkActive(mContext)) {
            activity?.toast("当前网络不可用")
            return
        }
        val loginInfo = BaseApplication.getLoginInfo()
        // When nobody is logged in, nothing is requested.
        if (loginInfo != null) {
            mPresenter.requestHMInfo(loginInfo.id.toString())
        }
    }

    override fun getTipsSuccess(value: String) {
    }

    override fun getBannerSuccess(data: MutableList<BannerItemBean>) {
    }

    override fun completeRefresh() {
        // Waits 1000 ms; the null check skips complete() if the view is gone by then.
        handler.postDelayed({
            if (this.view?.findViewById<SRecyclerView>(R.id.rv_quota) != null) {
                view!!.findViewById<SRecyclerView>(R.id.rv_quota).complete()
            }

        }, 1000)
    }

    override fun refreshNotice(notice: HealthNoticeBean) {
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the registration in initEventBus.
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: GetMemberListRespEvent) {
        if (event.isSuccess) {
            onMemberListData(true, event.data as ArrayList<MemberBean>)
        } else {
            onError(event.message)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: GetEnvRespEvent) {
        if (event.isSuccess) {
            // The environment value is stored on the adapter and the whole list is redrawn.
            quotaAdapter.env = event.env
            quotaAdapter.notifyDataSetChanged()
        } else {
            onError(event.message)
        }
    }

    private fun onMemberListData(isSuccess: Boolean, data: ArrayList<MemberBean>?) {
        // Marks the first member as selected, and that member's uid is queried below; for members
        // [A, B, C], A is highlighted and A.uid is requested.
        if (data != null && data.isNotEmpty()) {
            data[0].isSelected = true
        }
        memberList.clear()
        memberList.addAll(data!!)
        memberAdapter.notifyDataSetChanged()
        if (data.isNotEmpty()) {
            getQuotaData(data[0].uid)
        }
    }

    private fun getQuotaData(queryUid: Int) {
        // Needs a logged-in user: the login id is the requester and queryUid is the member whose
        // 3D quotas and type-1 health info are fetched.
        mPresenter.requestQuota(BaseApplication.getLoginInfo()!!.id.toString(), queryUid.toString())
        mPresenter.requestQueriedHMInfo(queryUid.toString())
    }

    @Subscribe
    fun onEvent(event: GetAll3DQuotaRespEvent) {
        // Stops the refresh indicator first, whatever the outcome.
        view?.findViewById<SRecyclerView>(R.id.rv_quota)?.complete()
        // An empty list counts as failure and its message is shown.
        if (event.dataList.isNotEmpty()) {
            quotaAdapter.quotaTypes.clear()
            quotaAdapter.quotaTypes.addAll(event.dataList)
            quotaAdapter.notifyDataSetChanged()
            if (position != -1) {
                // Scrolls twice: the offset form pins the target item's top to the list's top
                // edge, so position 4 puts item 4 first on screen.
                view?.findViewById<SRecyclerView>(R.id.rv_quota)?.getRecyclerView()?.scrollToPosition(position)
                (view?.findViewById<SRecyclerView>(R.id.rv_quota)?.getRecyclerView()?.layoutManager
                        as LinearLayoutManager?)?.scrollToPositionWithOffset(position, 0)
                quotaAdapter.enabled = false
                quotaAdapter.notifyDataSetChanged()
                // Reset so the jump happens only once.
                position = -1
            }
        } else {
            onError(event.message)
        }
    }

    private fun onError(msg: String) {
        view?.findViewById<SRecyclerView>(R.id.rv_quota)?.complete()
        // A blank message just ends the refresh, with no toast.
        if (!TextUtils.isEmpty(msg)) {
            activity?.toast(msg)
        }
    }

    private fun onAddFamilyClick() {
        // A logged-out user is sent to login instead.
        if (BaseApplication.getLoginInfo() == null) {
            startActivity(Intent(mContext, LoginActivity::class.java))
            return
        }
        val intent = Intent(mContext, FamilyMemberActivity::class.java)
        intent.putExtra(FamilyMemberActivity.FROM, FamilyMemberActivity.FROM_MINE)
        startActivity(intent)
    }

    override fun onMemberSeleccted(memberBean: MemberBean) {
        // A manual selection queries by cuid, while the automatic first selection in
        // onMemberListData uses uid.
        getQuotaData(memberBean.cuid)
    }

    override fun result(requestCode: Int, code: Int) {
        // Code 0 or 2 opens the scanner, 1 does nothing, and -1 opens this app's system details
        // page, where permissions can be changed by hand.
        when (code) {
            0 -> goToScanActivity()
            1 -> {
            }
            2 -> goToScanActivity()
            -1 -> {
                val uri = Uri.parse("package:" + mContext.packageName)
                val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, uri)
                mContext.startActivity(intent)
            }
        }
    }

    private fun goToScanActivity() {
        var intent = Intent(mContext, MipcaActivityCapture::class.java)
        intent.putExtra("scanType", "1")
        startActivity(intent)
    }
}
