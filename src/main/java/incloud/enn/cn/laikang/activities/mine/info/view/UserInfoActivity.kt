/*
 * Shows the logged-in user's profile (head image, nickname, phone, real name, gender, birthday)
 * and lets each field be changed from this screen. Nickname, real name and gender are edited in
 * other activities, which report back through EventBus events; these only change the local
 * mUserInfo copy. Picking a birthday or a head image calls save() at once. Saving goes through
 * UserInfoPresenterImpl, which answers through onUpdateHeadImage and onUpdateUserInfo. A
 * successful update stores mUserInfo under "LOGIN_INFO" and posts UpdateUserInfoEvent, and
 * onDestroy posts that event again whenever any field was edited.
 */
package incloud.enn.cn.laikang.activities.mine.info.view

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.view.SimpleDraweeView

import incloud.enn.cn.commonlib.BaseActivity
import incloud.enn.cn.commonlib.BaseApplication
import incloud.enn.cn.commonlib.bean.LoginRespBean
import incloud.enn.cn.commonlib.view.whellView.IOSDatePike
import incloud.enn.cn.laikang.R
import incloud.enn.cn.laikang.activities.mine.info.event.NickNameUpdateEvent
import incloud.enn.cn.laikang.activities.mine.info.event.UpdateUserInfoEvent
import incloud.enn.cn.laikang.activities.mine.info.event.UserNameUpdateEvent
import incloud.enn.cn.laikang.activities.mine.info.event.UserSexUpdateEvent
import incloud.enn.cn.laikang.activities.mine.info.presenter.UserInfoPresenterImpl
import incloud.enn.cn.laikang.activities.mine.info.request.UserInfoReqData

import java.io.File
import java.util.Date

import me.iwf.photopicker.PhotoPicker

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.toast

class UserInfoActivity : BaseActivity(), UserInfoUpdateListener {
    /**
     * Set by every edit path (events, birthday, photo), whether or not a save later succeeds;
     * onDestroy reads it to decide whether to post UpdateUserInfoEvent.
     */
    private var isUpdate: Boolean = false
    private var mPresenter: UserInfoPresenterImpl? = null
    /**
     * Loaded once in initView from BaseApplication.getLoginInfo(), then edited in place; it is
     * written back to storage only in onUpdateUserInfo on success.
     */
    private var mUserInfo: LoginRespBean? = null
    private var dataPickView: IOSDatePike? = null
    /**
     * Local path of a picked head image waiting for upload; empty means nothing is pending, and
     * onUpdateHeadImage clears it after a successful upload so the next save skips the upload.
     */
    private var mHeadPath: String = ""

    override fun isKeepFullScreen(): Boolean {
        return false
    }

    override fun getToolBarResID(): Int {
        return R.layout.classical_title_layout
    }

    override fun getMainContentResId(): Int {
        return R.layout.user_info_activity
    }

    override fun setTitleColor(): Int {
        return R.color.title_bg_color
    }

    /**
     * The presenter is created last, but save() is only reachable from click listeners and picker
     * results, which run after afterView returns.
     */
    override fun afterView() {
        initEventBus()
        initTitle()
        initView()
        initPresenter()
    }

    private fun initEventBus() {
        // The guard avoids registering twice, which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    private fun initTitle() {
        val titleName = findViewById<TextView>(R.id.title_classical_name)
        titleName.text = "个人信息"
        val back = findViewById<ImageView>(R.id.title_classical_left)
        back.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })
    }

    private fun initPresenter() {
        if (mPresenter == null) {
            mPresenter = UserInfoPresenterImpl(this, this)
        }
    }

    /**
     * Saves either by uploading the pending head image first, with the profile update following in
     * onUpdateHeadImage, or by sending the profile update directly with type 5. The dialog shown
     * here is dismissed in onUpdateUserInfo, or in onUpdateHeadImage when the upload fails.
     */
    private fun save() {
        if (!TextUtils.isEmpty(mHeadPath)) {
            val file = File(mHeadPath)
            if (file.exists()) {
                mPresenter?.uploadHeadImage(file)
                showDialog()
            } else {
                toast("图片不存在")
            }
        } else {
            if (mUserInfo != null) {
                // Requires a non-null userToken; a null token throws here instead of sending a
                // request.
                val param = UserInfoReqData(mUserInfo!!.userToken!!, mUserInfo!!, 5)
                mPresenter?.updateUserInfo(param)
                showDialog()
            }
        }
    }

    private fun initView() {
        // If no login info is stored, the fields stay as the layout defines them, but the click
        // listeners below are still attached.
        mUserInfo = BaseApplication.getLoginInfo()
        if (mUserInfo != null) {
            val nick: TextView = findViewById<TextView>(R.id.tv_nick_name)
            nick.text = mUserInfo?.showNickName
            val headIcon = mUserInfo?.headImgUrl
            if (!TextUtils.isEmpty(headIcon)) {
                val icon: SimpleDraweeView = findViewById<SimpleDraweeView>(R.id.iv_serve_icon)
                val draw = Fresco.newDraweeControllerBuilder()
                        .setUri(Uri.parse(headIcon))
                        .setTapToRetryEnabled(true)
                        .build()
                icon.setController(draw)
            }
            val phone: TextView = findViewById<TextView>(R.id.tv_phone)
            phone.text = mUserInfo?.mobileNo
            // An empty real name falls back to the mobile number, the same rule the name row's
            // click handler uses when it opens the editor.
            var name = mUserInfo?.userRealName
            val nameTv: TextView = findViewById<TextView>(R.id.tv_name)
            if (TextUtils.isEmpty(name)) {
                name = mUserInfo?.mobileNo
            }
            nameTv.text = name
            val gender = mUserInfo?.gender
            val sex: TextView = findViewById<TextView>(R.id.tv_sex)
            // Gender 1 and 2 map to the two labels; any other value, including null, leaves the
            // field blank.
            sex.text = when (gender) {
                1 -> {
                    "男"
                }
                2 -> {
                    "女"
                }
                else -> {
                    ""
                }
            }
            val birth = mUserInfo?.birthdayStr
            if (!TextUtils.isEmpty(birth)) {
                val birthView: TextView = findViewById<TextView>(R.id.tv_birth)
                birthView.text = birth
            } else {
                // Fall back to the birth date (yyyyMMdd at index 6) of an 18-digit ID card number
                if (!TextUtils.isEmpty(mUserInfo?.idcardNo)
                        && (mUserInfo?.idcardNo!!.length == 18)) {
                    val idCard = mUserInfo?.idcardNo!!
                    val birthView: TextView = findViewById<TextView>(R.id.tv_birth)
                    // For example, "110101199003071234" shows "1990-03-07". The derived date is
                    // only displayed and is not written into mUserInfo.birthdayStr.
                    birthView.text = (idCard.subSequence(6, 10)
                            .toString() + "-" + idCard.subSequence(10, 12).toString()
                            + "-" + idCard.subSequence(12, 14).toString())
                }
            }
        }

        findViewById<LinearLayout>(R.id.ll_head).setOnClickListener { selectPhoto() }
        findViewById<LinearLayout>(R.id.ll_nick).setOnClickListener {
            val intent = Intent(this@UserInfoActivity, UserNickNameActivity::class.java)
            intent.putExtra("nick_name", mUserInfo?.userNickName)
            startActivity(intent)
        }
        findViewById<LinearLayout>(R.id.ll_name).setOnClickListener {
            val intent = Intent(this@UserInfoActivity, UserNameActivity::class.java)
            var name = mUserInfo?.userRealName
            if (TextUtils.isEmpty(name)) {
                name = mUserInfo?.mobileNo
            }
            intent.putExtra("user_name", name)
            startActivity(intent)
        }
        findViewById<LinearLayout>(R.id.ll_sex).setOnClickListener {
            val intent = Intent(this@UserInfoActivity, UserSexActivity::class.java)
            intent.putExtra("user_sex", mUserInfo?.gender)
            startActivity(intent)
        }
        findViewById<LinearLayout>(R.id.ll_birth).setOnClickListener {
            // The picker is built once, on first tap, and reused on later taps.
            if (dataPickView == null) {
                dataPickView = IOSDatePike(mContext, Date())
            }
            dataPickView?.let {
                var listent = object : IOSDatePike.onDateSetListent {
                    override fun onDataSet(birthStr: String?) {
                        val birthView: TextView = findViewById<TextView>(R.id.tv_birth)
                        birthView.text = birthStr
                        // birthStr must be non-null or this throws; the new date is saved straight
                        // away, and onUpdateUserInfo restores the stored birthday if the update
                        // fails.
                        mUserInfo?.birthdayStr = birthStr!!
                        isUpdate = true
                        save()
                    }
                }
                val birthView: TextView = findViewById<TextView>(R.id.tv_birth)
                // The label's current text, which may be the ID-card date or empty, is handed to
                // the picker as its starting value.
                it.showDateTime(listent, birthView.text.toString())
            }
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onNickNameUpdateEvent(event: NickNameUpdateEvent) {
        // Like the other two event handlers, this change stays local: no save follows here, so it
        // is sent only if a later birthday or head-image save submits mUserInfo.
        val name = event.name
        mUserInfo?.userNickName = name
        val nick: TextView = findViewById<TextView>(R.id.tv_nick_name)
        nick.text = mUserInfo?.showNickName
        isUpdate = true
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUserSexUpdateEvent(event: UserSexUpdateEvent) {
        val sex = event.sex
        mUserInfo?.gender = sex
        val sexTv: TextView = findViewById<TextView>(R.id.tv_sex)
        sexTv.text = when (sex) {
            1 -> {
                "男"
            }
            2 -> {
                "女"
            }
            else -> {
                ""
            }
        }
        isUpdate = true
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUserNameUpdateEvent(event: UserNameUpdateEvent) {
        val name = event.name
        mUserInfo?.userRealName = name
        // The edited name is written to both userRealName and userName.
        mUserInfo?.userName = name

        val nick: TextView = findViewById<TextView>(R.id.tv_name)
        // An empty name clears the label, unlike initView, which shows the mobile number in that
        // case.
        nick.text = if (TextUtils.isEmpty(name)) "" else name
        isUpdate = true
    }

    override fun onUpdateHeadImage(success: Boolean, data: String?) {
        // On success the URL returned by the upload replaces headImgUrl before the profile update
        // is sent. The loading dialog stays open until onUpdateUserInfo dismisses it.
        if (success && data !== null) {
            mUserInfo?.headImgUrl = data
            mHeadPath = ""
            val param = UserInfoReqData(mUserInfo?.userToken!!, mUserInfo!!, 1)
            mPresenter?.updateUserInfo(param)
        } else {
            // On upload failure no profile update is sent, and mHeadPath keeps the picked path.
            dismissDialog()
            toast("头像上传失败")
        }
    }

    override fun onUpdateUserInfo(success: Boolean, info: LoginRespBean?) {
        // Ends the dialog opened in save(), for both the direct path and the path that uploads the
        // head image first.
        dismissDialog()
        if (success) {
            // The head image is redrawn from headImgUrl, which now holds the uploaded URL and not
            // the local file shown after picking.
            val headIcon = mUserInfo?.headImgUrl
            if (!TextUtils.isEmpty(headIcon)) {
                val icon: SimpleDraweeView = findViewById<SimpleDraweeView>(R.id.iv_serve_icon)
                val draw = Fresco.newDraweeControllerBuilder()
                        .setUri(Uri.parse(headIcon))
                        .setTapToRetryEnabled(true)
                        .build()
                icon.setController(draw)
            }
            // Only a successful update persists the edited copy, so the "LOGIN_INFO" entry is what
            // getLoginInfo() will return to later screens.
            BaseApplication.saveAny("LOGIN_INFO", mUserInfo!!, "normal")
            EventBus.getDefault().post(UpdateUserInfoEvent())
        } else {
            // On failure only the birthday is rolled back from stored login info; other local
            // edits, such as a new headImgUrl, remain in mUserInfo.
            mUserInfo?.birthdayStr = BaseApplication.getLoginInfo().birthdayStr
            val birthView: TextView = findViewById<TextView>(R.id.tv_birth)
            birthView.text = mUserInfo?.birthdayStr
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Ignores cancelled picks and results for other request codes.
        if ((resultCode == Activity.RESULT_OK) && (requestCode == PhotoPicker.REQUEST_CODE) && data != null) {
            val selectedPhotos = data
                    .getStringArrayListExtra("SELECTED_PHOTOS")
            if (selectedPhotos == null || selectedPhotos.isEmpty()) {
                return
            }
            // Only the first path is used, matching setPhotoCount(1) in selectPhoto.
            mHeadPath = selectedPhotos[0]
            isUpdate = true
            // The local file is shown at once as a preview, before the upload starts in save().
            val icon: SimpleDraweeView = findViewById<SimpleDraweeView>(R.id.iv_serve_icon)
            val draw = Fresco.newDraweeControllerBuilder()
                    .setUri(Uri.parse("file:///" + mHeadPath))
                    .setTapToRetryEnabled(true)
                    .build()
            icon.setController(draw)
            save()
        }
    }

    // Opens the photo picker for a single head image; result arrives with request code 233
    private fun selectPhoto() {
        PhotoPicker.builder()
                .setPhotoCount(1)
                .setShowCamera(true)
                .setShowGif(true)
                .setPreviewEnabled(false)
                .setSelected(null)
                .start(this@UserInfoActivity, PhotoPicker.REQUEST_CODE)
    }

    /**
     * Each edit path sets isUpdate even when nothing was saved, so listeners of
     * UpdateUserInfoEvent may be notified again after a save that already posted it.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (isUpdate) {
            EventBus.getDefault().post(UpdateUserInfoEvent())
        }
        // Balances the registration made in initEventBus, so the finished activity no longer
        // receives update events.
        EventBus.getDefault().unregister(this@UserInfoActivity)
        // Detaches the presenter from this activity when the screen is destroyed.
        mPresenter?.detachView()
    }
}
