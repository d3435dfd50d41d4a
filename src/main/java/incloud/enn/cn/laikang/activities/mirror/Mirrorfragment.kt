/*
 * Drives a monitoring screen built from a list of cards that the presenter supplies. afterView
 * builds the list and starts the first load, requestData starts three presenter requests for one
 * user id, and the ScanView callbacks write each answer into a fixed adapter position. The shared
 * LoginUserHolder.userId decides whose data every reload fetches, and picking a family member
 * swaps both the header card and that id. The camera permission result either opens the scanner or
 * sends the user to the app settings, and onDestroy hands the cards to the presenter to cache.
 */
package incloud.enn.cn.laikang.activities.mirror

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Handler
import android.provider.Settings
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.health.mirror.netutil.NetConfig
import com.health.mirror.zxing.capture.MipcaActivityCapture

import incloud.enn.cn.commonlib.BaseApplication
import incloud.enn.cn.commonlib.BaseFragment
import incloud.enn.cn.commonlib.utils.ScreenUtils
import incloud.enn.cn.industrycloud.view.header.RefreshHeaderApi
import incloud.enn.cn.laikang.R
import incloud.enn.cn.laikang.activities.mirror.adapter.MirrorAdapter
import incloud.enn.cn.laikang.activities.mirror.adapter.ChangeUserEvent
import incloud.enn.cn.laikang.activities.mirror.beans.EnvBean
import incloud.enn.cn.laikang.activities.mirror.beans.MemberBean
import incloud.enn.cn.laikang.activities.mirror.beans.MirrorBaseBean
import incloud.enn.cn.laikang.activities.mirror.beans.MirrorHeadBean
import incloud.enn.cn.laikang.activities.mirror.beans.QuotaBodyBean
import incloud.enn.cn.laikang.activities.mirror.beans.QuotaResultBean
import incloud.enn.cn.laikang.activities.mirror.presenter.MirrorPresenter
import incloud.enn.cn.laikang.activities.mirror.view.ScanView
import incloud.enn.cn.laikang.util.EventUtil
import incloud.enn.cn.laikang.views.GridSpacingItemDecoration

import kotlinx.android.synthetic.main.activity_mirror_main_layout.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class Mirrorfragment : BaseFragment(), BaseFragment.PermissionListener, ScanView {


    /**
     * Family member returned by FamilyMemberActivity. It stays null until one is chosen, and while
     * it is null a refresh falls back to the logged-in user.
     */
    var memberBean: MemberBean? = null

    override fun createTitle(): Int {
        return R.layout.mirror_main_title
    }

    override fun createView(): Int {
        return R.layout.activity_mirror_main_layout
    }



    override fun setTitleColor(): Int {
        return Color.parseColor("#ffffff")
    }

    private lateinit var mPresenter: MirrorPresenter

    private lateinit var mAdapter: MirrorAdapter

    /**
     * Order matters here: the presenter must exist before buildMirrorItems and requestData run,
     * and mAdapter must be assigned before any result callback or changeUser indexes into its
     * items.
     */
    override fun afterView() {
        EventUtil.register(this);
        mirror_list.isCanLoadMore = false
        mirror_list.getRecyclerView().addItemDecoration(GridSpacingItemDecoration(1, ScreenUtils.dip2px(mContext, 10f), false));
        mPresenter = MirrorPresenter(this)
        if (BaseApplication.getLoginInfo() != null) {
            // Gives NetConfig the logged-in user's id and token before the first requests go out.
            // This step is skipped when nobody is logged in.
            NetConfig.setUserInfo(mContext, BaseApplication.getLoginInfo()!!.id.toString(), BaseApplication.getLoginInfo()!!.userToken)
        }
        val items = mPresenter.buildMirrorItems()
        mAdapter = MirrorAdapter(mContext, items)
        val recyclerView = mirror_list.getRecyclerView()
        recyclerView.adapter = mAdapter
        initTitle()

        // Seeds the shared id that onResume and member refreshes later query with.
        LoginUserHolder.userId = BaseApplication.getLoginInfo()?.id.toString()
        requestData(BaseApplication.getLoginInfo()?.id.toString())
        mirror_list.setSRecyclerListener(object : RefreshHeaderApi{
            override fun initView() {
            }
            // With a selected member, a refresh redraws the header, reassigns the user id and
            // requests that member's data.
            override fun clearCache() {
                if (memberBean != null){
                    changeUser()
                    requestData(LoginUserHolder.userId)
                }else{
                    requestData(BaseApplication.getLoginInfo()?.id.toString())
                }

            }

        })
    }

    private fun initTitle() {
        var textHeadTitle = view!!.findViewById<TextView>(R.id.textHeadTitle)
        textHeadTitle.setText("智能监测")
        var btnBack = view!!.findViewById<ImageView>(R.id.btnBack)
        btnBack.visibility = View.GONE
        var scan_code_img = view!!.findViewById<ImageView>(R.id.scan_code_img)
        scan_code_img.setOnClickListener {
            openScan()
        }
    }

    /**
     * Starts three requests for the same user id, and each answer comes back through one of the
     * ScanView callbacks below.
     */
    private fun requestData(queryUid: String) {
        mPresenter.requestHMInfo(queryUid)
        mPresenter.requestFaceRecord(queryUid)
        mPresenter.requestAllQuota(queryUid)
    }

    /**
     * Replaces the header card at position 0 with the member's name and icon, and points
     * LoginUserHolder.userId at the member's cuid. It loads no data itself, so callers either
     * request data next or rely on onResume.
     */
    private fun changeUser() {
        if (memberBean != null) {
            val mirrorHeadBean = MirrorHeadBean()
            mirrorHeadBean.type = MirrorBaseBean.headType
            mirrorHeadBean.name = memberBean?.name
            mirrorHeadBean.iconUrl = memberBean?.icon
            mAdapter.items.set(0, mirrorHeadBean)
            LoginUserHolder.userId = memberBean?.cuid!!.toString()
            mAdapter.notifyItemChanged(0)
        }
    }

    /**
     * onActivityResult runs before onResume, so after a member is chosen this reload already uses
     * the member's cuid.
     */
    override fun onResume() {
        super.onResume()
        requestData(LoginUserHolder.userId)
    }

    /**
     * Slot 2 holds the face card. A successful reply with no bean, or with an empty createTime,
     * marks the card failed, while a usable bean is stamped as a loaded face item and replaces the
     * slot. On a failed request the slot turns failed only while it is still loading, so a card
     * loaded earlier keeps its data.
     */
    override fun onFaceResult(isSuccess: Boolean, bean: QuotaResultBean?) {
        // Each of the three callbacks ends the pull-to-refresh indicator, so it stops at the first
        // reply rather than the last.
        completeRefresh()
        if (isSuccess) {
            if (bean == null || TextUtils.isEmpty(bean.createTime)) {
                mAdapter.items[2].loadType = MirrorBaseBean.failType
                mAdapter.notifyItemChanged(2);
            } else {
                bean.loadType = MirrorBaseBean.successType
                bean.type = MirrorBaseBean.faceType
                mAdapter.items.set(2, bean)
                mAdapter.notifyItemChanged(2)
            }
        } else {
            if (mAdapter.items[2].loadType == MirrorBaseBean.loadingType) {
                mAdapter.items[2].loadType = MirrorBaseBean.failType
                mAdapter.notifyItemChanged(2)
            }
        }
    }

    /**
     * Follows the same scheme as onFaceResult for the environment card at slot 3, except that any
     * non-null bean counts as data.
     */
    override fun onEnvResult(isSuccess: Boolean, bean: EnvBean?) {
        completeRefresh()
        if (isSuccess) {
            if (bean == null) {
                mAdapter.items[3].loadType = MirrorBaseBean.failType
                mAdapter.notifyItemChanged(3);
            } else {
                bean.loadType = MirrorBaseBean.successType
                bean.type = MirrorBaseBean.envType
                mAdapter.items.set(3, bean)
                mAdapter.notifyItemChanged(3)
            }
        } else {
            if (mAdapter.items[3].loadType == MirrorBaseBean.loadingType) {
                mAdapter.items[3].loadType = MirrorBaseBean.failType
                mAdapter.notifyItemChanged(3)
            }
        }
    }

    /**
     * Follows the same scheme for the card at slot 4, where the bean is given quoteType.
     */
    override fun onBodyResult(isSuccess: Boolean, bean: QuotaBodyBean?) {
        completeRefresh()
        if (isSuccess) {
            if (bean == null) {
                mAdapter.items[4].loadType = MirrorBaseBean.failType
                mAdapter.notifyItemChanged(4);
            } else {
                bean.loadType = MirrorBaseBean.successType
                bean.type = MirrorBaseBean.quoteType
                mAdapter.items.set(4, bean)
                mAdapter.notifyItemChanged(4)
            }
        } else {
            if (mAdapter.items[4].loadType == MirrorBaseBean.loadingType) {
                mAdapter.items[4].loadType = MirrorBaseBean.failType
                mAdapter.notifyItemChanged(4)
            }
        }
    }

    override fun openScan() {
        // Request code 100 is passed through to result(), which does not look at it.
        requestPermission(Manifest.permission.CAMERA, 100, this)
    }

    /**
     * Branches only on code: -1 opens the app's settings page, 0 and 2 both open the scanner, and
     * any other value does nothing.
     */
    override fun result(requestCode: Int, code: Int) {
        when (code) {
            -1 -> {
                // open the app's settings page so the camera permission can be granted there
                var packageURI: Uri = Uri.parse("package:" + mContext.getPackageName())
                var intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI)
                mContext.startActivity(intent)
            }
            0 -> {
                goToScanActivity()
            }
            2 -> {
                goToScanActivity()
            }
        }
    }

    private fun goToScanActivity() {
        var intent = Intent(mContext, MipcaActivityCapture::class.java)
        intent.putExtra("scanType", "1")
        startActivity(intent)
    }

    var handler = Handler()

    /**
     * Delays the scroll by 200 ms on the Handler created with this fragment, and a scroll still
     * pending is dropped in onDestroy.
     */
    fun doScrollToTop(position: Int){
        handler.postDelayed({
                mirror_list.getRecyclerView().scrollToPosition(position)
        },200)
    }

    override fun onDestroy() {
        // Removed first so that a delayed scroll does not run against mirror_list while the
        // fragment is being destroyed.
        handler.removeCallbacksAndMessages(null)
        mPresenter.release()
        // The current cards, including any member header and loaded results, go to the presenter
        // to cache after it is released.
        mPresenter.saveMirrorCache(mAdapter.items)
        EventUtil.unRegister(this)
        super.onDestroy()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 1000 is the request code used in onEvent, so only answers from FamilyMemberActivity are
        // handled here.
        if (requestCode == 1000 && resultCode == Activity.RESULT_OK && data != null) {
            memberBean = data.getSerializableExtra("memberBean") as MemberBean
            changeUser()
        }
    }

    /**
     * Runs on the main thread when a ChangeUserEvent is posted and opens the member picker, whose
     * answer comes back in onActivityResult.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: ChangeUserEvent) {
        val intent = Intent(mContext, FamilyMemberActivity::class.java)
        intent.putExtra(FamilyMemberActivity.FROM, FamilyMemberActivity.FROM_MIRROR);
        startActivityForResult(intent, 1000);
    }

    private fun completeRefresh() {
        // The synthetic lookup can return null once the fragment has no view, and the ?. then
        // skips the call.
        mirror_list?.complete()
    }
}
