/*
 * Collects a new family member's relationship, name, gender, birthday, optional avatar and, in
 * mode 1, a phone number with an SMS code, then submits them through MemberPresenter. Each field
 * is edited in a separate picker screen, and the result comes back through onActivityResult keyed
 * by request code. Choosing a relationship derives and locks the gender. submit validates the form
 * and either calls addMember at once or uploads the avatar first, in which case
 * onUploadImgCallBack makes the addMember call. onSaveMemberCallBack ends the flow.
 */
package incloud.enn.cn.laikang.activities.mirror

import android.app.Activity
import org.jetbrains.anko.toast
import org.jetbrains.anko.textColor
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.view.View

import com.facebook.drawee.backends.pipeline.Fresco

import incloud.enn.cn.commonlib.BaseActivity
import incloud.enn.cn.commonlib.BaseApplication
import incloud.enn.cn.commonlib.view.whellView.IOSDatePike
import incloud.enn.cn.industrycloud.view.ValidateTextView
import incloud.enn.cn.laikang.R
import incloud.enn.cn.laikang.activities.mirror.beans.SelectSpnnerBean
import incloud.enn.cn.laikang.activities.mirror.presenter.MemberPresenter
import incloud.enn.cn.laikang.activities.mirror.view.MemberView
import incloud.enn.cn.laikang.service.model.ApiResult
import incloud.enn.cn.laikang.service.model.SendCodeRespEvent
import incloud.enn.cn.laikang.util.Md5Util

import java.io.File
import java.io.Serializable
import java.util.ArrayList
import java.util.Date

import kotlinx.android.synthetic.main.activity_add_member.*
import kotlinx.android.synthetic.main.family_member_title_layout.*

import me.iwf.photopicker.PhotoPicker


/**
 * 添加成员
 */
class AddMemberActivity : BaseActivity(), View.OnClickListener, MemberView {

    /** 选择类型 */
    private var typeBean: SelectSpnnerBean? = null

    /** 性别 */
    private var genderBean: SelectSpnnerBean? = null
    /**
     * Add mode: 1 means the member is added with a phone number and verification code, 2 without.
     * Only initTypeView changes it; submit and onUploadImgCallBack read it to decide whether phone
     * and code are sent.
     */
    private var mType: Int = 1
    /**
     * Relationship options handed to the picker screen; their type strings are the codes that
     * initGender switches on.
     */
    private var mTypeList: MutableList<SelectSpnnerBean> = ArrayList()
    /** 性别集合 */
    private var mGenderList: MutableList<SelectSpnnerBean> = ArrayList()

    /** 名称 */
    private var name = ""
    /** 头像 **/
    private var mHeadPath = ""
    /**
     * Birthday text set only by the date picker callback; while it is empty, submit refuses to
     * proceed.
     */
    private var mBirthdayStr = ""
    /**
     * Set to the trimmed phone field when the server reports the code was sent.
     */
    private var mPhone = ""

    /**
     * Created on the first showTimeDialog and reused afterwards.
     */
    private var dataPickView: IOSDatePike? = null
    override fun isKeepFullScreen(): Boolean {
        return false
    }

    override fun getToolBarResID(): Int {
        return R.layout.family_member_title_layout
    }

    override fun getMainContentResId(): Int {
        return R.layout.activity_add_member
    }

    override fun setTitleColor(): Int {
        return R.color.title_bg_color
    }

    /**
     * Lists are filled before the views are wired, so a picker opened from a click always gets
     * populated options.
     */
    override fun afterView() {
        initData()
        initView()
    }

    private fun initData() {

        mTypeList.apply {
            // 1. 父亲 2. 母亲 3. 配偶 4. 儿子 5. 女儿
            add(SelectSpnnerBean("父亲", "1"))
            add(SelectSpnnerBean("母亲", "2"))
            add(SelectSpnnerBean("配偶", "3"))
            add(SelectSpnnerBean("儿子", "4"))
            add(SelectSpnnerBean("女儿", "5"))
        }

        mGenderList.apply {
            // 1 男 2: 女
            add(SelectSpnnerBean("男", "1"))
            add(SelectSpnnerBean("女", "2"))
        }

    }

    /**
     * Stays null until initView runs; every call goes through ?. so nothing is sent before that.
     */
    private  var presenter: MemberPresenter? = null
    private fun initView() {
        title_classical_right.visibility = View.INVISIBLE

        title_classical_name.text = "添加家庭成员"
        title_classical_left.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }

        })

        // Created before the listeners below, so any click or callback already has a presenter to
        // call.
        presenter = MemberPresenter(mContext, this)
        add_member_phone.setOnClickListener(this)
        add_member_phone_no.setOnClickListener(this)

        member_type_layout.setOnClickListener(this)
        member_icon_layput.setOnClickListener(this)
        member_name_layout.setOnClickListener(this)
        member_gender_layout.setOnClickListener(this)
        member_birthday_layout.setOnClickListener(this)

        btn_submit.setOnClickListener(this)
        // The send-code view calls onSendCode when tapped; sendCode validates the phone before
        // anything goes to the presenter.
        send_code.setValidateListener(object : ValidateTextView.ValidateListener {
            override fun onSendCode() {
                sendCode()
            }

            override fun onCountdownFinished() {
            }

        })

    }

    /**
     * Dispatch compares the clicked view by identity against the layout views.
     */
    override fun onClick(v: View?) {
        if (v == add_member_phone) {
            initTypeView(1)
        } else if (v == add_member_phone_no) {
            initTypeView(2)
        } else if (v == member_type_layout) {
            statrSelectMemberType()
        } else if (v == member_gender_layout) {
            statrMemberGendert()
        } else if (v == member_name_layout) {
            startUpdataNameActivity()
        } else if (v == member_icon_layput) {
            selectPhoto()
        } else if (v == member_birthday_layout) {
            // 手动选择时间
            showTimeDialog()
        } else if (v == btn_submit) {
            submit()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results other than RESULT_OK are ignored, so backing out of a picker leaves the current
        // value unchanged.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1001) {
                // 选择成员的身份
                data?.let { it ->
                    typeBean = it.getSerializableExtra("result_data") as SelectSpnnerBean?
                    member_type.text = typeBean?.name
                    // Runs after typeBean is replaced so the gender is re-derived from the new
                    // relationship.
                    initGender()
                }
            } else if (requestCode == 1002) {
                data?.let {
                    genderBean = it.getSerializableExtra("result_data") as SelectSpnnerBean?
                    member_gender.text = genderBean?.name
                }
            } else if (requestCode == 1003) {
                // 获取名称
                data?.let {
                    // A missing extra becomes an empty name, which submit then rejects.
                    name = it.getStringExtra("result_content") ?: ""
                    member_name.text = name
                }
            } else if (requestCode == PhotoPicker.REQUEST_CODE) {
                // 选择头像
                data?.let {
                    val photos = it.getStringArrayListExtra("SELECTED_PHOTOS")
                    // The picker allows one photo, so only the first path is kept; an empty or
                    // missing list leaves the previous avatar.
                    if (photos != null && !photos.isEmpty()) {
                        mHeadPath = photos[0]
                        iv_serve_icon.setController(Fresco.newDraweeControllerBuilder()
                                .setUri(Uri.parse("file:///" + mHeadPath))
                                .setTapToRetryEnabled(true)
                                .build())
                    }
                }


            }

        }
    }

    /**
     * 根据条件初始化性别
     */
    private fun initGender() {
        // Without a relationship the gender picker stays usable.
        if (typeBean == null) {
            member_gender_icon.visibility = View.VISIBLE
            member_gender_layout.isEnabled = true
        } else {
            // Each relationship code maps to a fixed gender bean; a code outside 1 to 5 leaves
            // genderBean as it was but still locks the picker.
            when (typeBean?.type) {
            // 1. 父亲 2. 母亲 3. 配偶 4. 儿子 5. 女儿
                "1" -> {
                    genderBean = SelectSpnnerBean("男", "1")
                }
                "2" -> {
                    genderBean = SelectSpnnerBean("女", "2")
                }
                "3" -> {
                    // 配偶 ：1. 男 2: 女
                    val loginInfo = BaseApplication.getLoginInfo()
                    // A spouse gets the opposite of the logged-in user's gender: male only when
                    // that gender is 2, female otherwise, including when no login info exists.
                    if (loginInfo != null && loginInfo.gender == 2) {
                        genderBean = SelectSpnnerBean("男", "1")
                    } else {
                        genderBean = SelectSpnnerBean("女", "2")
                    }
                }
                "4" -> {
                    genderBean = SelectSpnnerBean("男", "1")
                }
                "5" -> {
                    genderBean = SelectSpnnerBean("女", "2")
                }
            }
            // Hiding the arrow and disabling the row keeps the user from overriding the derived
            // gender.
            member_gender_icon.visibility = View.INVISIBLE
            member_gender_layout.isEnabled = false
            member_gender.text = genderBean?.name

        }
    }

    /**
     * 添加家庭成员
     */
    private fun submit() {

        // Checks run in order and stop at the first failure with a toast, before any presenter
        // call or progress dialog.
        if (typeBean == null) {
            this@AddMemberActivity.toast("请选择与本人关系")
            return
        }

        if (TextUtils.isEmpty(name)) {
            this@AddMemberActivity.toast("请输入姓名")
            return
        }

        if (genderBean == null) {
            this@AddMemberActivity.toast("请选择性别")
            return
        }

        if (TextUtils.isEmpty(mBirthdayStr)) {
            this@AddMemberActivity.toast("请选择出生日期")
            return
        }

        if (mType == 1) {
            val phone = member_phone.text.toString().trim()

            if (TextUtils.isEmpty(phone)) {
                this@AddMemberActivity.toast("请输入手机号码")
                return
            }
            // checkPhone is used as a validator: an empty result lets the flow continue, anything
            // else is shown as the error message.
            if (TextUtils.isEmpty(Md5Util.checkPhone(phone))) {

            } else {
                this@AddMemberActivity.toast(Md5Util.checkPhone(phone))
                return
            }

            val code = member_code.text.toString().trim()
            if (TextUtils.isEmpty(code)) {
                this@AddMemberActivity.toast("请输入验证码")
                return
            }
            // Without an avatar the member is saved directly with an empty avatar value; with one,
            // only the upload starts here and addMember waits for onUploadImgCallBack.
            if (TextUtils.isEmpty(mHeadPath)) {
                presenter?.addMember("", name, phone, code, typeBean?.type ?: "", genderBean?.type
                        ?: "", mBirthdayStr, "$mType")
                // The dialog stays up until onUploadImgCallBack fails or onSaveMemberCallBack
                // arrives.
                showDialog()
            } else {
                val head = File(mHeadPath)
                // A path whose file has vanished aborts before any request or dialog.
                if (head.exists()) {
                    // 需要先上传头像
                    presenter?.uploadImage(head)
                    showDialog()
                } else {
                    this@AddMemberActivity.toast("图片不存在")
                    return
                }
            }
        } else if (mType == 2) {
            // Mode 2 skips the phone checks and sends empty phone and code.
            if (TextUtils.isEmpty(mHeadPath)) {
                presenter?.addMember("", name, "", "", typeBean?.type ?: "", genderBean?.type
                        ?: "", mBirthdayStr, "$mType")
                showDialog()
            } else {
                val head = File(mHeadPath)
                if (head.exists()) {
                    // 需要先上传头像
                    presenter?.uploadImage(head)
                    showDialog()
                } else {
                    this@AddMemberActivity.toast("图片不存在")
                    return
                }
            }

        }

    }

    /*
   发送验证码
    */
    private fun sendCode() {
        // Reads the phone field itself, independent of submit, so a code can be requested before
        // the rest of the form is filled.
        val phone = member_phone.text.toString().trim()
        if (TextUtils.isEmpty(phone)) {
            this@AddMemberActivity.toast("手机号不为空")
            // The button is reset on each local failure, as onSendCodeCallback does on a failed
            // server response.
            send_code.resetButton()
        } else {
            val check = Md5Util.checkPhone(phone)
            if (TextUtils.isEmpty(check)) {
                presenter?.sendVerifyCode(phone)

            } else {
                this@AddMemberActivity.toast(check)
                send_code.resetButton()
            }
        }

    }

    /*
    选择时间
     */
    private fun showTimeDialog() {

        // The picker is built once with today's date and reused on later taps.
        if (dataPickView == null) {
            dataPickView = IOSDatePike(mContext, Date())
        }
        // The current birthday text is passed as the picker's starting value.
        dataPickView?.showDateTime(object : IOSDatePike.onDateSetListent {
            override fun onDataSet(birthStr: String?) {
                mBirthdayStr = birthStr!!
                member_birthday.text = mBirthdayStr
            }
        }, member_birthday.text.toString())

    }

    /**
     * 选择类型
     */
    private fun statrSelectMemberType() {
        // The list screen gets a title, the currently selected code and the full option list; its
        // choice returns under result_data with request code 1001.
        val intent = Intent(mContext, UpdataSpnnerActivity::class.java)
        intent.putExtra("title", "选择与本人的关系")
        if (typeBean != null) {
            intent.putExtra("select_type", typeBean!!.type)
        }
        // The list is passed as a Serializable extra, which ArrayList satisfies.
        intent.putExtra("data", mTypeList as Serializable)
        startActivityForResult(intent, 1001)

    }

    /**
     * 选择性别
     */
    private fun statrMemberGendert() {
        // Same list screen as the relationship picker, fed the gender options and answering to
        // 1002.
        val intent = Intent(mContext, UpdataSpnnerActivity::class.java)
        intent.putExtra("title", "选择性别")
        if (genderBean != null) {
            intent.putExtra("select_type", genderBean!!.type)
        }

        intent.putExtra("data", mGenderList as Serializable)
        startActivityForResult(intent, 1002)
    }

    /**
     * 修改名字
     */
    private fun startUpdataNameActivity() {
        val intent = Intent(mContext, UpdataNameActivity::class.java)
        // An existing name is passed in to prefill the edit screen.
        if (name.isNotEmpty()) {
            intent.putExtra("content", name)
        }
        intent.putExtra("title", "姓名")
        startActivityForResult(intent, 1003)
    }

    /*
  选择头像
   */
    private fun selectPhoto() {
        // One photo, camera allowed, nothing preselected; the result returns with
        // PhotoPicker.REQUEST_CODE.
        PhotoPicker.builder().setPhotoCount(1).setShowCamera(true).setShowGif(true).setPreviewEnabled(false)
                .setSelected(null as ArrayList<String>?).start(this, PhotoPicker.REQUEST_CODE)
    }

    /**
     * 选择添加类型
     */
    private fun initTypeView(type: Int) {
        // Re-selecting the active mode does nothing; since mType starts at 1, the first tap on the
        // phone tab is a no-op.
        if (type == mType) {
            return
        }
        // Mode 1 highlights its tab and shows the code rows; mode 2 uses GONE so those rows also
        // stop taking space.
        if (type == 1) {
            add_member_phone.background = resources.getDrawable(R.drawable.bg_title_pressed)
            add_member_phone.textColor = resources.getColor(R.color.white)
            add_member_phone_no.background = resources.getDrawable(R.drawable.bg_title_normal)
            add_member_phone_no.textColor = resources.getColor(R.color.title_bg_color)
            send_code_layout.visibility = View.VISIBLE
            phone_code_layout.visibility = View.VISIBLE
            send_code_lins.visibility = View.VISIBLE
            phone_code_lins.visibility = View.VISIBLE

        } else if (type == 2) {
            add_member_phone_no.background = resources.getDrawable(R.drawable.bg_title_pressed)
            add_member_phone_no.textColor = resources.getColor(R.color.white)
            add_member_phone.background = resources.getDrawable(R.drawable.bg_title_normal)
            add_member_phone.textColor = resources.getColor(R.color.title_bg_color)
            send_code_layout.visibility = View.GONE
            phone_code_layout.visibility = View.GONE
            send_code_lins.visibility = View.GONE
            phone_code_lins.visibility = View.GONE

        }
        mType = type
    }


    /**
     * On success the entered phone is remembered; on failure the server message is shown and the
     * send-code button reset.
     */
    override fun onSendCodeCallback(rspone: SendCodeRespEvent) {
        if (rspone.isSuccess) {
            mPhone = member_phone.text.toString().trim()
            this@AddMemberActivity.toast("验证码发送成功")
        } else {
            this@AddMemberActivity.toast(rspone.message)
            send_code.resetButton()

        }
    }

    /**
     * The upload result string becomes the avatar value for addMember. Phone and code are read
     * from the fields again at this moment, so edits made during the upload are what gets sent.
     */
    override fun onUploadImgCallBack(success: Boolean, data: String?) {
        if (success) {
            if (mType == 2) {
                presenter?.addMember(data ?: "", name, "", "", typeBean?.type ?: "", genderBean?.type
                        ?: "", mBirthdayStr, "$mType")
            } else {
                val phone = member_phone.text.toString().trim()
                val code = member_code.text.toString().trim()
                presenter?.addMember(data ?: "", name, phone, code, typeBean?.type ?: "", genderBean?.type
                        ?: "", mBirthdayStr, "$mType")
            }
        } else {
            // Upload failure closes the dialog here because no save request follows.
            dismissDialog()
            this@AddMemberActivity.toast("上传头像失败")
        }
    }

    /**
     * Success hands RESULT_OK back to the caller and closes; failure resets the send-code button
     * so a fresh code can be requested. The dialog is dismissed in both cases.
     */
    override fun onSaveMemberCallBack(rspone: ApiResult) {
        if (rspone.isSuccess) {
            this@AddMemberActivity.toast("添加成功")
            setResult(Activity.RESULT_OK)
            finish()
        } else {
            send_code.resetButton()
            this@AddMemberActivity.toast(rspone.message)
        }
        dismissDialog()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the presenter when the screen is destroyed.
        presenter?.release()

    }


}
