/*
 * Shows one family member, passed in as a serialized MemberBean, and lets the user edit or remove
 * that member through MemberOperationPresenter. The screen switches between view and edit mode. In
 * edit mode, field clicks open picker screens, and their results (relation 1001, gender 1002, name
 * 1003, photo) are written into both the views and the working memberBean in onActivityResult.
 * Saving checks the visible texts first. It then uploads a newly picked photo, if there is one,
 * and continues in onUploadImgCallBack, or it calls updateRelation directly. Presenter callbacks
 * close the progress dialog, and on success the screen finishes with RESULT_OK.
 */
package incloud.enn.cn.laikang.activities.mirror

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.view.SimpleDraweeView

import incloud.enn.cn.commonlib.BaseActivity
import incloud.enn.cn.commonlib.BaseApplication
import incloud.enn.cn.commonlib.view.whellView.IOSDatePike
import incloud.enn.cn.industrycloud.view.ValidateTextView
import incloud.enn.cn.laikang.R
import incloud.enn.cn.laikang.activities.mirror.beans.MemberBean
import incloud.enn.cn.laikang.activities.mirror.beans.SelectSpnnerBean
import incloud.enn.cn.laikang.activities.mirror.presenter.MemberOperationPresenter
import incloud.enn.cn.laikang.activities.mirror.view.MemberOperationView
import incloud.enn.cn.laikang.service.model.SendCodeRespEvent
import incloud.enn.cn.laikang.util.Md5Util

import java.io.File
import java.util.ArrayList
import java.util.Date

import me.iwf.photopicker.PhotoPicker

import org.jetbrains.anko.toast

/**
 * Implements MemberOperationView so the presenter can report upload, update or remove, and
 * send-code results back through the three callbacks below.
 */
class MemberUpdataActivity : BaseActivity(), View.OnClickListener, MemberOperationView {
    override fun isKeepFullScreen(): Boolean {
        return false
    }

    override fun getToolBarResID(): Int {
        return R.layout.family_member_title_layout
    }

    override fun getMainContentResId(): Int {
        return R.layout.activity_member_update
    }

    override fun setTitleColor(): Int {
        return R.color.title_bg_color
    }


    /**
     * Starts false, so the screen opens read-only. Only the save/edit button flips it, and onClick
     * ignores clicks on editable fields while it is false.
     */
    private var isEdit = false
    /**
     * Relation options handed to UpdataSpnnerActivity. Their code strings "1" to "5" match the Int
     * type values handled in initView and the cases in initGender.
     */
    private val mTypeList = ArrayList<SelectSpnnerBean>()
    private val mGenderList = ArrayList<SelectSpnnerBean>()
    /**
     * Working copy of the member: every picker result is written into it, and updateRelation reads
     * all request fields from it.
     */
    private var memberBean: MemberBean? = null
    /**
     * An empty string means no new photo was picked; a non-empty path sends the save through
     * uploadIcon first.
     */
    private var mHeadPath: String = ""

    private var mPresenter: MemberOperationPresenter? = null
    /**
     * Stays null until a relation is picked, and initGender uses null to mean "gender is freely
     * editable".
     */
    private var typeBean: SelectSpnnerBean? = null
    private var genderBean: SelectSpnnerBean? = null
    /**
     * Holds only a name returned by the name editor, not the bean's name, and is used to prefill
     * that editor next time.
     */
    private var name: String = ""
    private var mBirthdayStr: String = ""
    /**
     * Created on first use and then reused, so later openings keep the same picker instance.
     */
    private var dataPickView: IOSDatePike? = null

    /**
     * The presenter is created even when initData has called finish for a missing bean, because
     * that return leaves only initData.
     */
    override fun afterView() {

        initData()
        mPresenter = MemberOperationPresenter(mContext, this)
    }


    private fun initData() {
        // Without a bean there is nothing to show, so the activity finishes and the return skips
        // all view setup.
        memberBean = intent.getSerializableExtra("memberBean") as MemberBean?
        if (memberBean == null) {
            finish()
            return
        }
        mGenderList.add(SelectSpnnerBean("男", "1"))
        mGenderList.add(SelectSpnnerBean("女", "2"))
        mTypeList.add(SelectSpnnerBean("父亲", "1"))
        mTypeList.add(SelectSpnnerBean("母亲", "2"))
        mTypeList.add(SelectSpnnerBean("配偶", "3"))
        mTypeList.add(SelectSpnnerBean("儿子", "4"))
        mTypeList.add(SelectSpnnerBean("女儿", "5"))

        initView()

        initEditView()
    }

    private fun initView() {
        findViewById<ImageView>(R.id.title_classical_left).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })
        findViewById<TextView>(R.id.title_classical_name).text = "家庭成员"
        findViewById<ImageView>(R.id.title_classical_right).visibility = View.INVISIBLE
        // The member's current icon URL is loaded with tap-to-retry; a new pick later replaces
        // this controller with a local file URI.
        val body = Uri.parse(memberBean?.icon)
        val controller = Fresco.newDraweeControllerBuilder().setUri(body)
                .setTapToRetryEnabled(true).build()
        findViewById<SimpleDraweeView>(R.id.iv_serve_icon).setImageURI(body, controller)
        var type: String = ""
        // Type 0 hides both remove and delete, and type 3 shows remove. Only -1 makes the relation
        // label clickable, so the relation can be chosen only for such members. Any other value
        // leaves the label as an empty string.
        when (memberBean?.type) {
            0 -> {
                type = "本人"
                findViewById<TextView>(R.id.remove_btn).visibility = View.GONE
                findViewById<TextView>(R.id.delete_btn).visibility = View.GONE
            }
            1 -> {
                type = "父亲"
            }
            2 -> {
                type = "母亲"
            }
            3 -> {
                type = "配偶"
                findViewById<TextView>(R.id.remove_btn).visibility = View.VISIBLE
            }
            4 -> {
                type = "儿子"
            }
            5 -> {
                type = "女儿"
            }
            -1 -> {
                type = "请选择关系"
                findViewById<TextView>(R.id.member_type).setOnClickListener(this)
            }
        }
        findViewById<TextView>(R.id.member_type).text = type
        findViewById<TextView>(R.id.member_name).text = memberBean?.name
        // Genders other than 1 or 2 leave the gender text as the layout set it, which makes the
        // save check report it as missing.
        when (memberBean?.gender) {
            1 -> {
                findViewById<TextView>(R.id.member_gender).text = "男"
            }
            2 -> {
                findViewById<TextView>(R.id.member_gender).text = "女"
            }
        }
        findViewById<TextView>(R.id.member_birthday).text = memberBean?.birthdayStr
        findViewById<ImageView>(R.id.member_gender_icon).visibility = View.INVISIBLE


        // All of these clicks go to onClick, which tells the views apart by comparing them with
        // fresh findViewById results.
        findViewById<SimpleDraweeView>(R.id.iv_serve_icon).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.member_name_layout).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.member_gender_layout).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.member_birthday_layout).setOnClickListener(this)
        findViewById<TextView>(R.id.updata_btn).setOnClickListener(this)
        findViewById<TextView>(R.id.remove_btn).setOnClickListener(this)
        findViewById<TextView>(R.id.delete_btn).setOnClickListener(this)

        // Tapping the send-code button calls sendCode; the end of the countdown needs no action
        // here.
        findViewById<ValidateTextView>(R.id.send_code).setValidateListener(object : ValidateTextView.ValidateListener {
            override fun onSendCode() {
                sendCode()

            }

            override fun onCountdownFinished() {

            }

        })

    }


    /**
     * Only RESULT_OK results with non-null data change anything; cancelled pickers leave the
     * screen and bean as they were.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                1002 -> {
                    if (data != null) {
                        genderBean = data.getSerializableExtra("result_data") as SelectSpnnerBean?
                        findViewById<TextView>(R.id.member_gender).text = genderBean?.name
                        // The picked code string ("1" or "2") becomes the int gender. The `!!`
                        // throws if the result carries no bean. initGender may then replace the
                        // gender with the one implied by the relation.
                        memberBean?.gender = genderBean?.type!!.toInt()
                        initGender()
                    }
                }
                1003 -> {
                    if (data != null) {
                        // Cached in name as well as the bean so that reopening the name editor
                        // prefills the last entered value.
                        name = data.getStringExtra("result_content") ?: ""
                        findViewById<TextView>(R.id.member_name).text = name
                        memberBean?.name = name
                    }
                }
                // Only the first selected path is used. It is previewed at once through a file URI
                // but uploaded only when the user saves.
                PhotoPicker.REQUEST_CODE -> {
                    if (data != null) {
                        val photoPaths: ArrayList<String>? = data.getStringArrayListExtra("SELECTED_PHOTOS")
                        if (photoPaths != null && photoPaths.isNotEmpty()) {
                            val fileUrl = photoPaths[0]
                            mHeadPath = fileUrl
                            findViewById<SimpleDraweeView>(R.id.iv_serve_icon).controller = Fresco.newDraweeControllerBuilder()
                                    .setUri(Uri.parse("file:///" + fileUrl))
                                    .setTapToRetryEnabled(true).build()
                        }
                    }
                }
                1001 -> {
                    if (data != null) {
                        // typeBean and the label change here, and initGender derives the gender.
                        // memberBean.type is copied from typeBean in updateRelation.
                        typeBean = data.getSerializableExtra("result_data") as SelectSpnnerBean?
                        findViewById<TextView>(R.id.member_type).text = typeBean?.name
                        initGender()
                    }
                }
                else -> {

                }
            }

        }
    }

    /**
     * Derives the gender from the picked relation and locks the gender row. Example: relation "3"
     * with a logged-in user of gender 2 gives "1"; relation "3" with any other login gender, or no
     * login info, gives "2". A code outside 1 to 5 keeps the previous genderBean. With no relation
     * picked, the gender row is simply re-enabled.
     */
    private fun initGender() {
        if (typeBean == null) {
            findViewById<RelativeLayout>(R.id.member_gender_layout).isEnabled = true
        } else {
            when (typeBean?.type) {
                "1" -> {
                    genderBean = SelectSpnnerBean("男", "1")
                }
                "2" -> {
                    genderBean = SelectSpnnerBean("女", "2")
                }
                "3" -> {
                    val loginRespBean = BaseApplication.getLoginInfo()
                    if (loginRespBean != null && loginRespBean.gender == 2) {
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
            findViewById<RelativeLayout>(R.id.member_gender_layout).isEnabled = false
            findViewById<TextView>(R.id.member_gender).text = genderBean?.name
            // Converts the "1"/"2" code back to the Int gender stored on the bean; if genderBean
            // is still null, the bean keeps its old gender.
            genderBean?.type?.toInt()?.let { memberBean?.gender = it }
        }
    }

    /**
     * Runs once on open and again after every mode toggle, so icons, the button label and the
     * phone rows always match isEdit.
     */
    private fun initEditView() {
        if (isEdit) {
            findViewById<ImageView>(R.id.member_name_icon).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.member_birthday_icon).visibility = View.VISIBLE
            findViewById<TextView>(R.id.updata_btn).text = "保存"
        } else {
            findViewById<ImageView>(R.id.member_name_icon).visibility = View.INVISIBLE
            findViewById<ImageView>(R.id.member_birthday_icon).visibility = View.INVISIBLE
            findViewById<TextView>(R.id.updata_btn).text = "编辑"
        }
        initPhoneLayout(isEdit)
    }

    /**
     * The number is shown and locked only when the mobile is non-empty, does not begin with "999",
     * and mobileType is 0 or 1. Otherwise the send-code rows are hidden first. For mobileType 0 or
     * 1 the send-code button stays invisible in both modes. For other types, edit mode reveals the
     * send-code and code rows; for example, mobileType 2 with isEdit true shows all of them.
     */
    private fun initPhoneLayout(isEdit: Boolean) {
        var bindphone: Boolean = false
        var phone: String? = memberBean?.mobile
        if (!TextUtils.isEmpty(phone) && !phone!!.startsWith("999")) {
            var type = memberBean?.mobileType
            if (type == 1 || type == 0) {
                bindphone = true
                findViewById<EditText>(R.id.member_phone).setText(memberBean?.mobile)
                findViewById<EditText>(R.id.member_phone).isEnabled = false
                findViewById<View>(R.id.send_code_lins).visibility = View.VISIBLE
                findViewById<RelativeLayout>(R.id.send_code_layout).visibility = View.VISIBLE
            }
        }
        if (!bindphone) {
            findViewById<View>(R.id.send_code_lins).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.send_code_layout).visibility = View.GONE
        }
        // 初始化验证码
        var type = memberBean?.mobileType
        if (type == 1 || type == 0) {
            findViewById<ValidateTextView>(R.id.send_code).visibility = View.INVISIBLE
        } else {
            if (isEdit) {
                findViewById<ValidateTextView>(R.id.send_code).visibility = View.VISIBLE
                findViewById<RelativeLayout>(R.id.send_code_layout).visibility = View.VISIBLE
                findViewById<View>(R.id.send_code_lins).visibility = View.VISIBLE
                findViewById<RelativeLayout>(R.id.phone_code_layout).visibility = View.VISIBLE
                findViewById<View>(R.id.phone_code_lins).visibility = View.VISIBLE
            } else {
                findViewById<ValidateTextView>(R.id.send_code).visibility = View.INVISIBLE
                findViewById<RelativeLayout>(R.id.send_code_layout).visibility = View.GONE
                findViewById<View>(R.id.send_code_lins).visibility = View.GONE
                findViewById<RelativeLayout>(R.id.phone_code_layout).visibility = View.GONE
                findViewById<View>(R.id.phone_code_lins).visibility = View.GONE
            }

        }
    }

    /**
     * Compares the clicked view against each button by identity; the else branch handles the
     * editable fields.
     */
    override fun onClick(v: View?) {
        if (v == findViewById<TextView>(R.id.remove_btn)) {
            AlertDialog.Builder(mContext).also {
                it.setTitle("提示")
                it.setMessage("是否确定解除关系?")
                // Confirming "remove" calls removeRelation (presenter mode 2), while the delete
                // dialog below leads to mode 1.
                it.setPositiveButton("确定") { dialog, which ->
                    dialog?.dismiss()
                    removeRelation()

                }
                it.setNegativeButton("取消") { dialog, which ->
                    dialog.dismiss()
                }
            }.create().show()
        } else if (v == findViewById<TextView>(R.id.delete_btn)) {
            AlertDialog.Builder(mContext).also {
                it.setTitle("提示")
                it.setMessage("是否确定删除?")
                it.setPositiveButton("确定") { dialog, which ->
                    dialog?.dismiss()
                    deleteRelation()
                }
                it.setNegativeButton("取消") { dialog, which ->
                    dialog.dismiss()
                }
            }.create().show()
        } else if (v == findViewById<TextView>(R.id.updata_btn)) {
            // In edit mode this button saves; in view mode it only switches to edit mode.
            if (isEdit) {

                // A member that arrived with type -1 cannot be saved until a relation has been
                // picked in this session.
                if (memberBean?.type == -1) {
                    if (typeBean == null) {
                        toast("请选择与本人关系")
                        return
                    }
                }
                // The checks read the visible TextViews, not memberBean, so a field whose text is
                // still empty blocks saving.
                val name = findViewById<TextView>(R.id.member_name).text.toString()
                if (TextUtils.isEmpty(name.trim())) {
                    toast("请输入姓名")
                    return
                }
                val gender = findViewById<TextView>(R.id.member_gender).text.toString()
                if (TextUtils.isEmpty(gender.trim())) {
                    toast("请选择性别")
                    return
                }
                val birthday = findViewById<TextView>(R.id.member_birthday).text.toString()
                if (TextUtils.isEmpty(birthday.trim())) {
                    toast("请选择出生日期")
                    return
                }

                // Switches back to view mode before the request is sent, so the screen stays
                // read-only even if the request later fails.
                isEdit = false
                initEditView()
                // With no new photo the update goes out at once; otherwise the upload runs first
                // and onUploadImgCallBack starts the update.
                if (TextUtils.isEmpty(mHeadPath)) {
                    updateRelation()
                } else {
                    uploadIcon()
                }
            } else {
                isEdit = true
                initEditView()
            }

        } else {
            // Field taps only act in edit mode. member_type only has a listener when the member's
            // type was -1.
            if (isEdit) {
                if (v == findViewById<SimpleDraweeView>(R.id.iv_serve_icon)) selectPhoto()
                else if (v == findViewById<RelativeLayout>(R.id.member_name_layout)) {
                    startUpdataNameActivity()
                } else if (v == findViewById<RelativeLayout>(R.id.member_gender_layout)) {
                    statrMemberGendert()
                } else if (v == findViewById<RelativeLayout>(R.id.member_birthday_layout)) {
                    showTimeDialog()
                } else if (v == findViewById<TextView>(R.id.member_type)) {
                    statrSelectMemberType()
                }
            }
        }

    }


    //    弹出数据选择框
    private fun showTimeDialog() {
        // On first use the picker is created with today's date; showDateTime then receives the
        // currently displayed birthday as its start value.
        if (dataPickView == null) {
            dataPickView = IOSDatePike(mContext, Date())
        }
        dataPickView?.also { picker ->

            picker.showDateTime(object : IOSDatePike.onDateSetListent {
                override fun onDataSet(birthStr: String?) {
                    // The chosen date is written to the label and the bean, and updateRelation
                    // sends the bean's birthdayStr.
                    mBirthdayStr = birthStr!!
                    findViewById<TextView>(R.id.member_birthday).text = mBirthdayStr
                    memberBean?.birthdayStr = mBirthdayStr
                }


            }, findViewById<TextView>(R.id.member_birthday).text.toString())
        }


    }

    //选择关系
    private fun statrSelectMemberType() {
        // The previous choice is passed as select_type only if one exists, so the list opens with
        // no preselection the first time.
        val intent = Intent(mContext, UpdataSpnnerActivity::class.java)
        intent.putExtra("title", "选择与本人的关系")
        if (typeBean != null) {
            intent.putExtra("select_type", typeBean?.type)
        }
        intent.putExtra("data", mTypeList)
        startActivityForResult(intent, 1001)
    }

    private fun statrMemberGendert() {
        val intent = Intent(mContext, UpdataSpnnerActivity::class.java)
        intent.putExtra("title", "选择性别")
        if (genderBean != null) {
            intent.putExtra("select_type", genderBean?.type)
        }
        intent.putExtra("data", mGenderList)
        startActivityForResult(intent, 1002)
    }

    private fun startUpdataNameActivity() {
        val intent = Intent(mContext, UpdataNameActivity::class.java)
        // Passes only a name from an earlier edit in this session; the member's original name is
        // not sent as content.
        if (name.isNotEmpty()) {
            intent.putExtra("content", name)
        }
        intent.putExtra("title", "姓名")
        startActivityForResult(intent, 1003)
    }

    private fun selectPhoto() {
        // Allows exactly one photo, with camera and GIF entries, no preview and nothing
        // preselected; the result arrives under PhotoPicker.REQUEST_CODE.
        PhotoPicker.builder()
                .setPhotoCount(1)
                .setShowCamera(true)
                .setShowGif(true)
                .setPreviewEnabled(false)
                .setSelected(null as ArrayList<String>?)
                .start(this, PhotoPicker.REQUEST_CODE)
    }

    /**
     * Shows the progress dialog, then asks the presenter to delete (mode 1); onDealCallBack closes
     * the dialog.
     */
    private fun deleteRelation() {
        showDialog()
        mPresenter?.removeMember(memberBean?.id!!, 1)
    }
    /**
     * Same request as deleteRelation but with mode 2 for dissolving the relation.
     */
    private fun removeRelation() {
        showDialog()
        mPresenter?.removeMember(memberBean?.id!!, 2)
    }

    /**
     * Copies a picked relation into memberBean.type and then builds the phone fields. mobileType 1
     * always sends the stored mobile as type 1 with no code. For any other type, the typed phone
     * and code are sent as type 1 only when the code field is filled and checkPhone returns an
     * empty message. Otherwise the stored mobile goes out as type 2 with an empty code; for
     * example, a new phone typed without a code is ignored.
     */
    private fun updateRelation() {
        showDialog()
        if (typeBean != null) {
            memberBean?.type = typeBean?.type!!.toInt()
        }
        var mobiletype: Int = 2
        var mobile: String = ""
        var verCode = ""
        if (memberBean?.mobileType == 1) {
            mobile = memberBean?.mobile!!
            mobiletype = 1
        } else {
            val phone = findViewById<EditText>(R.id.member_phone).text.toString().trim()
            if (!TextUtils.isEmpty(findViewById<EditText>(R.id.member_code).text.toString().trim())) {
                if (TextUtils.isEmpty(Md5Util.checkPhone(phone))) {
                    verCode = findViewById<EditText>(R.id.member_code).text.toString().trim()
                    mobile = phone
                    mobiletype = 1
                }

            }
            if (TextUtils.isEmpty(mobile)) {
                mobile = memberBean?.mobile!!
                mobiletype = 2
            }
        }

        // Every member field comes from the bean, which the picker results and the upload callback
        // have already updated.
        mPresenter?.updateMember(memberBean?.id!!, memberBean?.icon!!, memberBean?.name!!, mobile, memberBean?.type!!, memberBean?.gender!!, verCode, memberBean?.birthdayStr!!, mobiletype)
    }

    /**
     * The dialog shown here stays open through the update when the upload succeeds;
     * onUploadImgCallBack or onDealCallBack closes it.
     */
    private fun uploadIcon() {
        val file = File(mHeadPath)
        showDialog()
        mPresenter?.uploadImage(file)

    }


    /**
     * On success the returned string becomes the member's icon before the update is sent. On
     * failure the update is skipped and the dialog closed.
     */
    override fun onUploadImgCallBack(success: Boolean, data: String?) {
        if (success) {
            memberBean?.icon = data
            updateRelation()
        } else {
            dismissDialog()
            toast("上传图片失败!")
        }


    }

    /**
     * Shared by update, delete and remove: success returns RESULT_OK to the caller and closes this
     * screen, and failure shows the server message.
     */
    override fun onDealCallBack(success: Boolean, msg: String) {
        dismissDialog()
        if (success) {
            toast("操作成功!")
            setResult(Activity.RESULT_OK)
            finish()
        } else {
            toast(msg)
        }
    }

    /**
     * On failure the countdown button is reset so the user can request another code at once.
     */
    override fun onSendCodeCallback(rspone: SendCodeRespEvent) {
        dismissDialog()
        if (rspone.isSuccess!!) {
            toast("验证码发送成功")
        } else {
            toast(rspone.message!!)
            findViewById<ValidateTextView>(R.id.send_code).resetButton()
        }
    }

    /**
     * An empty trimmed phone or a non-empty message from checkPhone stops the request and resets
     * the countdown button. Only an empty message lets sendVerifyCode run.
     */
    private fun sendCode() {
        val phone = findViewById<EditText>(R.id.member_phone).text.toString()
        val name = phone.trim()
        if (TextUtils.isEmpty(name)) {
            toast("手机号不为空")
            findViewById<ValidateTextView>(R.id.send_code).resetButton()
            return
        } else {
            val msg = Md5Util.checkPhone(name)
            if (TextUtils.isEmpty(msg)) {
                mPresenter?.sendVerifyCode(name)
            } else {
                toast(msg)
                findViewById<ValidateTextView>(R.id.send_code).resetButton()
                return
            }

        }
    }


    /**
     * Unregisters the presenter before the activity is torn down, so it stops calling back into
     * this screen.
     */
    override fun onDestroy() {
        mPresenter?.unregister()
        super.onDestroy()
    }


}
