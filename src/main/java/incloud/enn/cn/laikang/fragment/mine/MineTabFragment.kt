/*
 * Shows the "mine" tab: a fixed list of menu rows inside a pull-to-refresh layout, whose first row
 * shows the stored user's nickname and head image. A pull-to-refresh or a MineInfoEvents calls
 * refresh(), which asks FindUserInfoPresenterImpl for the profile by login id; onFindUserInfo
 * saves the answer as LOGIN_INFO and rewrites the header row. A new head image moves through a
 * fixed chain: UpdateHeadEvent uploads the picked file, onUpdateHeadImage sends the returned URL
 * in a profile update, and onUpdateUserInfo saves and redraws. Row actions arrive as
 * MineItemListener callbacks or EventBus events, and several of them send a user with no stored
 * login to LoginActivity.
 */
package incloud.enn.cn.laikang.fragment.mine

import android.app.Activity
import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import incloud.enn.cn.commonlib.BaseApplication
import incloud.enn.cn.commonlib.BaseFragment
import incloud.enn.cn.commonlib.bean.LoginRespBean
import incloud.enn.cn.commonlib.utils.ConfigManager
import incloud.enn.cn.commonlib.utils.LogUtil
import incloud.enn.cn.commonlib.utils.NetWorkUtil
import incloud.enn.cn.industrycloud.mine.listener.MineItemListener
import incloud.enn.cn.laikang.R
import incloud.enn.cn.laikang.activities.cms.CmsWebActivity
import incloud.enn.cn.laikang.activities.forget.ForgetSecondActivity
import incloud.enn.cn.laikang.activities.hybrid.HybridActivity
import incloud.enn.cn.laikang.activities.hybrid.HybridConfig
import incloud.enn.cn.laikang.activities.login.LoginActivity
import incloud.enn.cn.laikang.activities.mine.feedback.view.MineFeedbackActivity
import incloud.enn.cn.laikang.activities.mine.info.event.MineInfoEvents
import incloud.enn.cn.laikang.activities.mine.info.event.UpdateUserInfoEvent
import incloud.enn.cn.laikang.activities.mine.info.presenter.UserInfoPresenterImpl
import incloud.enn.cn.laikang.activities.mine.info.request.UserInfoReqData
import incloud.enn.cn.laikang.activities.mine.info.view.UserInfoActivity
import incloud.enn.cn.laikang.activities.mine.info.view.UserInfoUpdateListener
import incloud.enn.cn.laikang.activities.mirror.FamilyMemberActivity
import incloud.enn.cn.laikang.activities.statistics.StatisticsEvent
import incloud.enn.cn.laikang.activities.statistics.StatisticsManager
import incloud.enn.cn.laikang.fragment.mine.adapter.MineTabAdapter
import incloud.enn.cn.laikang.fragment.mine.bean.MineTabItemBean
import incloud.enn.cn.laikang.fragment.mine.event.MineActionEvent
import incloud.enn.cn.laikang.fragment.mine.event.MineAttentionEvent
import incloud.enn.cn.laikang.fragment.mine.event.MineCourseEvent
import incloud.enn.cn.laikang.fragment.mine.event.MineInfoEvent
import incloud.enn.cn.laikang.fragment.mine.event.MineThemeEvent
import incloud.enn.cn.laikang.fragment.mine.event.UpdateHeadEvent
import incloud.enn.cn.laikang.fragment.mine.presenter.FindUserInfoPresenterImpl
import incloud.enn.cn.laikang.fragment.mine.request.FindUserInfoReqData
import incloud.enn.cn.commonlib.view.LoadDialog
import incloud.enn.cn.laikang.views.swipeToLoadLayout.OnRefreshListener
import incloud.enn.cn.laikang.views.swipeToLoadLayout.SwipeToLoadLayout
import java.io.File
import kotlinx.android.synthetic.main.mine_index_fragment.*
import kotlinx.android.synthetic.main.mine_index_fragment.view.*
import me.iwf.photopicker.PhotoPicker
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.toast

class MineTabFragment : BaseFragment(), MineItemListener,
    UserInfoUpdateListener, MineTabView {

    /**
     * Row index 0 is always the header built by mineListData, and refreshLoginState edits that row
     * in place.
     */
    private var mAdapter: MineTabAdapter? = null
    private var mLoading: LoadDialog? = null
    /**
     * Path of the picked image, set in onUpdateHeadEvent just before the upload starts.
     */
    private var mHeadPath: String = ""
    /**
     * Snapshot of login info taken when a photo is picked. onUpdateHeadImage sets its headImgUrl
     * and onUpdateUserInfo saves it, and both assert it is non-null, so it must be set before the
     * upload answers.
     */
    private var mUserInfo: LoginRespBean? = null
    private var mPresenter: UserInfoPresenterImpl? = null
    private var mTabPresenter: FindUserInfoPresenterImpl? = null

    override fun createView(): Int {
        return R.layout.mine_index_fragment
    }

    override fun createTitle(): Int {
        return 0
    }

    override fun setTitleColor(): Int {
        return 0
    }

    /**
     * The list is built before the presenters exist, which works because no request is sent until
     * a refresh happens later.
     */
    override fun afterView() {
        initEventBus()
        initRecycleView()
        initPresenter()
    }

    private fun initEventBus() {
        // The guard is needed because EventBus throws if the same subscriber is registered twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun onResume() {
        super.onResume()
        // Shows the refreshing state on every resume; only refresh's early exits and
        // onFindUserInfo set it back to false.
        view!!.swipeToLoadLayout.isRefreshing = true
    }

    private fun initPresenter() {
        if (mPresenter == null) {
            // Both presenters take this fragment as their callback target and are created once,
            // then reused.
            mPresenter = UserInfoPresenterImpl(mContext, this)
        }
        if (mTabPresenter == null) {
            mTabPresenter = FindUserInfoPresenterImpl(mContext, this)
        }

    }

    /**
     * The dialog is created lazily, once, and shown only if it is not already up, so repeated
     * calls never stack dialogs.
     */
    fun showDialog() {
        if (null == mLoading) {
            mLoading = LoadDialog(mContext, R.style.custom_dialog)

        }
        if (!mLoading!!.isShowing) {
            mLoading!!.show()
        }
    }

    fun dismissDialog() {
        mLoading?.dismiss()
    }

    private fun selectPhoto() {
        PhotoPicker.builder()
            .setPhotoCount(1)
            .setShowCamera(true)
            .setShowGif(true)
            .setPreviewEnabled(false)
            .setSelected(null)
            .start(activity, PhotoPicker.REQUEST_CODE)
    }

    /**
     * 刷新登录状态
     */
    private fun refreshLoginState() {
        // get(0) relies on the list always holding the header first. With no login info the header
        // keeps whatever it showed before, and only the redraw happens.
        val items = mAdapter?.items
        val userItem = items?.get(0)
        val loginInfo = BaseApplication.getLoginInfo()
        loginInfo?.let {
            userItem?.content = loginInfo.showNickName
            userItem?.photoUrl = loginInfo.headImgUrl
        }
        mAdapter?.notifyDataSetChanged()
    }

    private fun initRecycleView() {
        // swipe_target is the RecyclerView that the swipe layout wraps.
        swipe_target!!.layoutManager = LinearLayoutManager(context)
        mAdapter = MineTabAdapter()
        mAdapter!!.listener = this
        mAdapter!!.items = mineListData()
        swipe_target!!.adapter = mAdapter

        swipeToLoadLayout!!.isRefreshEnabled = true
        // Only pull-down refresh is used; load-more stays off.
        swipeToLoadLayout!!.isLoadMoreEnabled = false
        swipeToLoadLayout!!.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh() {
                refresh()
            }
        })


    }

    /**
     * Three outcomes. Logged in and offline: toast, stop the spinner, send nothing. Logged in and
     * online: request by login id, and onFindUserInfo stops the spinner. Not logged in: redraw the
     * header from local data and stop the spinner.
     */
    private fun refresh() {
        val loginInfo = BaseApplication.getLoginInfo()
        if (null != loginInfo) {
            if (!NetWorkUtil.isNetWorkActive(mContext)) {
                activity?.toast("当前网络不可用")
                swipeToLoadLayout?.isRefreshing = false
                return
            }
            val data = FindUserInfoReqData()
            data.id = loginInfo.id
            mTabPresenter?.findUserInfo(data)
        } else {
            refreshLoginState()
            swipeToLoadLayout?.isRefreshing = false
        }
    }

    /**
     * Second step of the head-image chain. On success the dialog stays up until onUpdateUserInfo.
     * The token assertion throws if mUserInfo or its token is null.
     */
    override fun onUpdateHeadImage(success: Boolean, url: String?) {
        if (success && null != url) {
            mUserInfo?.headImgUrl = url
            val userToken = mUserInfo?.userToken!!
            val data =
                UserInfoReqData(userToken, mUserInfo!!, 1)
            mPresenter?.updateUserInfo(data)
        } else {
            dismissDialog()
        }
    }

    /**
     * The loading dialog from showDialog is closed here whatever the outcome. On success the
     * locally edited mUserInfo is what gets stored as LOGIN_INFO (the update answers no profile).
     */
    override fun onUpdateUserInfo(success: Boolean, userInfo: LoginRespBean?) {
        dismissDialog()
        if (success) {
            BaseApplication.saveAny("LOGIN_INFO", mUserInfo!!, "normal")
            // The saved profile is read back here, so the header shows the new head image.
            refreshLoginState()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUpdateHeadEvent(event: UpdateHeadEvent) {
        // Reacts only to an OK picker result that has data; cancelled picks and other request
        // codes are ignored.
        if (event.resultCode == Activity.RESULT_OK && event.requestCode == PhotoPicker.REQUEST_CODE && event.data != null) {
            // Only the first selected path is used, matching the single-photo picker.
            val photos = event.data?.getStringArrayListExtra("SELECTED_PHOTOS")
            if (photos != null && photos.isNotEmpty()) {
                mHeadPath = photos[0]
                // Takes the current stored profile, so the later update sends it with only
                // headImgUrl changed.
                mUserInfo = BaseApplication.getLoginInfo()
                val file = File(mHeadPath)
                // A missing file only shows a toast; no dialog is shown and no upload starts.
                if (file.exists()) {
                    showDialog()
                    mPresenter?.uploadHeadImage(file)
                } else {
                    activity?.toast("图片不存在")
                }
            }
        }
    }

    /**
     * With no threadMode, EventBus runs this on the thread that posted the event, while refresh
     * touches views and shows toasts.
     */
    @Subscribe
    fun onEvent(event: MineInfoEvents) {
        refresh()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUpdateUserInfoEvent(event: UpdateUserInfoEvent) {
        // Rebuilds all rows from the stored login info, then puts the layout back into the
        // refreshing state.
        mAdapter?.items = mineListData()
        mAdapter?.notifyDataSetChanged()
        view?.swipeToLoadLayout?.isRefreshing = true
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMineInfoEvent(data: MineInfoEvent) {
        if(isLogin()) {
            startActivity(Intent(activity, UserInfoActivity::class.java))
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMineActionEvent(data: MineActionEvent) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMineCourseEvent(data: MineCourseEvent) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMineAttentionEvent(data: MineAttentionEvent) {
        //敬请期待
        activity?.toast("敬请期待")
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMineThemeEvent(data: MineThemeEvent) {
        //敬请期待
        activity?.toast("敬请期待")
    }

    /**
     * The spinner stops on any outcome. On failure or a null profile nothing is saved and the
     * header is left as it was.
     */
    override fun onFindUserInfo(success: Boolean, userInfo: LoginRespBean?) {
        view?.swipeToLoadLayout?.isRefreshing = false
        LogUtil.e("onFindUserInfo" + success)
        if (success && userInfo != null) {
            val lInfo = BaseApplication.getLoginInfo()
            // The stored token is copied into the fetched profile when it is non-empty, so saving
            // the profile keeps the session token in LOGIN_INFO.
            if (lInfo != null && !TextUtils.isEmpty(lInfo.userToken)) {
                userInfo.userToken = lInfo.userToken
            }
            BaseApplication.saveAny("LOGIN_INFO", userInfo, "normal")
            refreshLoginState()
        }
    }

    override fun healthRecord() {
        if (isLogin()) {
            StatisticsManager.recordPageView(StatisticsEvent.healthRecordPage(), 0, "健康档案", "", 0)
            HybridActivity.launch(mContext, HybridConfig.phrRoute, "健康档案", 1)
        } else {
            startActivity(Intent(activity, LoginActivity::class.java))
        }
    }

    override fun lifeDirect() {
        activity?.toast("生活指导")
    }

    override fun evaluation() {
        if (isLogin()) {
            HybridActivity.launch(mContext,
                HybridConfig.appraisalReportPath,"我的评估",1)
        } else {
            startActivity(Intent(activity, LoginActivity::class.java))
        }
    }

    override fun help() {
        if (isLogin()) {
            startActivity(Intent(activity, MineFeedbackActivity::class.java))
        } else {
            startActivity(Intent(activity, LoginActivity::class.java))
        }
    }

    override fun invitation() {
        activity?.toast("邀请好友")
    }

    /**
     * Opens ForgetSecondActivity in non-forget mode, prefilled with the stored mobile number.
     */
    override fun updatePsw() {
        if (BaseApplication.getLoginInfo() == null) {
            startActivity(Intent(mContext, LoginActivity::class.java))
        } else {
            val intent = Intent(mContext, ForgetSecondActivity::class.java)
            intent.putExtra("isFromForget", false)
            intent.putExtra("phone", BaseApplication.getLoginInfo()!!.mobileNo)
            startActivity(intent)
        }
    }

    override fun fanilyClick() {
        if(null == BaseApplication.getLoginInfo()) {
            startActivity(Intent(mContext, LoginActivity::class.java))
        } else {
            val intent = Intent(mContext, FamilyMemberActivity::class.java)
            // The FROM extra tells FamilyMemberActivity that it was opened from this tab.
            intent.putExtra(FamilyMemberActivity.FROM, FamilyMemberActivity.FROM_MINE)
            startActivity(intent)
        }
    }

    override fun decviceClick() {

    }

    override fun aboutMineClick() {
        // Both CMS pages open without a login check, using a value looked up in ConfigManager.
        CmsWebActivity.start(mContext, "关于我们", ConfigManager.getConfig("ABOUT_MINE_URL"))
    }

    override fun addMineClick() {
        CmsWebActivity.start(mContext, "加入我们", ConfigManager.getConfig("ADD_MINE_INFO_ID"))
    }

    /**
     * Builds the eight rows in a fixed order, with the header first. Each row's type comes from
     * MineTabType, and its line flags come from the values set here.
     */
    private fun mineListData(): List<MineTabItemBean> {
        val list = ArrayList<MineTabItemBean>()
        /** 1.用户信息item **/
        val userItem = MineTabItemBean()
        val loginInfo = BaseApplication.getLoginInfo()
        loginInfo?.let {
            userItem.content = loginInfo.showNickName
            userItem.photoUrl = loginInfo.headImgUrl
        }
        userItem.type = MineTabType.headerType
        list.add(userItem)

        /** 2.健康档案item **/
        val healthRecord = MineTabItemBean()
        healthRecord.content = "健康档案"
        healthRecord.type = MineTabType.healthRecordType
        healthRecord.showTopLine = false
        healthRecord.showBottomLine = false
        list.add(healthRecord)

        /** 3.我的家庭item **/
        val familyItem = MineTabItemBean()
        familyItem.content = "我的家庭"
        familyItem.type = MineTabType.familyType
        familyItem.showTopLine = true
        familyItem.showBottomLine = false
        list.add(familyItem)

        /** 4.我的评估item **/
        val evaluationItem = MineTabItemBean()
        evaluationItem.content = "我的评估"
        evaluationItem.type = MineTabType.evaluationType
        evaluationItem.showTopLine = true
        evaluationItem.showBottomLine = true
        list.add(evaluationItem)

        /** 5.建议与反馈item **/
        val feedbackItem = MineTabItemBean()
        feedbackItem.content = "建议与反馈"
        feedbackItem.type = MineTabType.feedbackType
        feedbackItem.showTopLine = false
        feedbackItem.showBottomLine = false
        list.add(feedbackItem)

        /** 6.修改密码item **/
        val passwordItem = MineTabItemBean()
        passwordItem.content = "修改密码"
        passwordItem.type = MineTabType.passwordType
        passwordItem.showTopLine = true
        passwordItem.showBottomLine = true
        list.add(passwordItem)

        /** 7.关于我们item **/
        val aboutItem = MineTabItemBean()
        aboutItem.content = "关于我们"
        aboutItem.type = MineTabType.aboutType
        aboutItem.showTopLine = false
        aboutItem.showBottomLine = false
        list.add(aboutItem)

        /** 8.加入我们item **/
        val joinItem = MineTabItemBean()
        joinItem.content = "加入我们"
        joinItem.type = MineTabType.joinType
        joinItem.showTopLine = true
        joinItem.showBottomLine = true
        list.add(joinItem)

        return list
    }

    /**
     * Login is judged only by whether stored login info exists; the token is not checked.
     */
    private fun isLogin() : Boolean {
        var loginInfo = BaseApplication.getLoginInfo()
        return loginInfo != null
    }

    override fun onDestroy() {
        super.onDestroy()
        // The subscription lasts until the fragment itself is destroyed, so handlers can run when
        // no view exists. Some of them guard view access with null-safe calls.
        EventBus.getDefault().unregister(this)
    }
}
