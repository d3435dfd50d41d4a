/*
 * Runs the app's main screen, where a bottom bar of TabSwitchLayout views switches between
 * fragments that are created on first use inside R.id.frame_layout. At startup it also requests
 * location permission, binds push for the user, registers with the Miao health manager, checks for
 * an app update and handles a stored notification message. A tab click goes through showView,
 * which marks the icon and posts the index to handler. The handler's message then calls
 * updateFragment, which hides the visible fragment, adds or shows the chosen one and clears
 * isUpdate. currentIndex and isUpdate are the shared state that gate every switch, and permission
 * outcomes arrive in result, which decides the next request or starts location.
 */
package incloud.enn.cn.laikang.activities.home

import android.Manifest
import org.jetbrains.anko.toast
import org.jetbrains.anko.imageResource
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentTransaction
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import cn.jalvovio.lib.MiaoApplication
import cn.jalvovio.lib.listeners.MiaoRegisterListener
import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationClientOption.AMapLocationMode
import com.amap.api.location.AMapLocationListener
import com.ralrovel.ft.diagnose.view.FaceMainActivity
import incloud.enn.cn.commonlib.BaseActivity
import incloud.enn.cn.commonlib.BaseApplication
import incloud.enn.cn.commonlib.retrofit.event.TokenInvalidEvent
import incloud.enn.cn.commonlib.utils.BaseActivityManager
import incloud.enn.cn.commonlib.utils.ConfigManager
import incloud.enn.cn.commonlib.utils.LogUtil
import incloud.enn.cn.commonlib.utils.PackageUtil
import incloud.enn.cn.commonlib.utils.TimeUtil
import incloud.enn.cn.laikang.R
import incloud.enn.cn.laikang.activities.discover.location.LocalLocation
import incloud.enn.cn.laikang.activities.health.assessment.AssessmentActivity
import incloud.enn.cn.laikang.activities.hybrid.HybridActivity
import incloud.enn.cn.laikang.activities.hybrid.HybridConfig
import incloud.enn.cn.laikang.activities.login.LoginActivity
import incloud.enn.cn.laikang.activities.login.response.CheckVersionBean
import incloud.enn.cn.laikang.activities.miaojia.MyDeviceListFragment
import incloud.enn.cn.laikang.activities.miaojia.bean.BindDeviceCache
import incloud.enn.cn.laikang.activities.mine.info.event.MineInfoEvents
import incloud.enn.cn.laikang.activities.statistics.StatisticsManager
import incloud.enn.cn.laikang.fragment.home.HomeTabFragment
import incloud.enn.cn.laikang.fragment.mine.MineTabFragment
import incloud.enn.cn.laikang.fragment.mine.event.UpdateHeadEvent
import incloud.enn.cn.laikang.receiver.MsgHolder
import incloud.enn.cn.laikang.receiver.MsgModel
import incloud.enn.cn.laikang.service.request.FetchApiDataReqEvent
import incloud.enn.cn.laikang.util.EventUtil
import incloud.enn.cn.laikang.views.CheckAppDialog
import incloud.enn.cn.laikang.views.TabSwitchLayout
import incloud.enn.cn.push.PushImp
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class HomeActivity : BaseActivity(), BaseActivity.PermissionListener, HomeView {
    /**
     * Indexed by tab position. initTab fills slots 0 to 3 and slot 4 stays null, so the null-safe
     * calls in updateIcon skip it.
     */
    private var tabs = arrayOfNulls<TabSwitchLayout>(5) //存放Tab视图的数组
    /**
     * Each fragment is built on its first visit in updateFragment and is then reused through show
     * and hide rather than being replaced.
     */
    private var fragments = arrayOfNulls<Fragment>(5)

    lateinit var manager: FragmentManager
    /**
     * Reassigned on every updateFragment call, because a FragmentTransaction can be committed only
     * once.
     */
    lateinit var transaction: FragmentTransaction
    lateinit var mPresenter: HomePresenter

    /**
     * Time in milliseconds of the last Back press that showed the exit hint. Starting at 0 means
     * the first press always falls outside the 3000 ms window.
     */
    var backTime = 0L
    /**
     * True while a tab switch waits in handler's queue. showView ignores further requests until
     * updateFragment resets it, so rapid taps cannot stack overlapping transactions.
     */
    var isUpdate = false
    /**
     * Kept as a field so the click listener built in needUpdate can read the button text of this
     * same dialog and dismiss it.
     */
    var dialog: CheckAppDialog? = null
    /**
     * Non-null only from initLocation until the first successful fix or onDestroy.
     */
    private var mLocClient: AMapLocationClient? = null
    var health: List<String> = ArrayList()

    override fun isKeepFullScreen(): Boolean = false

    /**
     * Starts at 5, outside the tab range 0..4. The first showView(0) therefore passes the index
     * check, and updateIcon and hideFragment find nothing to clear or hide.
     */
    var currentIndex = 5
    override fun getToolBarResID(): Int = 0

    override fun getMainContentResId(): Int = R.layout.activity_home

    override fun setTitleColor(): Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registers for EventBus delivery, such as TokenInvalidEvent to onEvent.
        // EventUtil.unRegister in onDestroy is the matching call.
        EventUtil.register(this)
    }

    /**
     * Order matters here: initTab must fill tabs before initListener ends with showView(0),
     * because updateIcon marks the selected tab through that array.
     */
    override fun afterView() {
        mPresenter = HomePresenter(mContext, this)
        manager = supportFragmentManager

        // Location tracking starts only from result, once this request reports code 2 or 0.
        requestPermission(Manifest.permission.ACCESS_FINE_LOCATION, LOCATION_PERMISSION, this)

        initTab()
        initListener()
        showGuide()
        bindPush()
        registerMiao()
        mPresenter.checkAppVersion()
        StatisticsManager.uploadStatistics()
        // Consumes a notification message left in MsgHolder at launch. onNewIntent repeats the
        // same call for later intents.
        jumpFromNotify()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        jumpFromNotify()
        //收到重新登录的意图
        if (intent.getIntExtra("startMode", 0) == 1) {
            // Subscribers get MineInfoEvents first. The view then returns to tab 0, and the login
            // screen opens on top.
            EventBus.getDefault().post(MineInfoEvents())
            showView(0)
            startActivity(Intent(mContext, LoginActivity::class.java))
            toast("登录已过期，请重新登录!")
        }
        // -1 is the default for an absent extra. Any other value is handed to the home fragment
        // together with position 2 before tab 0 is shown.
        val QuotaType = intent.getIntExtra("QuotaType", -1)
        if (QuotaType != -1) {
            (fragments[0] as HomeTabFragment).quotaType = QuotaType
            (fragments[0] as HomeTabFragment).position = 2
            showView(0)
        }
    }

    private fun bindPush() {
        // Runs only for a logged-in user. The push channel is bound to the user id and tagged with
        // the mobile number.
        if (BaseApplication.getLoginInfo() != null) {
            val context: Context = this
            PushImp.getInstance(context).bindUser(BaseApplication.getLoginInfo().id.toString())
            // The list holds a single element, so tags[0] is the mobile number, passed in two
            // argument positions.
            var tags = ArrayList<String>()
            tags.add(BaseApplication.getLoginInfo().mobileNo)
            PushImp.getInstance(context).updateUserTag(tags[0], "1", tags[0])

            val loginInfo = BaseApplication.getLoginInfo()
            // A pending "register" or "registerAndBind" action is recorded once. It is then
            // rewritten to "login" and saved back under LOGIN_INFO, so later launches do not
            // record it again.
            if (loginInfo?.action != null) {
                if (loginInfo.action == "register" || loginInfo.action == "registerAndBind") {
                    StatisticsManager.recordActionEvent(loginInfo.action)
                    loginInfo.action = "login"
                    BaseApplication.saveAny("LOGIN_INFO", loginInfo, "normal")
                }
            }
        }
    }

    private fun initTab() {
        //图片加文字的方式初始化
        findViewById<TabSwitchLayout>(R.id.tab_home_page).initIcon(
                R.mipmap.icon_tab_home_pressed,
                R.mipmap.icon_tab_home_normal, "首页", R.color.title_bg_color,
                R.color.text_color_two)

        findViewById<TabSwitchLayout>(R.id.tab_service).initIcon(
                R.mipmap.icon_tab_detection_pressed,
                R.mipmap.icon_tab_detection_normal, "检测", R.color.title_bg_color,
                R.color.text_color_two)

        findViewById<TabSwitchLayout>(R.id.tab_customer).initIcon(
                R.mipmap.icon_tab_evaluation_pressed,
                R.mipmap.icon_tab_evaluation_normal, "评估", R.color.title_bg_color,
                R.color.text_color_two)

        findViewById<TabSwitchLayout>(R.id.tab_mine).initIcon(R.mipmap.icon_tab_mine_pressed,
                R.mipmap.icon_tab_mine_normal,
                "我的", R.color.title_bg_color, R.color.text_color_two)
        // Array positions match the click handlers: 0 is home, 1 is service, 2 is customer and 3
        // is mine.
        tabs[0] = findViewById<TabSwitchLayout>(R.id.tab_home_page)
        tabs[1] = findViewById<TabSwitchLayout>(R.id.tab_service)
        tabs[2] = findViewById<TabSwitchLayout>(R.id.tab_customer)
        tabs[3] = findViewById<TabSwitchLayout>(R.id.tab_mine)
    }

    override fun needUpdate(bean: CheckVersionBean) {
        //只有当前Activity在栈顶的时候才显示弹窗
        if (BaseActivityManager.getInstance().topActivity != this) return
        // The dialog appears only when latestVersion is greater than the installed version code.
        // For example, 12 against 11 shows it, while equal codes show nothing.
        if (bean.latestVersion > PackageUtil.getVersionCode(mContext)) {
            // The button's action depends on its current text. After "下载失败" it closes unless force
            // is 1, after "下载完成" it closes, and any other text switches the dialog to download
            // mode and starts the APK download from updateUrl.
            dialog = CheckAppDialog(mContext, R.style.custom_dialog, object : View.OnClickListener {
                override fun onClick(v: View?) {
                    if (dialog?.go_to_update?.text == "下载失败") {
                        if (bean.force != 1) dialog?.dismiss()
                    } else if (dialog?.go_to_update?.text == "下载完成") {
                        dialog?.dismiss()
                    } else {
                        dialog?.changeToDown()
                        mPresenter.downloadApk(bean.updateUrl)
                    }
                }
            })
            dialog?.show()
            dialog?.setNoticeValue(bean.content)
            // With force 1 the dialog is put into forced mode, and the failure branch above also
            // refuses to dismiss it.
            if (bean.force == 1) dialog?.isForce(true)
        }
    }

    //启动面部诊断
    private fun startFace() {
        // The face diagnosis needs a user id and token, so a logged-out user is sent to login
        // instead.
        if (BaseApplication.getLoginInfo() == null) {
            startActivity(Intent(mContext, LoginActivity::class.java))
            return
        }
        var userId = BaseApplication.getLoginInfo().id.toString()
        var userName = BaseApplication.getLoginInfo().mobileNo
        var userToken = BaseApplication.getLoginInfo().userToken
        var appId = ConfigManager.getConfig("BRAIN_APP_KEY")
        // The user id fills two argument positions, and appId comes from the BRAIN_APP_KEY config
        // entry.
        FaceMainActivity.start(appId, mContext, userId, userId, userName, userToken)
    }

    fun initListener() {
        findViewById<TabSwitchLayout>(R.id.tab_home_page).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                showView(0)
            }
        })
        findViewById<TabSwitchLayout>(R.id.tab_service).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                showView(1)
            }
        })
        // This tab never calls showView. It launches face diagnosis, so its icon is not marked and
        // the current fragment stays visible.
        findViewById<TabSwitchLayout>(R.id.tab_customer).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                startFace()
            }
        })
        findViewById<TabSwitchLayout>(R.id.tab_mine).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                showView(3)
            }
        })
        // The listener captures guideStep. The first tap swaps in the second guide image. The
        // second tap hides the overlay and saves the current mainGuideVersion, so showGuide skips
        // it from then on.
        var guideStep = 1
        findViewById<ImageView>(R.id.main_guide_img).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                if (guideStep < 2) {
                    findViewById<ImageView>(R.id.main_guide_img).imageResource = R.mipmap.main_guide1
                    guideStep++
                } else {
                    findViewById<ImageView>(R.id.main_guide_img).visibility = View.GONE
                    BaseApplication.saveSingleValue("MAIN_GUIDE_VERSION", ConfigManager.getConfig("mainGuideVersion"), "normal")
                }
            }
        })

        // Selects tab 0 as the first screen. The fragment itself appears only once handler
        // processes the posted message.
        showView(0)
    }

    private fun showView(index: Int) {
        // Tapping the current tab does nothing. For example, from tab 0, showView(3) sets
        // isUpdate, marks tab 3 and posts message 3, and any tap before that message runs is
        // dropped.
        if (index != currentIndex && !isUpdate) {
            isUpdate = true
            updateIcon(index)
            handler.sendEmptyMessage(index)
        }
    }

    private fun updateIcon(index: Int) {
        // Only two tabs change: the one at index is selected, and the one at the old currentIndex
        // is cleared. With currentIndex at 5, no tab is cleared.
        for (i in 0..4) {
            if (i == index) {
                tabs[i]?.cheakd = true
            } else if (i == currentIndex) {
                tabs[i]?.cheakd = false
            }

        }
    }

    //显示引导页
    fun showGuide() {
        val value = BaseApplication.getSingleValue("MAIN_GUIDE_VERSION", "normal")
        // The overlay is shown when no version was saved or when the saved version differs from
        // the configured mainGuideVersion. A match leaves the layout's own visibility in place.
        if (TextUtils.isEmpty(value)) {
            findViewById<ImageView>(R.id.main_guide_img).visibility = View.VISIBLE
        } else if (value != ConfigManager.getConfig("mainGuideVersion")) {
            findViewById<ImageView>(R.id.main_guide_img).visibility = View.VISIBLE
        }
    }

    /**
     * Built with the no-argument constructor while the activity is being constructed, so messages
     * run on the main thread after the click handler has returned.
     */
    var handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            updateFragment(msg.what)
        }
    }

    fun updateFragment(index: Int) {
        // The currently visible fragment is hidden first. Then the chosen index either gets a new
        // fragment added and shown, or its cached one shown again.
        transaction = manager!!.beginTransaction()
        hideFragment(transaction)
        when (index) {
            0 ->
                if (fragments[index] == null) {
                    fragments[index] = HomeTabFragment()
                    transaction.add(R.id.frame_layout, fragments[index]!!)
                    transaction.show(fragments[index]!!)
                } else {
                    transaction.show(fragments[index]!!)
                }
            1 -> {
                if (fragments[index] == null) {
                    fragments[index] = MyDeviceListFragment()
                    transaction.add(R.id.frame_layout, fragments[index]!!)
                    transaction.show(fragments[index]!!)
                } else {
                    transaction.show(fragments[index]!!)
                }
            }

            3 -> if (fragments[index] == null) {
                fragments[index] = MineTabFragment()
                transaction.add(R.id.frame_layout, fragments[index]!!)
                transaction.show(fragments[index]!!)
            } else {
                transaction.show(fragments[index]!!)
            }

        }

        // commitAllowingStateLoss lets the commit run even if the message arrives after
        // onSaveInstanceState, at the cost that the change may not be restored.
        transaction.commitAllowingStateLoss()
        // Updated only after the commit. Clearing isUpdate here is what reopens showView.
        currentIndex = index
        isUpdate = false
    }

    fun hideFragment(transaction: FragmentTransaction) {
        // The manual counter tracks array positions, so only the fragment at currentIndex, the
        // visible one, is hidden.
        var index = 0
        fragments.forEach {
            if (index == currentIndex && it != null)
                transaction.hide(it)
            index++
        }
    }

    override fun onResume() {
        super.onResume()
        // Reloads the doctor list on every return to the foreground, but only for a logged-in
        // user.
        if (BaseApplication.getLoginInfo() != null) {
            mPresenter.requestDoctorList()
        }
    }

    override fun onDestroy() {
        // The presenter's event registrations and any running location client are released before
        // the base class tears down.
        mPresenter.unregisterEvents()
        mLocClient?.onDestroy()
        mLocClient = null
        super.onDestroy()
        EventUtil.unRegister(this)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Press twice to exit. A press more than 3000 ms after the stored time records the new
            // time, shows the hint and consumes the key. A press within 3000 ms finishes the
            // activity and still passes the key on. For example, presses at 10000 and 12000 exit,
            // while presses at 10000 and 14000 only show the hint again.
            if (System.currentTimeMillis() - backTime > 3000) {
                backTime = System.currentTimeMillis()
                toast("再按一次退出程序!")
                return true
            } else {
                finish()
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun goDiscover() {
        showView(2)
    }

    override fun loginSuccess() {
    }

    /**
     * Request codes passed to requestPermission and matched again in result.
     */
    val RECORD_AUDIO_PERMISSION = 200
    val CAMERA_PERMISSION = 400
    val LOCATION_PERMISSION = 600
    /**
     * Codes 2 and 0 are handled the same way within each request. Audio leads on to the camera
     * request, camera leads to showDialog, and location starts initLocation. Code -1 for audio or
     * camera opens this app's details page in system settings, while -1 for location does nothing.
     */
    override fun result(requestCode: Int, code: Int) {
        if (requestCode == RECORD_AUDIO_PERMISSION) {
            when (code) {
                2 -> {
                    requestPermission(Manifest.permission.CAMERA, CAMERA_PERMISSION, this)
                }
                -1 -> {
                    val packageURI = Uri.parse("package:" + mContext.packageName)
                    val intent = Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI)
                    mContext.startActivity(intent)
                }
                0 -> {
                    requestPermission(Manifest.permission.CAMERA, CAMERA_PERMISSION, this)
                }
            }
        } else if (requestCode == CAMERA_PERMISSION) {
            when (code) {
                -1 -> {
                    val packageURI = Uri.parse("package:" + mContext.packageName)
                    val intent = Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI)
                    mContext.startActivity(intent)
                }
                2 -> {
                    showDialog()
                }
                0 -> {
                    showDialog()
                }
            }
        } else if (requestCode == LOCATION_PERMISSION) {
            when (code) {
                2 -> {
                    initLocation()
                }
                0 -> {
                    initLocation()
                }
            }
        }
    }

    override fun showPushValue(msg: MsgModel) {
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every activity result is forwarded without filtering as an UpdateHeadEvent, so any
        // subscriber can pick out its own request code.
        EventBus.getDefault().post(UpdateHeadEvent(requestCode, resultCode, data))
    }

    private fun initLocation() {
        var locClient = AMapLocationClient(mContext)
        mLocClient = locClient
        var option = AMapLocationClientOption()
        option.locationMode = AMapLocationMode.Hight_Accuracy//设置定位模式
        // The 30 s interval rarely matters, because the listener stops the client after the first
        // successful fix.
        option.interval = 30 * 1000L//设置发起定位请求的间隔
        locClient.setLocationOption(option)//设置客户端的定位参数
        locClient.startLocation()
        locClient.setLocationListener(object : AMapLocationListener {
            override fun onLocationChanged(amapLocation: AMapLocation?) {
                // Only a non-null fix with errorCode 0 is stored. A failed fix leaves the client
                // running for the next interval.
                if (amapLocation != null && amapLocation.errorCode == 0) {
                    var local = LocalLocation()
                    local.address = amapLocation.address
                    local.city = amapLocation.city
                    local.country = amapLocation.country
                    local.latitude = amapLocation.latitude.toString()
                    local.longitude = amapLocation.longitude.toString()
                    local.street = amapLocation.street
                    local.province = amapLocation.province
                    local.district = amapLocation.district
                    local.cityCode = amapLocation.cityCode
                    BaseApplication.saveAny("AMAP_LOCATION", local, "normal")
                    if (BaseApplication.getLoginInfo() != null) {
                        // The previous Statistics<id> value is read before it is overwritten with
                        // today's day, province, city and district. statistics can then compare
                        // the old record with the new fix.
                        val time = BaseApplication.getSingleValue("Statistics" + BaseApplication.getLoginInfo().id, "normal")
                        BaseApplication.saveSingleValue("Statistics" + BaseApplication.getLoginInfo().id, TimeUtil.getDay(System.currentTimeMillis()) +
                                "," + local.province + "," + local.city + "," + local.district, "normal")
                        statistics(time, local)
                    }
                    locClient.stopLocation()
                    locClient.onDestroy()
                    mLocClient = null
                }
            }
        })
    }

    fun statistics(value: String?, loc: LocalLocation) {
        // An event is recorded unless the saved record is from today with the same province and
        // city. For example, a saved "day,P,C,d" with today's day and a new fix in P and C records
        // nothing, while a different city, province or day records "province,city,district".
        if (TextUtils.isEmpty(value)) {
            StatisticsManager.recordLocalEvent("${loc.province},${loc.city},${loc.district}")
        } else {
            // Fields are read by position, in the day, province, city, district order that
            // initLocation writes. The district field is never compared.
            var timeAndList = value!!.split(",")
            if (timeAndList.size > 0) {
                var day = timeAndList[0]
                var province = timeAndList[1]
                var city = timeAndList[2]
                if (day == TimeUtil.getDay(System.currentTimeMillis())) {
                    if (province == loc.province) {
                        if (city != loc.city) StatisticsManager.recordLocalEvent("${loc.province},${loc.city},${loc.district}")
                    } else StatisticsManager.recordLocalEvent("${loc.province},${loc.city},${loc.district}")
                } else StatisticsManager.recordLocalEvent("${loc.province},${loc.city},${loc.district}")
            }
        }
    }

    /**
     * 注册秒健康
     */
    fun registerMiao() {
        // Registration needs the user id, so it is skipped before login. On success,
        // MiaoRegisterCallback requests data for the cached device bindings.
        if (BaseApplication.getLoginInfo() == null) return

        val miaoHealthManager = MiaoApplication.getMiaoHealthManager()
        miaoHealthManager?.registerUserIdentity(BaseApplication.getLoginInfo()?.id.toString(), MiaoRegisterCallback())
    }

    /**
     * 从通知栏跳转
     */
    fun jumpFromNotify() {
        // MsgHolder.currentMsg is a one-shot slot. It is read here and set to null afterwards,
        // whether or not its genre matched.
        if (MsgHolder.currentMsg != null) {
            // A non-empty link takes priority over genre and opens AssessmentActivity with that
            // link as url. Otherwise genre picks a tab or a hybrid detail page.
            if (TextUtils.isEmpty(MsgHolder.currentMsg?.link)) {
                // "service_list" goes through handler.post. That way showView(1) runs only after
                // the switch already queued by afterView's showView(0) has cleared isUpdate.
                when (MsgHolder.currentMsg?.genre) {
                    "index", "index_list" -> showView(0)
                    "service_list" -> handler.post { showView(1) }
                    "video" -> {
                        jumpToClassRoom(MsgHolder.currentMsg!!)
                    }
                    "festival", "content" -> {
                        jumpToInfo(MsgHolder.currentMsg!!)
                    }
                    "service" -> {
                        jumpToServiceDetail(MsgHolder.currentMsg!!)
                    }
                }
            } else {
                var intent = Intent(mContext, AssessmentActivity::class.java)
                intent.putExtra("url", MsgHolder.currentMsg?.link)
                intent.putExtra("title", MsgHolder.currentMsg?.title)
                startActivity(intent)
            }
        }
        MsgHolder.currentMsg = null
    }

    fun jumpToInfo(msg: MsgModel) {
        // msg.id must parse as an integer. A non-numeric id is swallowed by the catch, and nothing
        // opens.
        if (msg.id != null) {
            try {
                HybridActivity.launch(mContext, HybridConfig.newsDetailPath, "资讯详情", Integer.parseInt(msg.id!!))
            } catch (e: Exception) {
            }

        }
    }

    fun jumpToClassRoom(msg: MsgModel) {
        // Follows the same id parsing rule as jumpToInfo, but opens the classroom detail path.
        if (msg.id != null) {
            try {
                HybridActivity.launch(mContext, HybridConfig.classRoomDetailPath, "大讲堂", Integer.parseInt(msg.id!!))
            } catch (e: Exception) {
            }

        }
    }

    fun jumpToServiceDetail(msg: MsgModel) {
        // Follows the same id parsing rule as jumpToInfo, but opens the service detail path.
        if (msg.id != null) {
            try {
                HybridActivity.launch(mContext, HybridConfig.serverDetailPath, "服务详情", Integer.parseInt(msg.id!!))
            } catch (e: Exception) {
            }

        }
    }

    /*当登录过期的时候*/
    @Subscribe
    fun onEvent(event: TokenInvalidEvent) {
        // A token-expiry event from any request lands here and starts the logout sequence.
        clealUserInfo()
    }

    /**
     * Synchronized on this activity, so two TokenInvalidEvent deliveries cannot run the cleanup at
     * the same time.
     */
    @Synchronized
    fun clealUserInfo() {
        if (BaseApplication.getLoginInfo() != null) {
            if (BaseApplication.getLoginInfo() != null) {
                PushImp.getInstance(mContext).unBindUser(BaseApplication.getLoginInfo().id.toString())
            }
            // Login info, ACCID and IM_TOKEN are all removed from the "normal" store before the
            // restart.
            BaseApplication.cleanValue("LOGIN_INFO", "normal")
            BaseApplication.cleanValue("ACCID", "normal")
            BaseApplication.cleanValue("IM_TOKEN", "normal")

            // Restarting HomeActivity with startMode 1 is handled by the startMode check in
            // onNewIntent, which returns to tab 0 and opens LoginActivity.
            var intent = Intent(mContext, HomeActivity::class.java)
            intent.putExtra("startMode", 1)
            startActivity(intent)
        }
    }

    /**
     * A nested class rather than an inner one, so it holds no reference to the activity. On
     * success it posts one FetchApiDataReqEvent for each cached binding, keyed by typeId.
     */
    class MiaoRegisterCallback : MiaoRegisterListener {
        override fun onSuccess() {
            LogUtil.e("注册成功")
            for (entry in BindDeviceCache.loadBindMap().entries) {
                val typeId = entry.key
                val bindModel = entry.value
                val event = FetchApiDataReqEvent()
                event.device_sn = bindModel.deviceSn
                event.device_no = bindModel.deviceNo
                event.typeId = typeId
                EventBus.getDefault().post(event)
            }
        }

        /**
         * Registration errors are ignored here, so no device data is requested after a failure.
         */
        override fun onError(code: Int, msg: String?) {

        }
    }
}
