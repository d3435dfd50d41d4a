/*
 * Screen that composes a post from text, optional photos and the device location, then sends it
 * through the presenter. Photos come from the picker or the camera; mSelectPhotos holds their
 * local paths, and the adapter shows them plus a trailing add tile. On publish, photos upload one
 * at a time: publishImage uploads the photo at mUploadIndex, onUploadImage stores the returned URL
 * and calls publishImage again, and once the index passes the list end publish sends the request
 * with the collected URLs. Any change to the selection resets the index and URL array, so uploads
 * start over. The EventBus registration and location updates begun in afterView are released in
 * onDestroy.
 */
package incloud.enn.cn.laikang.activities.discover.view

import android.Manifest
import android.content.Intent
import android.location.Location
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.support.v4.content.FileProvider
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import incloud.enn.cn.commonlib.BaseActivity
import incloud.enn.cn.hybrid.util.ImageCacge
import incloud.enn.cn.industrycloud.view.NewsDialog
import incloud.enn.cn.laikang.R
import incloud.enn.cn.laikang.activities.discover.adapter.DiscoverPublishPicAdapter
import incloud.enn.cn.laikang.activities.discover.bean.DiscoverPublishPicBean
import incloud.enn.cn.laikang.activities.discover.presenter.DiscoverPublishPresenter
import incloud.enn.cn.laikang.activities.discover.event.DiscoverAddPicEvent
import incloud.enn.cn.laikang.activities.discover.event.DiscoverPublishEvent
import incloud.enn.cn.laikang.activities.discover.location.LocationHelper
import incloud.enn.cn.laikang.activities.discover.request.DiscoverPublishReqData
import incloud.enn.cn.laikang.activities.statistics.StatisticsEvent
import incloud.enn.cn.laikang.activities.statistics.StatisticsManager
import incloud.enn.cn.laikang.fragment.publish.DiscoverCache
import incloud.enn.cn.laikang.util.StringUtils
import incloud.enn.cn.laikang.views.PhotoDialog
import me.iwf.photopicker.PhotoPicker
import me.iwf.photopicker.PhotoPreview
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONArray
import java.io.File
import java.io.FileNotFoundException

/**
 * 发布到发现
 */
class DiscoverPublishActivity : BaseActivity(),
    View.OnClickListener,
    BaseActivity.PermissionListener, DiscoverPublishPicAdapter.OnRemovePicListener, DiscoverPublishView,
    PhotoDialog.SelectPhotoListener {

    private var mPresenter: DiscoverPublishPresenter? = null
    private var mAdapter: DiscoverPublishPicAdapter? = null
    private var mRecycleView: RecyclerView? = null
    /**
     * Local photo paths in display and upload order; the picker result replaces the list, camera
     * shots are prepended, and removal rebuilds it.
     */
    private var mSelectPhotos: ArrayList<String> = arrayListOf<String>()

    /**
     * Uploaded image URLs, appended in upload order and serialized into contentImage; reset
     * whenever the selection changes so URLs from an older selection are not sent.
     */
    private var mImageJsonArray: JSONArray = JSONArray()

    /**
     * Latest fix from LocationHelper; while it is null, both coordinates are sent as empty
     * strings.
     */
    private var mLocation: Location? = null
    /**
     * Index of the next photo to upload, equal to the number of successful uploads since the last
     * reset. It survives a failed upload, so the next tap resumes at the photo that failed.
     */
    private var mUploadIndex: Int = 0
    override fun isKeepFullScreen(): Boolean {
        return false
    }

    override fun getToolBarResID(): Int {
        return R.layout.classical_title_layout
    }

    override fun getMainContentResId(): Int {
        return R.layout.discover_publish_activity
    }

    override fun setTitleColor(): Int {
        return 0
    }

    /**
     * The isRegistered check is needed because EventBus throws if the same subscriber registers
     * twice; the presenter is created before the title buttons can trigger publish or upload.
     */
    override fun afterView() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        initPresenter()
        startLocation()
        initTitle()
        initRecycleView()
    }

    private fun initTitle() {
        findViewById<ImageView>(R.id.title_classical_left).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })
        findViewById<TextView>(R.id.title_classical_name).apply {
            text = getString(R.string.title_discover_publish_activity)
        }
        findViewById<TextView>(R.id.title_classical_right).apply {
            text = getString(R.string.text_publish)
        }
        findViewById<TextView>(R.id.title_classical_right).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // With no photos, publish at once; otherwise start or resume the upload chain at
                // mUploadIndex, which each upload callback continues until it reaches publish.
                if (mSelectPhotos.isEmpty()) {
                    publish()
                } else {
                    publishImage(mUploadIndex)
                }
            }
        })
        val inputFilters = arrayOf(StringUtils.getInputFilterProhibitEmoji())
        findViewById<EditText>(R.id.et_content).filters = inputFilters
    }

    private fun startLocation() {
        // The update and last-known callbacks both overwrite mLocation, so publish uses whichever
        // arrived last; status changes are ignored.
        LocationHelper.startLocationUpdates(this, 0, 0, object : LocationHelper.LocationCallback {
            override fun onLocationUpdated(location: Location) {
                mLocation = location
            }

            override fun onStatusChanged(provider: String, status: Int, extras: Bundle) {}

            override fun onLastKnownLocation(location: Location) {
                mLocation = location
            }

        })
    }

    private var photoDialog: PhotoDialog? = null

    var dialog: NewsDialog? = null

    /**
     * The dialog is created once and reused, and its listener is reassigned before every show.
     */
    private fun showPhotoDialog() {
        if (photoDialog == null) {
            photoDialog = PhotoDialog(mContext, R.style.custom_dialog)
        }
        photoDialog?.mListener = this
        photoDialog?.show()
    }

    private fun initPresenter() {
        if (mPresenter == null) {
            mPresenter = DiscoverPublishPresenter(this, this)
        }
    }

    private fun publish() {
        val content = findViewById<EditText>(R.id.et_content)
        val contentStr = content.text.toString()
        // The check fails only when the trimmed text is empty and no URL was collected; text of
        // only spaces with one uploaded image still publishes, and the untrimmed text is what gets
        // sent.
        if (TextUtils.isEmpty(contentStr.trim()) && mImageJsonArray.length() < 1) {
            showNotice("请输入发布内容")
            return
        }
        val publishReq = DiscoverPublishReqData()
        publishReq.content = contentStr
        // Coordinates go out as Double.toString text, for example 39.9 becomes "39.9".
        publishReq.latitude = mLocation?.latitude?.toString() ?: ""
        publishReq.longitude = mLocation?.longitude?.toString() ?: ""


        publishReq.address = ""
        // The image field holds the JSON array text, for example ["a","b"] for two URLs, or an
        // empty string when nothing was uploaded.
        publishReq.contentImage = if (mImageJsonArray.length() > 0) mImageJsonArray.toString() else ""
        mPresenter?.publish(publishReq)
        // The loading dialog is dismissed in onPublish.
        showDialog()
    }

    override fun onCamera() {
        // The grant or denial arrives in result() under request code 200.
        requestPermission(Manifest.permission.CAMERA, 200, this)
    }

    override fun onPhoto() {
        selectPhoto()
    }

    /**
     * Each step shows the loading dialog and uploads one photo; when index reaches the list size
     * it falls through to publish. With 3 photos, indices 0, 1 and 2 upload and index 3 publishes.
     */
    private fun publishImage(index: Int) {
        showDialog()
        if (index < mSelectPhotos.size) {
            val filePath = mSelectPhotos.get(index)
            //图片上传
            mPresenter?.uploadImage(filePath)
        } else {
            publish()
        }
    }

    override fun onClick(v: View?) {

    }

    private fun initRecycleView() {
        mRecycleView = findViewById<RecyclerView>(R.id.rv_add_pics)
        // Photos and the add tile are laid out four per row.
        val layoutManager = GridLayoutManager(this, 4)
        layoutManager.orientation = GridLayoutManager.VERTICAL
        mRecycleView?.layoutManager = layoutManager
        mAdapter = DiscoverPublishPicAdapter()
        mAdapter?.items = adapterData()
        mAdapter?.listener = this
        mRecycleView?.adapter = mAdapter
    }

    /**
     * Builds one tile per path with the none type, then a trailing add tile with no url; with 2
     * photos this gives 3 items. The add type is what onDiscoverAddPicEvent tests, and the null
     * url is what onRemovePic filters out.
     */
    private fun adapterData(): ArrayList<DiscoverPublishPicBean> {
        val data: ArrayList<DiscoverPublishPicBean> = arrayListOf()
        mSelectPhotos.forEach {
            val publishPicBean = DiscoverPublishPicBean()
            publishPicBean.url = it
            publishPicBean.type = DiscoverCache.getNoneType()
            data.add(publishPicBean)
        }
        val publishPicBean = DiscoverPublishPicBean()
        publishPicBean.type = DiscoverCache.getTypeSix()
        data.add(publishPicBean)
        return data
    }

    /**
     * The picker was started with the current selection, so its result replaces the list as a
     * whole and upload progress restarts; a camera result adds the file written to mFilePath.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK) {
            if (requestCode == PhotoPicker.REQUEST_CODE) {
                if (data != null) {
                    mSelectPhotos = data.getStringArrayListExtra("SELECTED_PHOTOS")
                    mUploadIndex = 0
                    mImageJsonArray = JSONArray()
                    mAdapter?.items = adapterData()
                    mAdapter?.notifyDataSetChanged()
                }
            } else if (requestCode == REQUEST_CODE_PICK_IMAGE) {
                addSimpleImg(mFilePath ?: "")
            }
        }
    }

    /**
     * 图片操作
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDiscoverAddPicEvent(bean: DiscoverAddPicEvent) {
        // The add tile opens the camera or album dialog; a photo tile opens a preview at its
        // index, which matches mSelectPhotos because photos come first in adapterData.
        if (bean.data.type == DiscoverCache.getTypeSix()) {
            showPhotoDialog()
        } else {
            previewPhoto(bean.index)
        }
    }

    /**
     * Request code for the camera capture intent, kept distinct from the picker's code.
     */
    val REQUEST_CODE_PICK_IMAGE = 10003

    /**
     * Target file of the camera shot; set before capture starts and read back in onActivityResult.
     */
    var mFilePath: String? = null

    fun openCamera() {
        val captureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        // A millisecond timestamp in the name gives each shot its own file.
        mFilePath = ImageCacge.getDefaultFilePath(mContext) + System.currentTimeMillis() + ".jpg"
        val out = File(mFilePath)
        val uri: Uri
        //参数1 上下文, 参数2 Provider主机地址 和配置文件中保持一致   参数3  共享的文件
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(
                mContext,
                "incloud.enn.cn.laikang.provider", out
            )
        } else {
            uri = Uri.fromFile(out)
        }
        // 将拍照结果保存至 out 对应的 Uri 中
        captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri)
        startActivityForResult(captureIntent, REQUEST_CODE_PICK_IMAGE)
    }

    /**
     * 相册保存图片显示
     */
    private fun addSimpleImg(path: String) {
        // The new shot goes first, which shifts every index, so upload progress and collected URLs
        // are cleared.
        mSelectPhotos.add(0, path)
        mUploadIndex = 0
        mImageJsonArray = JSONArray()

        // 其次把文件插入到系统图库
        try {
            val file = File(path)
            // insertImage throws FileNotFoundException if the file is missing; the catch lets the
            // adapter refresh below still run.
            MediaStore.Images.Media.insertImage(mContext.contentResolver, file.absolutePath, file.name, null)
            // 最后通知图库更新
            mContext.sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(File(file.path))))
        } catch (ex: FileNotFoundException) {
            ex.printStackTrace()
        }
        mAdapter?.items = adapterData()
        mAdapter?.notifyDataSetChanged()
    }


    private fun selectPhoto() {
        // Allows up to 9 photos and preselects the current paths, so the returned list is the full
        // new selection.
        PhotoPicker.builder().setPhotoCount(9).setShowCamera(true).setShowGif(true).setPreviewEnabled(false)
            .setSelected(mSelectPhotos).start(this, PhotoPicker.REQUEST_CODE)
    }

    private fun previewPhoto(position: Int) {
        // Deletion is hidden in the preview, so photos are removed only through the adapter.
        PhotoPreview.builder().setPhotos(mSelectPhotos)
            .setCurrentItem(position).setShowDeleteButton(false).start(this)

    }

    override fun result(requestCode: Int, state: Int) {
        // State -1 shows a dialog with options to leave or open the camera permission, adding the
        // camera notice for request 200; states 0 and 2 both launch the camera for request 200.
        when (state) {
            -1 -> {

                if (dialog == null) {
                    dialog = NewsDialog(mContext, R.style.custom_dialog, this)
                }
                dialog?.show()
                when (requestCode) {
                    200 -> dialog?.showNotice("您需要开通相机权限，否则功能无法正常使用!")
                }
                dialog?.setLeftButtonText("再看看")
                dialog?.setRightButtonText("去打开")
            }
            0 -> when (requestCode) {
                200 -> {
                    openCamera()
                }
            }
            2 -> when (requestCode) {
                200 -> {
                    openCamera()
                }
            }
        }
    }




    /**
     * On failure only the dialog is dismissed; the collected URLs and index stay, so the next tap
     * calls publish directly without uploading again.
     */
    override fun onPublish(result: Boolean) {
        dismissDialog()
        if (result) {
            //发布事件
            StatisticsManager.recordPageView(
                StatisticsEvent.discoverPublishEvent,
                0,
                "发布到发现",
                "",
                0
            )
            // Lets any EventBus subscriber react to the new post before this screen closes.
            EventBus.getDefault().post(DiscoverPublishEvent())

            finish()
        }
    }

    override fun onUploadImage(result: Boolean, url: String) {
        if (result) {
            // The index advances only on success; after a failure it stays put so the same photo
            // is uploaded again on the next tap.
            mUploadIndex++
            //保存url
            mImageJsonArray.put(url)

            //继续上传下一张或发布
            publishImage(mUploadIndex)
        } else {
            dismissDialog()
        }
    }

    /**
     * Rebuilds the paths from the adapter's remaining items, skipping the add tile by its null
     * url, and resets progress because the indices may have shifted.
     */
    override fun onRemovePic(pics: ArrayList<DiscoverPublishPicBean>) {
        mSelectPhotos.clear()
        mUploadIndex = 0
        mImageJsonArray = JSONArray()
        pics.filter {
            it.url != null
        }.forEach {
            //有添加按钮
            mSelectPhotos.add(it.url!!)
        }
    }

    /**
     * Undoes the EventBus registration and location updates from afterView and releases the
     * presenter.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        LocationHelper.stopLocationUpdates()
        mPresenter?.release()
    }
}
