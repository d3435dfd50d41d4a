/*
 * Feedback screen that takes text and up to three photos, from the picker or the camera, and
 * submits them through the presenter. On submit, photos upload one at a time; each successful
 * onUploadImage appends an {"imgUrl": url} entry and starts the next upload. Once every photo is
 * uploaded, the text and the collected array are sent, and onFeedback closes the screen on
 * success. The selection, the upload index and the JSON array are shared state, and every change
 * to the selection resets the index and the array so uploads start over. Tapping the underlined
 * number opens a call dialog gated by the phone permission.
 */
package incloud.enn.cn.laikang.activities.mine.feedback.view

import android.Manifest
import android.content.Intent
import android.graphics.Paint
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import android.support.v4.content.FileProvider
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.TextView
import incloud.enn.cn.commonlib.BaseActivity
import incloud.enn.cn.commonlib.BaseActivity.PermissionListener
import incloud.enn.cn.hybrid.util.ImageCacge
import incloud.enn.cn.industrycloud.view.NewsDialog
import incloud.enn.cn.laikang.R
import incloud.enn.cn.laikang.activities.discover.adapter.DiscoverPublishPicAdapter
import incloud.enn.cn.laikang.activities.discover.adapter.DiscoverPublishPicAdapter.OnRemovePicListener
import incloud.enn.cn.laikang.activities.discover.bean.DiscoverPublishPicBean
import incloud.enn.cn.laikang.activities.discover.event.DiscoverAddPicEvent
import incloud.enn.cn.laikang.activities.mine.feedback.presenter.FeedbackPresenterImpl
import incloud.enn.cn.laikang.activities.mine.feedback.request.FeedbackImageReqData
import incloud.enn.cn.laikang.activities.mine.feedback.response.FeedbackResData
import incloud.enn.cn.laikang.fragment.publish.DiscoverCache
import incloud.enn.cn.laikang.util.StringUtils
import incloud.enn.cn.laikang.views.CallDialog
import incloud.enn.cn.laikang.views.CallDialog.CallListener
import incloud.enn.cn.laikang.views.PhotoDialog
import incloud.enn.cn.laikang.views.PhotoDialog.SelectPhotoListener
import java.io.File
import java.io.FileNotFoundException
import java.util.ArrayList
import kotlinx.android.synthetic.main.classical_title_layout.*
import kotlinx.android.synthetic.main.mine_feedback_activity_layout.*
import me.iwf.photopicker.PhotoPicker
import me.iwf.photopicker.PhotoPreview
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.toast
import org.json.JSONArray
import org.json.JSONObject

/**
 * 我的--在线反馈
 */
class MineFeedbackActivity : BaseActivity(), OnRemovePicListener, FeedbackListener, CallListener,SelectPhotoListener,PermissionListener {
    /**
     * Permission outcome from BaseActivity. Request code 200 comes from onCallClick and 201 from
     * onCamera. For example, tapping the camera option gives 201, and code 0 leads to openCamera.
     */
    override fun result(requestCode: Int, code: Int) {
        when(code){
            0 ->{//同意
                when(requestCode){
                    200 ->{//电话
                        // The number is read from the on-screen text at call time, not from the
                        // dialog's argument.
                        StringUtils.callPhone(mContext, findViewById<TextView>(R.id.client_number).text.toString())
                    }
                    201 ->{//相机
                        openCamera()
                    }
                }
            }
            -1 ->{//不同意
                // Created once and reused for later denials; its click listener does nothing.
                if (dialog == null) {
                    dialog = NewsDialog(mContext, R.style.custom_dialog, View.OnClickListener { })
                }
                dialog?.show()
                // The notice text is chosen by which permission was refused.
                when(requestCode){
                    200->dialog?.showNotice("您需要开通拨打电话权限，否则功能无法正常使用!")
                    201->dialog?.showNotice("您需要开通相机权限，否则功能无法正常使用!")
                }
                dialog?.setLeftButtonText("再看看")
                dialog?.setRightButtonText("去打开")
            }
            // Code 2 takes the same action as code 0.
            2 ->{
                when(requestCode){
                    200 ->{//电话
                        StringUtils.callPhone(mContext, findViewById<TextView>(R.id.client_number).text.toString())
                    }
                    201 ->{//相机
                        openCamera()
                    }
                }
            }
        }
    }

    var dialog:NewsDialog?=null
    private var callDailog: CallDialog? = null

    private var photoDialog: PhotoDialog? = null

    /**
     * Request code for the camera capture, matched in onActivityResult.
     */
    val REQUEST_CODE_PICK_IMAGE = 10003

    /**
     * The camera writes to the EXTRA_OUTPUT location, so openCamera stores the path here and
     * onActivityResult reads it back.
     */
    var mFilePath: String? = null


    override fun isKeepFullScreen(): Boolean = false

    override fun getToolBarResID(): Int {
        return R.layout.classical_title_layout
    }

    override fun getMainContentResId(): Int {
        return R.layout.mine_feedback_activity_layout
    }

    override fun setTitleColor() = R.color.title_bg_color

    private var mRecycleView: RecyclerView? = null
    private var mAdapter: DiscoverPublishPicAdapter? = null
    /**
     * Local paths of the chosen images, in upload order; a new camera shot goes first.
     */
    private var mSelectPhotos: ArrayList<String> = ArrayList<String>()
    /**
     * Index of the next photo to upload; it advances only after a successful upload.
     */
    private var mUploadIndex: Int = 0

    private var mPresenter: FeedbackPresenterImpl?=null
    /**
     * 图片json数据
     */
    private var mImageJsonArray: JSONArray = JSONArray()

    /**
     * Views are wired before the presenter exists; the null check keeps an existing presenter if
     * this runs again.
     */
    override fun afterView() {

        initTitle()
        initView()
        initRecycleView()

        if(mPresenter==null){
            mPresenter= FeedbackPresenterImpl(this,this)
        }
    }

    private fun initTitle() {

        title_classical_left.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })

        title_classical_name.text = getString(R.string.title_feedback)
    }

    private fun initView() {

        et_content.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            // Refreshes the "n/200" counter on every edit.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                initEditTextLength()
            }

        })

        // Assigning the array replaces the field's filter list with this single emoji filter.
        val filters = arrayOf(StringUtils.getInputFilterProhibitEmoji())
        et_content.filters=filters

        // Underlines the phone number so it reads as a link.
        val paint = client_number.paint
        paint.flags = Paint.UNDERLINE_TEXT_FLAG
        btn_submit.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                submit()
            }

        })

        client_number.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                showCallDialog()

            }
        })
    }

    /**
     * The dialog captures the number shown when it is first created and is reused afterwards.
     */
    private fun showCallDialog() {
        if (callDailog == null) {
            callDailog = CallDialog(mContext, R.style.custom_dialog, findViewById<TextView>(R.id.client_number).text.toString(), this)
        }
        callDailog?.show()
    }

    /**
     * The phoneNumber argument is not used; dialing happens in result() under code 200.
     */
    override fun onCallClick(phoneNumber: String) {
        requestPermission(Manifest.permission.CALL_PHONE, 200,this)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // -1 is Activity.RESULT_OK, so cancelled camera or picker runs change nothing.
        if (resultCode == -1) {
            if (requestCode == REQUEST_CODE_PICK_IMAGE) {
                // The camera result carries no path, so the path remembered by openCamera is used.
                addSimpleImg(mFilePath?:"")
            }else if (requestCode == PhotoPicker.REQUEST_CODE) {
                if (data != null) {
                    // The picker returns the whole selection, which replaces the old list rather
                    // than adding to it.
                    mSelectPhotos = data.getStringArrayListExtra("SELECTED_PHOTOS")
                    // The selection changed, so uploads must start again from the first photo with
                    // an empty array.
                    mUploadIndex = 0
                    mImageJsonArray = JSONArray()
                    mAdapter?.items = adapterData()
                    mAdapter?.notifyDataSetChanged()
                }
            }

        }
    }

    /**
     * The file name is the current time in milliseconds plus ".jpg", placed under ImageCacge's
     * default directory.
     */
    fun openCamera() {
        val takePhotoIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        mFilePath = ImageCacge.getDefaultFilePath(mContext) + System.currentTimeMillis() + ".jpg"
        val mFile = File(mFilePath)
        if (Build.VERSION.SDK_INT >= 24) {
            takePhotoIntent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(mContext, "incloud.enn.cn.laikang.provider", mFile))
        } else {
            takePhotoIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mFile))
        }
        startActivityForResult(takePhotoIntent, REQUEST_CODE_PICK_IMAGE)
    }

    /**
     * The counter shows the current length, for example 15 characters gives "15/200".
     */
    private fun initEditTextLength() {
        findViewById<TextView>(R.id.content_length).text = findViewById<EditText>(R.id.et_content).text.length.toString() + "/200"
    }

    private fun initRecycleView() {
        mRecycleView = findViewById<RecyclerView>(R.id.rv_add_pics)
        // Four tiles per row.
        val gridLayoutManager = GridLayoutManager(this, 4)
        gridLayoutManager.orientation = GridLayoutManager.VERTICAL
        mRecycleView?.layoutManager = gridLayoutManager
        //创建适配器
        mAdapter = DiscoverPublishPicAdapter()
        mAdapter?.items = adapterData()
        mAdapter?.listener=this
        mRecycleView?.adapter = mAdapter
    }

    /**
     * Builds one tile per selected path plus a trailing add tile of type six. For example, two
     * photos give three items, and the last one opens the photo dialog.
     */
    private fun adapterData(): ArrayList<DiscoverPublishPicBean> {
        val list = ArrayList<DiscoverPublishPicBean>()

        mSelectPhotos.forEach {
            val bean = DiscoverPublishPicBean()
            bean.url = it
            bean.type = DiscoverCache.getNoneType()
            list.add(bean)
        }

        val addDataBean = DiscoverPublishPicBean()
        addDataBean.type = DiscoverCache.getTypeSix()
        list.add(addDataBean)
        return list
    }

    /**
     * A tap on the add tile opens the source dialog; any other tap previews that photo. The index
     * works because adapterData puts the photos first, in mSelectPhotos order.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDiscoverAddPicEvent(bean: DiscoverAddPicEvent) {
        if (bean.data.type == DiscoverCache.getTypeSix()) {
            showPhotoDialog()
        } else {
            previewPhoto(bean.index)
        }
    }

    private fun showPhotoDialog() {
        if (photoDialog == null) {
            photoDialog = PhotoDialog(mContext, R.style.custom_dialog)
        }
        // The listener is set again on every show, including for a reused dialog.
        photoDialog?.mListener = this
        photoDialog?.show()
    }

    /**
     * On failure the screen stays open with its text, selection and upload progress kept.
     */
    override fun onFeedback(success: Boolean, payload: FeedbackResData.FeedbackPayload?) {
        dismissDialog()
        if(success){
            this@MineFeedbackActivity.toast("感谢您的反馈")
            finish()
        }
    }

    /**
     * For example, with three photos where the third upload failed, the index is 2 and the array
     * holds two entries. The next submit uploads only the third photo. If all photos are already
     * uploaded, uploadImage goes straight to uploadContent.
     */
    private fun submit() {

        // apply runs on the toast's result, so any open loading dialog is closed as well.
        if (et_content.text.toString().isEmpty()) this@MineFeedbackActivity.toast("请输入反馈内容").apply { dismissDialog() }
        else if (mSelectPhotos.size>0) {
            uploadImage(mUploadIndex)
        } else {
            uploadContent()
        }
    }

    private fun uploadContent() {
        ///网络请求
        mPresenter?.sendImageFeedback(FeedbackImageReqData(et_content.text.toString(), mImageJsonArray))
        showDialog()
    }

    /**
     * The parameter hides the field of the same name and receives its value. The chain continues
     * only through onUploadImage, which calls this again.
     */
    private fun uploadImage(mUploadIndex: Int) {
        showDialog()
        // Once the index reaches the selection size, every photo has a URL and the text is sent.
        if (mUploadIndex < mSelectPhotos.size) {
            val url: String = mSelectPhotos[mUploadIndex]
            mPresenter?.uploadImage(url)

        } else {
            //上传数据
            uploadContent()
        }
    }

    override fun onUploadImage(success:Boolean, url: String) {
        if(success){
            // Only a successful upload advances; a failure ends the chain and its dialog here.
            mUploadIndex+=1
            //插入图片json数据
            val imageJson=JSONObject()
            // url is the address passed back for the uploaded file and becomes this entry's
            // imgUrl.
            imageJson.put("imgUrl",url)
            mImageJsonArray.put(imageJson)
            //继续上传图片
            uploadImage(mUploadIndex)
        } else {
            dismissDialog()
        }
    }



    override fun onPhoto() {

        selectPhoto()
    }

    override fun onCamera() {
        // Code 201 makes result() open the camera once the permission is granted.
        requestPermission(Manifest.permission.CAMERA, 201,this)
    }

    /**
     * Rebuilds the selection from the adapter's remaining tiles and resets upload progress so the
     * remaining photos upload again.
     */
    override fun onRemovePic(data: ArrayList<DiscoverPublishPicBean>) {
        mSelectPhotos.clear()
        mUploadIndex = 0
        mImageJsonArray = JSONArray()
        val newList = ArrayList<DiscoverPublishPicBean>()
        data?.forEach {
            // The add tile has no url, so it is left out here.
            if (it.url != null) newList.add(it)
        }

        newList?.forEach {
            mSelectPhotos.add(it.url!!)
        }
    }

    private fun addSimpleImg(path: String) {
        // The newest shot goes to the front of the list.
        mSelectPhotos.add(0, path)
        mUploadIndex = 0
        mImageJsonArray = JSONArray()
        // Capped at three, like the picker. With three already chosen, adding a shot gives four
        // entries and the one at index 3 is removed.
        if (mSelectPhotos.size > 3) {
            for (i in 3 until mSelectPhotos.size) {
                mSelectPhotos.removeAt(i)
            }
        }
        try {
            val file = File(path)
            // Copies the image into the media store; a missing file throws FileNotFoundException,
            // which is caught below.
            MediaStore.Images.Media.insertImage(mContext.contentResolver, file.absolutePath, file.name, null)
            // Asks the media scanner to index the file so it appears in the gallery.
            mContext.sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(File(file.path))))
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
        }
        // Rebuilds the tiles so the grid matches the trimmed selection.
        mAdapter?.items = adapterData()
        mAdapter?.notifyDataSetChanged()
    }

    /**
     * 打开图片选择
     */
    private fun selectPhoto() {
        // Up to three photos, with the current selection preselected. The result returns to
        // onActivityResult under PhotoPicker.REQUEST_CODE.
        PhotoPicker.builder()
                .setPhotoCount(3)
                .setShowCamera(true)
                .setShowGif(true)
                .setPreviewEnabled(false)
                .setSelected(mSelectPhotos)
                .start(this@MineFeedbackActivity, PhotoPicker.REQUEST_CODE)
    }

    /**
     * 打开新页面查看添加的图片
     */
    private fun previewPhoto(index: Int) {
        // Opens at the tapped index; with no delete button, the preview cannot change
        // mSelectPhotos.
        PhotoPreview.builder()
                .setPhotos(mSelectPhotos)
                .setCurrentItem(index)
                .setShowDeleteButton(false)
                .start(this@MineFeedbackActivity)
    }

}
