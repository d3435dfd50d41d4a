/*
 * Composes a meal-photo post. The post is built from text, a heat value, meal-type choices and
 * photos, and it is published through ShotPresenter, with results coming back through the ShotView
 * callbacks. On commit, photos are uploaded one at a time in list order. Each onUploadImage
 * success appends the returned value to a JSON array and starts the next upload, and after the
 * last real photo the array's string goes to publish. The last entry of photos is the add-button
 * entry, so new images are inserted at index 0. Saving stores a draft under SHOT_CACHE that
 * initAdapter restores, and a successful publish clears that draft.
 */
package incloud.enn.cn.laikang.activities.shot

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import android.provider.Settings
import android.support.v4.content.FileProvider
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import incloud.enn.cn.commonlib.BaseActivity
import incloud.enn.cn.commonlib.BaseApplication
import incloud.enn.cn.commonlib.view.EnlargedGridView
import incloud.enn.cn.hybrid.PicSelectActivity
import incloud.enn.cn.hybrid.util.ImageCacge
import incloud.enn.cn.hybrid.view.SelectWindow
import incloud.enn.cn.industrycloud.view.NewsDialog
import incloud.enn.cn.laikang.R
import incloud.enn.cn.laikang.activities.discover.location.LocalLocation
import incloud.enn.cn.laikang.activities.discover.request.DiscoverPublishReqData
import incloud.enn.cn.laikang.activities.shot.adapter.FoodTypeAdapter
import incloud.enn.cn.laikang.activities.shot.adapter.PhotoAdapter
import incloud.enn.cn.laikang.activities.shot.model.FoodTypeBean
import incloud.enn.cn.laikang.activities.shot.model.ShotCacheBean
import incloud.enn.cn.laikang.activities.shot.model.ShotEvent
import incloud.enn.cn.laikang.activities.shot.model.ShotPhotoBean
import incloud.enn.cn.laikang.util.Constants
import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.toast
import org.json.JSONArray
import java.io.File

class ShotActivity : BaseActivity(), View.OnClickListener, BaseActivity.PermissionListener, ShotView {
  /**
   * Position in photos of the image currently uploading; doUploadImg resets it to 0 before each
   * commit.
   */
  private var uploadIndex:Int=0
  var dialog: NewsDialog? = null
  var selectWindow: SelectWindow? = null
  var mFilePath: String? = null
  var mPresenter:ShotPresenter?=null
  var typeAdapter: FoodTypeAdapter? = null
  var imgAdapter: PhotoAdapter? = null
  var types: ArrayList<FoodTypeBean> = ArrayList()
  var photos: ArrayList<ShotPhotoBean> = ArrayList()
  /**
   * Both request codes are checked in onActivityResult to tell a gallery pick from a camera shot.
   */
  val PIC_REQUEST_CODE = 100
  val REQUEST_CODE_PICK_IMAGE = 10003
  val SHOT_CACHE = "shot_cache"
  /**
   * Collects upload results in upload order; it is replaced by a new array at the start of each
   * commit and after a failed upload.
   */
  var array = JSONArray()
  override fun isKeepFullScreen(): Boolean = false

  override fun getToolBarResID(): Int {
    return R.layout.public_activity_title
  }

  override fun getMainContentResId(): Int {
    return R.layout.activity_shot
  }

  override fun setTitleColor(): Int {
    return R.color.white
  }

  override fun afterView() {
    mPresenter = ShotPresenter(mContext,this)
    initTitle()
    initListener()
    initAdapter()

  }

  fun initAdapter() {
    // A missing cached location or a null address both show the same fixed fallback text.
    val `object` = BaseApplication.getAny(Constants.AMAP_LOCATION, LocalLocation::class.java, Constants.SHARED_NORMAL)
    if (`object` == null) {
      findViewById<TextView>(R.id.location_shot).setText("暂时无法获取地理位置")
    } else if ((`object` as LocalLocation).address == null) {
      findViewById<TextView>(R.id.location_shot).setText("暂时无法获取地理位置")
    } else {
      findViewById<TextView>(R.id.location_shot).setText(`object`.address)
    }
    // With no draft, the defaults are six meal types with the first selected, plus one photo entry
    // created with the flag set, which is the add entry.
    val obj = BaseApplication.getAny(SHOT_CACHE, ShotCacheBean::class.java, Constants.SHARED_NORMAL)
    if (obj == null) {
      types.add(FoodTypeBean("早餐", true))
      types.add(FoodTypeBean("午餐", false))
      types.add(FoodTypeBean("晚餐", false))
      types.add(FoodTypeBean("早上加餐", false))
      types.add(FoodTypeBean("下午加餐", false))
      types.add(FoodTypeBean("晚上加餐", false))
      photos.add(ShotPhotoBean("", true))
    } else {
      var shot = obj as ShotCacheBean
      // The draft's lists replace the defaults before the adapters are built, so the grids bind
      // the restored objects.
      types = shot.types
      photos = shot.photos
      findViewById<EditText>(R.id.shot_input).setText(shot.shotString)
      findViewById<EditText>(R.id.hot_number).setText(shot.heatValue)
    }
    typeAdapter = FoodTypeAdapter(mContext, types)
    imgAdapter = PhotoAdapter(mContext, photos, this)
    findViewById<EnlargedGridView>(R.id.type_grid).adapter = typeAdapter
    findViewById<EnlargedGridView>(R.id.img_grid).adapter = imgAdapter
  }

  fun initTitle() {
    findViewById<TextView>(R.id.title_name).text = "拍拍饮食"
    findViewById<View>(R.id.title_division).visibility = View.VISIBLE
  }

  fun initListener() {
    findViewById<ImageView>(R.id.cancel).setOnClickListener {
      finish()
    }
    findViewById<TextView>(R.id.commit_shot_data).setOnClickListener(this)
    findViewById<TextView>(R.id.save_shot_data).setOnClickListener(this)
  }

  /**
   * The position comes from PhotoAdapter, which received this activity as its callback.
   */
  override fun deleteImg(position: Int) {
    photos.removeAt(position)
    imgAdapter?.notifyDataSetChanged()
  }

  override fun addImg() {
    showPicWindow()
  }

  override fun onClick(v: View) {
    when (v.id) {

      // The SelectWindow and the NewsDialog both get this activity as their listener, so their
      // button clicks arrive in this same onClick.
      R.id.select_pic -> {
        selectWindow?.dismiss()
        startActivityForResult(Intent(mContext, PicSelectActivity::class.java), PIC_REQUEST_CODE)
      }
      R.id.take_photo -> {
        selectWindow?.dismiss()
        // Request code 200 is echoed back through result(), which opens the camera or asks for the
        // permission.
        requestPermission(Manifest.permission.CAMERA, 200, this)
      }
      R.id.left_button -> {
        dialog?.dismiss()
      }
      R.id.right_button -> {
        dialog?.dismiss()
        //打开setting，允许用户设置权限
        val packageURI = Uri.parse("package:${mContext.packageName}")
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI)
        mContext.startActivity(intent)
      }
      R.id.commit_shot_data -> {
        val shot = findViewById<EditText>(R.id.shot_input).text.toString()
        if (TextUtils.isEmpty(shot)) {
          showNotice("请添加详情")
          return
        }
        showDialog()
        // A size of 1 means only the add entry is present, so it publishes at once with an empty
        // image string and skips uploading.
        if (photos.size == 1) {
          //只有添加按钮的状态
          mPresenter?.publish(buildPublishReq(""))
          return
        }
        // Uploads run as a chain: each onUploadImage success starts the next one.
        doUploadImg()

      }

      R.id.save_shot_data -> {
        saveData()
      }
      else -> {
      }
    }
  }

  /**
   * For request 200, code 0 or 2 opens the camera, and RESULT_OK shows a dialog whose right button
   * leads to the app's settings page.
   */
  override fun result(requestCode: Int, code: Int) {
    when (code) {
      0 -> {
        if (requestCode == 200) {
          openCamera()
        }

      }
      2 -> {
        if (requestCode == 200) {
          openCamera()
        }
      }
      Activity.RESULT_OK -> {
        if (dialog == null) {
          dialog = NewsDialog(mContext, R.style.custom_dialog, this)
        }
        dialog?.show()
        if (requestCode == 200) {
          dialog?.showNotice("您需要开通相机权限，否则功能无法正常使用!")
        }
        dialog?.setLeftButtonText("再看看")
        dialog?.setRightButtonText("去打开")
      }

    }

  }

  override fun onUploadImage(bol: Boolean, data: String?) {
    if(bol){
      if(data != null) {
        //加入集合
        array.put(data)
      }
      // Example: three photos plus the add entry give size 4. Results for indices 0 and 1 start
      // the next upload, and the result for index 2 fails 2 < 2, so publish follows. A null result
      // is skipped but the chain still moves on.
      if(uploadIndex < photos.size-2) {
        uploadIndex ++
        mPresenter?.uploadImage(photos[uploadIndex].fileUrl)
        return
      }
      //所有图片上传成功，走发布流程
        mPresenter?.publish(buildPublishReq(array.toString()))

    }else{
      // On failure the chain stops. Nothing is retried, and the next commit starts again from
      // index 0.
      array = JSONArray()
      dismissDialog()
      showNotice("上传图片失败")
    }
  }




  override fun onPublish(success: Boolean) {
    dismissDialog()

    if(success){
      // The saved draft is cleared only after a successful publish, so a failed submit keeps it.
      BaseApplication.cleanValue(SHOT_CACHE, Constants.SHARED_NORMAL)
      EventBus.getDefault().post(ShotEvent())
      toast("提交成功")
      finish()
    }else{
      showNotice("提交失败")
    }
  }
  fun showPicWindow() {
    if (selectWindow == null) {
      selectWindow = SelectWindow(mContext, this)
    }
    selectWindow?.showAtLocation(findViewById<RelativeLayout>(R.id.content_layout), Gravity.BOTTOM, 0, 0)
  }

  fun openCamera() {
    val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
    // 根据文件地址创建文件
    mFilePath = ImageCacge.getDefaultFilePath(mContext) + System.currentTimeMillis() + ".jpg"

    val file = File(mFilePath)
    // 把文件地址转换成Uri格式
    // 将拍取的照片保存到指定URI
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
      intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(mContext, "incloud.enn.cn.laikang.provider", file))
    } else {
      intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file))
    }

    startActivityForResult(intent, REQUEST_CODE_PICK_IMAGE)
  }

  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    super.onActivityResult(requestCode, resultCode, data)
    if (requestCode == PIC_REQUEST_CODE) {
      // The picker's list comes back under "data" with result code 10006. A null intent adds
      // nothing, but the grid is still refreshed.
      if (resultCode == 10006) {
        if (data == null) {
          addMoreImg(ArrayList<String>())
        } else {
          var pics: ArrayList<String> = data.getStringArrayListExtra("data")
          addMoreImg(pics)

        }

      }
    } else if (requestCode == REQUEST_CODE_PICK_IMAGE) {
      if (resultCode == Activity.RESULT_OK) {
        // A null mFilePath becomes an empty path rather than skipping the insert.
        addSimpleImg(with(mFilePath) { if (this == null) "" else this })
      }
    }
  }

  private fun addSimpleImg(path:String) {
      photos. add(0, ShotPhotoBean(path))
      imgAdapter?.notifyDataSetChanged()
  }
  private fun addMoreImg(picList: ArrayList<String>) {
    for (p in picList) {
      // Each path is inserted at index 0, so picList ends up reversed in photos while the add
      // entry stays last.
      photos. add(0, ShotPhotoBean(p))
    }
    imgAdapter?.notifyDataSetChanged()

  }

  private fun doUploadImg() {
    uploadIndex = 0
    array = JSONArray()
    // photos is never empty here, because the add entry is always present and commit only reaches
    // this call when size is above 1.
    mPresenter?.uploadImage(photos[uploadIndex].fileUrl)
  }
  private fun buildPublishReq(img:String):DiscoverPublishReqData{
    val `object` = BaseApplication.getAny(Constants.AMAP_LOCATION, LocalLocation::class.java, Constants.SHARED_NORMAL)
    val data = DiscoverPublishReqData()
    data.content = findViewById<EditText>(R.id.shot_input).text.toString()
    data.contentImage = img
    if (`object` != null) {
      // The cached location is optional, and a null address is skipped. When the location is
      // present, latitude and longitude must be non-null or the !! throws.
      (`object` as LocalLocation).address?.let { data.address = it }
      data.latitude =  `object`.latitude !!
      data.longitude = `object`.longitude !!
    }
    return data
  }
  private fun saveData(){
    val shot = ShotCacheBean()
    shot.shotString = findViewById<EditText>(R.id.shot_input).text.toString()
    // The list is stored with its add entry, so a restored draft shows the add entry as well.
    shot.photos = photos
    shot.types = types
    shot.heatValue = findViewById<EditText>(R.id.hot_number).text.toString()
    BaseApplication.saveAny(SHOT_CACHE,shot,Constants.SHARED_NORMAL)
    // Saving also closes the screen, and the draft is restored the next time this activity opens.
    finish()
  }
}
