/*
 * Runs a guided capture-and-questionnaire screen: it photographs the face and then the tongue,
 * uploads each photo through the presenter, shows animated analysis progress, then loads a
 * question list and submits the chosen answers to open a report. The `step` field drives the flow:
 * 1 is face capture, 2 is tongue capture, 3 is the analysis view and 4 is the question list.
 * Camera results arrive through the CameraListener callbacks, and upload and request results
 * arrive through the DiagnoseView callbacks. MainHandler receives delayed messages that restart
 * face detection after a short pause. A tip fragment, if shown, must be dismissed before
 * permissions are checked and the camera is started.
 */
package com.ralrovel.ft.diagnose.view

import android.annotation.TargetApi
import android.content.Context
import android.content.Intent
import android.graphics.Point
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.os.Message
import android.os.PersistableBundle
import android.support.v4.content.ContextCompat
import android.support.v4.widget.NestedScrollView
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.animation.LinearInterpolator
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import com.ralrovel.ft.diagnose.DiagnoseConfig
import com.ralrovel.ft.diagnose.DiagnoseConstants
import com.ralrovel.ft.diagnose.R
import com.ralrovel.ft.diagnose.adapter.AskingAdapter
import com.ralrovel.ft.diagnose.bean.DiagnoseResBean
import com.ralrovel.ft.diagnose.camera.CameraController
import com.ralrovel.ft.diagnose.camera.CameraListener
import com.ralrovel.ft.diagnose.camera.CameraSurfaceView
import com.ralrovel.ft.diagnose.presenter.DiagnosePresenterImpl
import com.ralrovel.ft.diagnose.recycler.HeaderAdapter
import com.ralrovel.ft.diagnose.response.DiagnoseAskingResData
import com.ralrovel.ft.diagnose.response.DiagnoseQuestionResData
import com.ralrovel.ft.diagnose.response.UploadFacePicResData
import com.ralrovel.ft.diagnose.response.UploadTonguePicResData
import com.ralrovel.ft.diagnose.util.DeviceCheck
import incloud.enn.cn.commonlib.utils.DeviceUtil
import com.ralrovel.ft.diagnose.util.FileUtil
import com.ralrovel.ft.diagnose.util.ScreenUtil
import com.ralrovel.ft.diagnose.util.Throttle
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.interfaces.DraweeController
import com.facebook.drawee.view.SimpleDraweeView
import com.facebook.imagepipeline.common.ResizeOptions
import com.facebook.imagepipeline.request.ImageRequestBuilder

import pub.devrel.easypermissions.EasyPermissions

import java.lang.ref.WeakReference
import java.util.Random

class FaceMainActivity : AppCompatActivity(), View.OnClickListener, CameraListener, TipFragment.TipCallback, DiagnoseView, EasyPermissions.PermissionCallbacks {
    /**
     * Current flow stage, 1 to 4 as set by switchToTongue, showQuestionStep and showAskingStep;
     * camera callbacks and onResume branch on it.
     */
    private var step = 1
    private var cameraView: CameraSurfaceView? = null
    private var handler: MainHandler? = null
    private var maskView: MaskView? = null
    private var previewSize: Point? = null
    private var shutterButton: ImageButton? = null
    private var faceStepIcon: ImageView? = null
    private var tongueStepIcon: ImageView? = null
    private var diagnoseStepIcon: ImageView? = null
    private var dashedLine: ImageView? = null
    private var tipText: TextView? = null
    private var submitButton: Button? = null
    private var leftButton: ImageView? = null
    private var rightButton: ImageView? = null
    private var questionList: RecyclerView? = null
    private var previewImage: SimpleDraweeView? = null
    private var questionAdapter: AskingAdapter? = null
    private var presenter: DiagnosePresenterImpl? = null

    /**
     * Cached photo controllers, so repeated progress updates reuse one image load per photo; each
     * is set to null when its photo fails analysis, so a retaken photo is loaded fresh.
     */
    private var facePhotoController: DraweeController? = null
    private var tonguePhotoController: DraweeController? = null
    private var progressTimer: CountDownTimer? = null
    private var rotateAnimation: Animation? = null
    private var loadDialog: LoadDialog? = null

    private var tipFragment: TipFragment? = null
    /**
     * True once the user dismissed the tip with the option that skips it; scheduleCameraRestart
     * then no longer waits on the fragment.
     */
    private var isSelectUnTip = false
    /**
     * Set when only the face photo failed, so after the face retake onResult jumps straight to the
     * analysis view instead of asking for the tongue again.
     */
    private var skipTongue = false

    override fun onCreate(savedInstanceState: Bundle?) {
        // Fresco must be initialized before the layout inflates its SimpleDraweeView widgets. The
        // saved fields are read before super.onCreate so they are in place when initViews runs.
        Fresco.initialize(applicationContext)
        if (savedInstanceState != null) {
            step = savedInstanceState.getInt("STEP_TYPE")
            isSelectUnTip = savedInstanceState.getBoolean("isSelectUnTip")
            isInitViewParams = savedInstanceState.getBoolean("isInitViewParams")
        }
        super.onCreate(savedInstanceState)
        setContentView(R.layout.face_main_activity)
        initStatusBar()
        initViews()
    }

    @TargetApi(21)
    fun initStatusBar() {
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ContextCompat.getColor(this, R.color.title_bg_color));
    }

    fun initViews() {
        // Order matters here: views must be bound before the presenter and the recycler use them,
        // and updateStepUi needs the restored step.
        checkDeviceId()
        bindViews()
        initTipView()
        initPresenter()
        initRecycler()
        updateStepUi(step)
        // The camera is started only when no tip is shown; otherwise onTipDismissed calls
        // checkPermissionsAndStart later.
        if (!showTipFragment())
            checkPermissionsAndStart()
    }

    override fun onSaveInstanceState(outState: Bundle?) {
        super.onSaveInstanceState(outState)
        // The presenter's session (scheme, photos, upload states) is not kept, so a recreated
        // screen starts again at the face photo and resizes its new camera view.
        outState?.putInt("STEP_TYPE", 1)
        outState?.putBoolean("isSelectUnTip", isSelectUnTip)
    }

    override fun onSaveInstanceState(outState: Bundle?, outPersistentState: PersistableBundle?) {
        super.onSaveInstanceState(outState, outPersistentState)
        // Saves the live step and the layout flag alongside the tip choice; onCreate reads the
        // same three keys back.
        outState?.let {
            it.putInt("STEP_TYPE", step)
            it.putBoolean("isSelectUnTip", isSelectUnTip)
            it.putBoolean("isInitViewParams", isInitViewParams)
        }
    }

    /**
     * Returns true when the tip fragment was placed over the main frame, marking it visible so
     * scheduleCameraRestart holds off; returns false when the user chose to skip tips.
     */
    private fun showTipFragment(): Boolean {
        if (!isSelectUnTip) {
            if (tipFragment == null) tipFragment = TipFragment()
            supportFragmentManager.beginTransaction().apply {
                replace(R.id.fl_main, tipFragment!!, "")
                commit()
                tipFragment?.userVisible = true
            }
        } else {
            return false
        }
        return true
    }

    private var scrollView: NestedScrollView? = null

    private fun bindViews() {
        questionList = findViewById(R.id.rv_wen_zhen)
        bottomLayout = findViewById(R.id.ll_wen_zhen)
        faceStepIcon = findViewById(R.id.iv_step_face)
        tongueStepIcon = findViewById(R.id.iv_step_tongue)
        diagnoseStepIcon = findViewById(R.id.iv_step_diagnose)
        dashedLine = findViewById(R.id.iv_dashed)
        mainFrame = findViewById(R.id.fl_main)
        submitButton = findViewById(R.id.btn_submit)
        submitButton?.setOnClickListener { submitSelectedAnswers() }
        leftButton = findViewById(R.id.iv_left)
        leftButton?.setOnClickListener { showExitConfirm() }
        rightButton = findViewById(R.id.iv_right)
        rightButton?.setOnClickListener { finish() }
        tipText = findViewById(R.id.tv_tip)
        // Alpha ranges 0 to 255, so 50 leaves the tip background mostly transparent.
        tipText?.background?.alpha = 50
        shutterButton = findViewById(R.id.btn_shutter)
        shutterButton?.setOnClickListener(this)
        cameraView = findViewById(R.id.camera_surfaceview)
        // The handler is created here on the main thread, so its delayed messages run there;
        // CameraController gets it for posting back into MainHandler.
        handler = MainHandler(this)
        CameraController.getInstance().init(this, handler!!)
        maskView = findViewById(R.id.view_mask)
        previewImage = findViewById(R.id.iv_preview)
        // Centers a 280 by 280 dp rectangle on screen and hands it to the mask as the cut-out
        // where the face should sit.
        val rect = ScreenUtil.getCenteredRect(this, ScreenUtil.dpToPx(this, FACE_FRAME_WIDTH), ScreenUtil.dpToPx(this, FACE_FRAME_HEIGHT))
        maskView?.setCenterRect(rect)
        // On compact devices the dashed outline is limited to 270 dp tall, with a 20 dp top
        // margin, centered in its frame.
        if (DeviceCheck.isCompactDevice()) {
            FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ScreenUtil.dpToPx(this, 270f)).also {
                it.gravity = Gravity.CENTER
                it.setMargins(0, ScreenUtil.dpToPx(this, 20f), 0, 0)
            }.run { dashedLine?.layoutParams = this }

        }
        scrollView = findViewById(R.id.ns_scrollview)
        findViewById<Button>(R.id.btn_change).setOnClickListener {
            presenter?.requestHealthTips(DiagnoseConfig.instance.productId)
        }
    }

    /**
     * Fills the token with the device id only when it is empty, so a token already set by start()
     * or another caller is kept.
     */
    private fun checkDeviceId() {
        if (TextUtils.isEmpty(DiagnoseConfig.instance.token)) {
            DiagnoseConfig.instance.token = DeviceUtil.getDeviceId(this)
        }
    }

    private fun initTipView() {
        tipView = FaceTipView(this)
    }

    private fun initPresenter() {
        presenter = DiagnosePresenterImpl(this, this)
    }

    private var tipView: FaceTipView? = null

    /**
     * The question adapter is wrapped by HeaderAdapter so a header view sits above the items;
     * refreshes are sent to headerAdapter after the inner adapter changes.
     */
    private fun initRecycler() {
        questionList?.layoutManager = LinearLayoutManager(this)
        questionAdapter = AskingAdapter()
        headerAdapter = HeaderAdapter(questionAdapter as RecyclerView.Adapter<RecyclerView.ViewHolder>)
        val header = View.inflate(this, R.layout.diagnose_list_item_head_layout, null)
        headerAdapter?.addHeaderView(header)
        questionList?.adapter = headerAdapter
    }

    /**
     * Stretches the camera surface to the full screen size and records that this was done, so
     * later starts go to scheduleCameraRestart instead.
     */
    private fun resizeCameraView() {
        val lp = cameraView?.layoutParams
        val screenSize = ScreenUtil.getScreenSize(this)
        lp?.width = screenSize.x
        lp?.height = screenSize.y
        cameraView?.layoutParams = lp
        isInitViewParams = true
    }

    /**
     * On Android M and above, missing permissions trigger a request and an early return; the
     * outcome arrives through onRequestPermissionsResult and the EasyPermissions callbacks.
     */
    private fun checkPermissionsAndStart() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!EasyPermissions.hasPermissions(this, *DiagnoseConstants.constants.getPermissions())) {
                EasyPermissions.requestPermissions(this, getString(R.string.face_request_permissions), 0, *DiagnoseConstants.constants.getPermissions())
                return
            }
        }
        // The first call in a screen's life only resizes the view; detection starts on a later
        // call, for example from onResume right after onCreate or from onTipDismissed.
        if (!isInitViewParams)
            resizeCameraView()
        else
            scheduleCameraRestart()
    }

    /**
     * Cycles four shutter drawables every 250 ms. The 30 s timer restarts itself in onFinish, so
     * it loops until cancelled in onDestroy.
     */
    private fun startShutterAnimation() {
        if (shutterButton?.visibility == View.VISIBLE) {
            // The frame counter is captured by the timer built in the same call, so it persists
            // across ticks; the first tick shows frame 1.
            var i = 0
            if (shutterTimer == null)
                shutterTimer = object : CountDownTimer(30000L, 250L) {
                    override fun onFinish() {
                        this.start()
                    }

                    override fun onTick(millisUntilFinished: Long) {
                        if (++i > 3) i = 0
                        when (i) {
                            0 -> shutterButton?.setBackgroundResource(R.drawable.btn_shutter_1)
                            1 -> shutterButton?.setBackgroundResource(R.drawable.btn_shutter_2)
                            2 -> shutterButton?.setBackgroundResource(R.drawable.btn_shutter_3)
                            3 -> shutterButton?.setBackgroundResource(R.drawable.btn_shutter_4)
                        }
                    }
                }
            // Cancelling before starting restarts the countdown instead of stacking a second run
            // on the same timer.
            shutterTimer?.cancel()
            shutterTimer?.start()
        }
    }

    /**
     * Redraws the step indicator icons, the tip text and the dashed guide for the given step;
     * steps 1 and 2 also show the animated shutter, while 3 and 4 only mark steps as done.
     */
    private fun updateStepUi(step: Int) {
        when (step) {
            1 -> {
                faceStepIcon?.setImageResource(R.drawable.zhen_mian_check)
                tongueStepIcon?.setImageResource(R.drawable.zhen_she_normal)
                diagnoseStepIcon?.setImageResource(R.drawable.zhen_wen_normal)
                tipText?.text = resources.getString(R.string.face_tip)
                dashedLine?.setImageResource(R.drawable.xuxian_mian)
                showShutterAndStart()
            }
            2 -> {
                faceStepIcon?.setImageResource(R.drawable.zhen_mian_check)
                tongueStepIcon?.setImageResource(R.drawable.zhen_she_normal)
                diagnoseStepIcon?.setImageResource(R.drawable.zhen_wen_normal)
                tipText?.text = resources.getString(R.string.tongue_tip)
                dashedLine?.setImageResource(R.drawable.xuxian_she)
                showShutterAndStart()
            }
            3 -> {
                faceStepIcon?.setImageResource(R.drawable.zhen_mian_check)
                tongueStepIcon?.setImageResource(R.drawable.zhen_she_check)
                diagnoseStepIcon?.setImageResource(R.drawable.zhen_wen_normal)
                tipText?.text = resources.getString(R.string.tongue_tip)
                dashedLine?.setImageResource(R.drawable.xuxian_she)
            }
            4 -> {
                faceStepIcon?.setImageResource(R.drawable.zhen_mian_check)
                tongueStepIcon?.setImageResource(R.drawable.zhen_she_check)
                diagnoseStepIcon?.setImageResource(R.drawable.zhen_wen_check)
            }
        }
    }

    // state 1: analysis running, state 2: analysis finished
    private fun updateAnalysisState(faceSuccess: Boolean, tongueSuccess: Boolean, facePath: String?, tonguePath: String?, faceState: Int, tongueState: Int) {
        // One rotation animation is loaded lazily and shared by both the face and tongue status
        // icons.
        if (rotateAnimation == null) {
            rotateAnimation = AnimationUtils.loadAnimation(this, R.anim.rotate_anim)
            rotateAnimation?.interpolator = LinearInterpolator()
        }
        // An empty path means there is no photo for that side, so its thumbnail controller is
        // cleared in the else branch.
        if (!TextUtils.isEmpty(facePath)) {
            if (facePhotoController == null) {
                // Thumbnails are decoded at 150 by 112 px rather than full size.
                val imageRequest = ImageRequestBuilder.newBuilderWithSource(Uri.parse("file://$facePath"))
                        .setResizeOptions(ResizeOptions(150, 112))
                        .build()
                facePhotoController = Fresco.newDraweeControllerBuilder()
                        .setImageRequest(imageRequest)
                        .setOldController(findViewById<SimpleDraweeView>(R.id.iv_photo_face).controller)
                        .build()
            }
            findViewById<SimpleDraweeView>(R.id.iv_photo_face).controller = facePhotoController
            // State 1 shows the spinning "in progress" icon. State 2 stops it, moves the progress
            // bar and shows success or failure.
            if (faceState == 1) {
                findViewById<TextView>(R.id.tv_photo_state_face).text = "分析中"
                findViewById<ImageView>(R.id.iv_photo_state_face).setImageResource(R.drawable.icon_wz_load)
                findViewById<ImageView>(R.id.iv_photo_state_face).animation = rotateAnimation
                findViewById<ImageView>(R.id.iv_photo_state_face).startAnimation(rotateAnimation)
            } else if (faceState == 2) {
                findViewById<ImageView>(R.id.iv_photo_state_face)?.clearAnimation()
                // If the face finishes while the bar is below 50, the bar jumps to a random 50 to
                // 59. For example, 30 becomes 50 plus nextInt(10), so a 4 gives 54. Otherwise only
                // the label advances by 0 to 9 and the bar keeps its value.
                if (findViewById<ProgressBar>(R.id.progressBar).progress < 50) {
                    val progress = Random().nextInt(10) + 50
                    findViewById<ProgressBar>(R.id.progressBar).progress = progress
                    findViewById<TextView>(R.id.tv_progress).text = "分析进度         $progress%"
                } else {
                    val progress = findViewById<ProgressBar>(R.id.progressBar).progress + Random().nextInt(10)
                    if (progress < 100)
                        findViewById<TextView>(R.id.tv_progress).text = "分析进度         $progress%"
                }
                if (faceSuccess) {
                    findViewById<TextView>(R.id.tv_photo_state_face).text = "分析完成"
                    findViewById<ImageView>(R.id.iv_photo_state_face).setImageResource(R.drawable.icon_wz_success)
                } else {
                    findViewById<TextView>(R.id.tv_photo_state_face).text = "照片不合格，分析失败"
                    findViewById<ImageView>(R.id.iv_photo_state_face).setImageResource(R.drawable.icon_wz_fail)
                    facePhotoController = null
                }
            }
        } else {
            findViewById<SimpleDraweeView>(R.id.iv_photo_face).controller = null
        }
        // The tongue side mirrors the face branch above, with its own controller, views and
        // failure reset.
        if (!TextUtils.isEmpty(tonguePath)) {
            if (tonguePhotoController == null) {
                val imageRequest2 = ImageRequestBuilder.newBuilderWithSource(Uri.parse("file://$tonguePath"))
                        .setResizeOptions(ResizeOptions(150, 112))
                        .build()
                tonguePhotoController = Fresco.newDraweeControllerBuilder()
                        .setImageRequest(imageRequest2)
                        .setOldController(findViewById<SimpleDraweeView>(R.id.iv_photo_tongue).controller)
                        .build()
            }
            findViewById<SimpleDraweeView>(R.id.iv_photo_tongue).controller = tonguePhotoController
            if (tongueState == 1) {
                findViewById<TextView>(R.id.tv_photo_state_tongue).text = "分析中"
                findViewById<ImageView>(R.id.iv_photo_state_tongue).setImageResource(R.drawable.icon_wz_load)
                findViewById<ImageView>(R.id.iv_photo_state_tongue).animation = rotateAnimation
                findViewById<ImageView>(R.id.iv_photo_state_tongue).startAnimation(rotateAnimation)
            } else if (tongueState == 2) {
                findViewById<ImageView>(R.id.iv_photo_state_tongue)?.clearAnimation()
                if (findViewById<ProgressBar>(R.id.progressBar).progress < 50) {
                    val progress2 = Random().nextInt(10) + 50
                    findViewById<ProgressBar>(R.id.progressBar).progress = progress2
                    findViewById<TextView>(R.id.tv_progress).text = "分析进度         $progress2%"
                } else {
                    val progress2 = findViewById<ProgressBar>(R.id.progressBar).progress + Random().nextInt(10)
                    if (progress2 < 100)
                        findViewById<TextView>(R.id.tv_progress).text = "分析进度         $progress2%"
                }
                if (tongueSuccess) {
                    findViewById<TextView>(R.id.tv_photo_state_tongue).text = "分析完成"
                    findViewById<ImageView>(R.id.iv_photo_state_tongue).setImageResource(R.drawable.icon_wz_success)
                } else {
                    findViewById<TextView>(R.id.tv_photo_state_tongue).text = "照片不合格，分析失败"
                    findViewById<ImageView>(R.id.iv_photo_state_tongue).setImageResource(R.drawable.icon_wz_fail)
                    tonguePhotoController = null
                }
            }
        } else {
            findViewById<SimpleDraweeView>(R.id.iv_photo_tongue).controller = null
        }
        // Only when both uploads are finished does the progress view give way to the next button,
        // and the random timer is cancelled.
        if (faceState == 2 &&
                tongueState == 2) {
            findViewById<TextView>(R.id.tv_progress).text = "分析进度         100%"
            progressTimer?.cancel()
            findViewById<FrameLayout>(R.id.fl_progress).visibility = View.GONE
            findViewById<Button>(R.id.btn_next_step).visibility = View.VISIBLE
            // With both photos passed, the button asks the presenter for the diagnosis; the answer
            // comes back in onQuestionsLoadedMsg.
            if (faceSuccess && tongueSuccess) {
                findViewById<Button>(R.id.btn_next_step).text = "开始问诊"
                findViewById<Button>(R.id.btn_next_step).setOnClickListener {
                    showLoading()
                    presenter?.requestDiagnosis()
                }
            } else {
                findViewById<Button>(R.id.btn_next_step).text = "重新拍摄"
                // Picks where the retake starts. If both failed, the presenter is reset and the
                // flow restarts at the face. If only the tongue failed, it restarts at the tongue.
                // If only the face failed, it restarts at the face with skipTongue set, so the
                // good tongue result is kept.
                if (!faceSuccess && !tongueSuccess) {
                    //失败
                    presenter?.reset()
                    skipTongue = false
                    step = 1

                } else if (faceSuccess && !tongueSuccess) {
                    skipTongue = false
                    step = 2

                } else if (!faceSuccess && tongueSuccess) {

                    step = 1
                    skipTongue = true
                }
                findViewById<Button>(R.id.btn_next_step).setOnClickListener {
                    // Clearing the timer lets the next updateAnalysisState call build and start a
                    // new one; the bar is reset to 30 before the camera view is shown again.
                    progressTimer = null
                    findViewById<ProgressBar>(R.id.progressBar).progress = 30
                    findViewById<TextView>(R.id.tv_progress).text = "分析进度         30%"
                    scheduleCameraRestart()
                    scrollView?.visibility = View.GONE
                    maskView?.visibility = View.VISIBLE
                    cameraView?.setBackgroundResource(0)
                    tipText?.visibility = View.VISIBLE
                    dashedLine?.visibility = View.VISIBLE
                    findViewById<FrameLayout>(R.id.fl_progress).visibility = View.VISIBLE
                    findViewById<Button>(R.id.btn_next_step).visibility = View.GONE
                    updateStepUi(step)
                }
            }
        }
        // Created once per analysis round. It is cancelled when both states reach 2 but not
        // cleared, so it is only rebuilt after a retake clears it.
        if (progressTimer == null) {
            // Ticks every second for up to 100 s, adding 0 to 9 while the bar is below 99 and only
            // if the sum stays under 100. For example, 95 plus 7 is skipped, while 95 plus 3 sets
            // 98.
            progressTimer = object : CountDownTimer(100000L, 1000L) {
                override fun onTick(millisUntilFinished: Long) {
                    val tempAdd = Random().nextInt(10)
                    val lastProgress = findViewById<ProgressBar>(R.id.progressBar).progress
                    if (lastProgress < 99) {
                        val tempProgres = lastProgress + tempAdd
                        if (tempProgres < 100) {
                            findViewById<ProgressBar>(R.id.progressBar).progress = tempProgres
                            findViewById<TextView>(R.id.tv_progress).text = "分析进度         $tempProgres%"
                        }
                    }
                }

                override fun onFinish() {
                }
            }
            progressTimer?.start()
        }

    }

    fun hideLoading() {
        loadDialog?.dismiss()
    }

    /**
     * Camera callback after a capture; the shutter is re-enabled first because onClick disabled
     * it. Step 1 uploads with type "0", then moves to the tongue or, with skipTongue, straight to
     * analysis; step 2 uploads with type "1".
     */
    override fun onResult(success: Boolean, filepath: String) {
        shutterButton?.isEnabled = true
        if (success) {
            if (!TextUtils.isEmpty(filepath)) {
                if (step == 1) {
                    presenter?.uploadImage(filepath, "0", DiagnoseConfig.instance.userName, DiagnoseConfig.instance.productId)
                    if (skipTongue)
                        showQuestionStep()
                    else
                        switchToTongue()
                } else if (step == 2) {
                    presenter?.uploadImage(filepath, "1", DiagnoseConfig.instance.userName, DiagnoseConfig.instance.productId)
                    showQuestionStep()
                }
            } else {
                Toast.makeText(this, getString(R.string.face_not_in_rect), Toast.LENGTH_LONG).show()
                scheduleCameraRestart()
            }
        } else {
            Toast.makeText(this, getString(R.string.face_not_in_rect), Toast.LENGTH_LONG).show()
            // After a failed capture the tip is restored to the current step's text, since onError
            // or MSG_UPDATE_TIP may have replaced it.
            if (step == 1)
                tipText?.text = resources.getString(R.string.face_tip)
            else if (step == 2)
                tipText?.text = resources.getString(R.string.tongue_tip)
            scheduleCameraRestart()
        }
    }

    /**
     * Presenter callback on any change in either upload; the photo paths come from the presenter
     * rather than the callback data.
     */
    override fun onUploadStateChanged(faceState: Int, faceSuccess: Boolean, faceData: UploadFacePicResData?, tongueState: Int, tongueSuccess: Boolean, tongueData: UploadTonguePicResData?) {
        val facePath = presenter?.facePath
        updateAnalysisState(faceSuccess, tongueSuccess, facePath, presenter?.tonguePath, faceState, tongueState)
    }


    private var mainFrame: FrameLayout? = null
    private var bottomLayout: LinearLayout? = null

    /**
     * Shows the captured image as a frozen preview, switches to the loading state and deletes the
     * file at that path.
     */
    override fun onMessage(path: String) {
        previewImage?.visibility = View.VISIBLE
        previewImage?.controller = Fresco.newDraweeControllerBuilder()
                .setUri("file://$path")
                .build()
        onLoadingStart()
        FileUtil.deleteFile(path)
    }

    override fun onLoadingEnd() {
        hideLoading()
    }

    /**
     * Hides the shutter while loading so no second capture can be started.
     */
    override fun onLoadingStart() {
        shutterButton?.visibility = View.GONE
        showLoading()
    }

    /**
     * Restores the shutter only in the capture steps (1 and 2) and always re-enables it and closes
     * the loading dialog; result callbacks call it to leave the busy state.
     */
    override fun onRelease() {
        if (step == 1 || step == 2) {
            shutterButton?.visibility = View.VISIBLE
        }
        shutterButton?.isEnabled = true
        hideLoading()
    }

    override fun onFacePicUploaded(success: Boolean, data: UploadFacePicResData?) {

    }

    override fun onTonguePicUploaded(success: Boolean, data: UploadTonguePicResData?) {

    }

    override fun onError(tipString: String) {
        tipText?.text = tipString
    }

    /**
     * Records whether tips should be skipped, removes the fragment and marks it not visible before
     * checkPermissionsAndStart, so scheduleCameraRestart is no longer blocked.
     */
    override fun onTipDismissed(dontsave: Boolean) {
        isSelectUnTip = dontsave
        supportFragmentManager.beginTransaction().apply {
            remove(tipFragment!!)
            commit()
            tipFragment?.userVisible = false
        }
        checkPermissionsAndStart()
    }

    /**
     * Throttle.isIntervalPassed drops rapid repeat taps; the shutter stays disabled until onResult
     * re-enables it.
     */
    override fun onClick(view: View) {
        if (view.id == R.id.btn_shutter && Throttle.isIntervalPassed) {
            capturePhoto()
            shutterButton?.isEnabled = false
        }
    }

    /**
     * The crop size is worked out once from the same 280 dp frame used for the mask and then
     * reused; the last argument tells the controller whether this is the face step.
     */
    private fun capturePhoto() {
        if (previewSize == null) {
            previewSize = ScreenUtil.getPreviewPoint(this, ScreenUtil.dpToPx(this, FACE_FRAME_WIDTH), ScreenUtil.dpToPx(this, FACE_FRAME_HEIGHT))
        }
        CameraController.getInstance().takeCroppedPicture(this, previewSize!!.x, previewSize!!.y, step == 1)
    }

    /**
     * Enters step 3: asks for new health tips, stops detection, swaps the camera UI for the
     * analysis scroll view, and draws the presenter's current upload states. The `!!` reads assume
     * the presenter exists, which initViews ensures.
     */
    private fun showQuestionStep() {
        presenter?.requestHealthTips(DiagnoseConfig.instance.productId)
        CameraController.getInstance().stopFaceDetection()
        step = 3
        updateStepUi(step)
        cameraView?.setBackgroundResource(R.drawable.bg_wenzhen)
        maskView?.visibility = View.GONE
        tipText?.visibility = View.GONE
        dashedLine?.visibility = View.GONE
        shutterButton?.visibility = View.GONE
        scrollView?.visibility = View.VISIBLE
        val faceSuccess = presenter?.faceSuccess!!
        val tongueSuccess = presenter?.tongueSuccess!!
        val facePath = presenter?.facePath
        val tonguePath = presenter?.tonguePath
        val faceState = presenter?.faceState!!
        val tongueState = presenter?.tongueState!!
        updateAnalysisState(faceSuccess, tongueSuccess, facePath, tonguePath, faceState, tongueState)
    }

    /**
     * Enters step 4: the question list replaces the analysis view, and the submit button and
     * bottom panel appear.
     */
    private fun showAskingStep() {
        step = 4
        updateStepUi(step)
        shutterButton?.visibility = View.GONE
        scrollView?.visibility = View.GONE
        submitButton?.visibility = View.VISIBLE
        bottomLayout?.visibility = View.VISIBLE
    }

    /**
     * Moves to tongue capture and restarts detection after the delay, so the face frame is not
     * reused.
     */
    private fun switchToTongue() {
        step = 2
        updateStepUi(step)
        scheduleCameraRestart()
    }

    /**
     * Sends the adapter's current selection; the loading dialog stays up until onAskingResult or
     * onAssessResult hides it.
     */
    private fun submitSelectedAnswers() {
        showLoading()
        presenter?.submitAnswers(questionAdapter?.selectedItems)
    }

    /**
     * A successful result with a non-empty id opens the report; otherwise the submit button is
     * relabelled so the user can try again.
     */
    override fun onAskingResult(success: Boolean, data: DiagnoseAskingResData?, brainId: String?) {
        hideLoading()
        onRelease()
        if (success && !TextUtils.isEmpty(brainId)) {
            openReport(brainId!!)
        } else {
            submitButton?.text = getString(R.string.text_start_assess_again)
        }
    }

    /**
     * On success, enters the analysis step and loads the returned items into the adapter; on
     * failure, offers a retry.
     */
    override fun onQuestionsLoaded(success: Boolean, data: DiagnoseQuestionResData?) {
        onRelease()
        if (success) {
            showQuestionStep()
            val askingItemList = data?.data?.askingItemList
            // The cast requires the returned list to be an ArrayList; a null or other list type
            // throws here.
            questionAdapter?.updateItems(askingItemList as ArrayList<DiagnoseResBean.DataBeanX.AskingItemListBean>)
            headerAdapter?.notifyDataSetChanged()
        } else {
            showRetryDialog()
        }
    }

    /**
     * Handles questions requested from the analysis view: on success it goes to the question step
     * (4) and fills the list; on failure it offers a retry.
     */
    override fun onQuestionsLoadedMsg(success: Boolean, data: DiagnoseQuestionResData?, msg: String?) {
        hideLoading()
        if (success) {
            showAskingStep()
            val askingItemList = data?.data?.askingItemList
            questionAdapter?.updateItems(askingItemList as ArrayList<DiagnoseResBean.DataBeanX.AskingItemListBean>)
            headerAdapter?.notifyDataSetChanged()
        } else {
            showRetryDialog()
        }
    }

    /**
     * The cancel button closes the screen, and the relabelled confirm button retries the request.
     */
    private fun showRetryDialog() {
        val backDialog = BackDialog(this)
        backDialog.confirmButton?.text = "重试"
        backDialog.cancelButton?.setOnClickListener {
            backDialog.dismiss()
            finish()
        }
        backDialog.confirmButton?.setOnClickListener {
            backDialog.dismiss()
            // Retry shows the loading dialog and asks for the questions again.
            onLoadingStart()
            presenter?.requestDiagnosis()
        }
        backDialog.showMessage("图片分析失败")
    }

    /**
     * A null or empty title or body clears the matching text view instead of leaving the previous
     * tip.
     */
    override fun showTipTitleAndContent(tipTitle: String?, tipContent: String?) {
        if (!TextUtils.isEmpty(tipTitle)) {
            findViewById<TextView>(R.id.tv_tip_title).text = tipTitle
        } else {
            findViewById<TextView>(R.id.tv_tip_title).text = ""
        }
        if (!TextUtils.isEmpty(tipContent)) {
            findViewById<TextView>(R.id.tv_tip_content).text = tipContent
        } else {
            findViewById<TextView>(R.id.tv_tip_content).text = ""
        }
    }

    override fun onAnalyticsEvent(type: String, success: Boolean, msg: String) {

    }

    /**
     * Uses the same rule as onAskingResult: the report opens only on success with a non-empty id.
     */
    override fun onAssessResult(success: Boolean, brainId: String?) {
        hideLoading()
        onRelease()
        if (success && !TextUtils.isEmpty(brainId)) {
            openReport(brainId!!)
        } else {
            submitButton?.text = getString(R.string.text_start_assess_again)
        }
    }

    /**
     * One dialog is created lazily and reused; the isShowing check keeps repeated calls from
     * showing it twice.
     */
    fun showLoading() {
        if (loadDialog == null) {
            loadDialog = LoadDialog(this, R.style.custom_dialog)
        }
        if (!loadDialog!!.isShowing) {
            loadDialog?.show()
        }
    }

    /**
     * Leaves the busy state and shows the failure text from the presenter.
     */
    override fun onRequestFailed(content: String) {
        hideLoading()
        onRelease()
        Toast.makeText(this, content, Toast.LENGTH_SHORT).show()
    }

    private var headerAdapter: HeaderAdapter? = null

    /**
     * Back does not close the screen directly; it asks for confirmation first.
     */
    override fun onBackPressed() {
        showExitConfirm()
    }

    private fun showExitConfirm() {
        val backDialog = BackDialog(this)
        backDialog.cancelButton?.setOnClickListener { backDialog.dismiss() }
        backDialog.confirmButton?.setOnClickListener {
            backDialog.dismiss()
            finish()
        }
        backDialog.showMessage("是否结束评估")
    }

    /**
     * Passes the id under "ASSESS_VALUE" and finishes, so Back from the report does not return to
     * this flow.
     */
    private fun openReport(caseId: String) {
        val intent = Intent(this, AssessReportActivity::class.java)
        intent.putExtra("ASSESS_VALUE", caseId)
        startActivity(intent)
        finish()
    }

    private fun showFailDialog(tips: String) {
        val backDialog = BackDialog(this)
        backDialog.cancelButton?.text = "放弃"
        backDialog.confirmButton?.text = "重试"
        backDialog.cancelButton?.setOnClickListener {
            backDialog.dismiss()
            finish()
        }
        backDialog.confirmButton?.setOnClickListener {
            backDialog.dismiss()
            onLoadingStart()
        }
        backDialog.showMessage("图片分析失败")
    }

    /**
     * Any denial ends the screen, because capture cannot proceed without the camera permissions.
     */
    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) {
        finish()
    }

    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {
        // Counts the granted permissions against the full required list, so a partial grant also
        // closes the screen.
        if (perms.size == DiagnoseConstants.constants.getPermissions().size)
            resizeCameraView()
        else
            finish()
    }


    /**
     * Forwards the system result to EasyPermissions, which then calls onPermissionsGranted or
     * onPermissionsDenied.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    override fun onResume() {
        super.onResume()
        // Only the capture steps restart the camera on return; the analysis and question steps
        // keep their views as they are.
        if (step == 1 || step == 2)
            checkPermissionsAndStart()
    }

    /**
     * Detection is paused whenever the screen is not in the foreground and is restarted from
     * onResume.
     */
    override fun onPause() {
        super.onPause()
        CameraController.getInstance().stopFaceDetection()
    }

    private var shutterTimer: CountDownTimer? = null


    override fun onDestroy() {
        super.onDestroy()
        // Stops detection, releases the mask and drops pending handler messages; both timers are
        // cancelled so no tick runs after the views are gone.
        releaseCamera()
        handler?.removeCallbacksAndMessages(null)
        shutterTimer?.cancel()
        shutterTimer = null
        progressTimer?.cancel()
    }

    private val FACE_FRAME_WIDTH = 280f
    private val FACE_FRAME_HEIGHT = 280f

    // Restarts detection only once the tip fragment is no longer showing
    private fun scheduleCameraRestart() {
        if (!isSelectUnTip) {
            if (tipFragment == null) return
            if (tipFragment?.userVisible!!) return
        }
        CameraController.getInstance().stopFaceDetection()
        handler?.sendEmptyMessageDelayed(1, 1500)
    }


    private fun releaseCamera() {
        CameraController.getInstance().stopFaceDetection()
        maskView?.release()
        handler?.removeCallbacksAndMessages(null)
    }

    /**
     * Holds the activity weakly, so a delayed message still queued does not keep a finished screen
     * alive; messages are ignored once it has been collected.
     */
    class MainHandler(activity: FaceMainActivity) : Handler() {
        private val activityRef = WeakReference<FaceMainActivity>(activity)
        override fun handleMessage(msg: Message) {
            activityRef.get()?.apply {
                when (msg.what) {
                    MSG_START_PREVIEW -> {
                        // Restarts detection in the mode for the current step, with true meaning
                        // the face step.
                        CameraController.getInstance().startFaceDetection(step == 1)
                    }
                    MSG_CAPTURE -> {
                        capturePhoto()
                    }
                    MSG_SHOW_SHUTTER_BUTTON -> {
                        showShutterAndStart()
                    }
                    MSG_UPDATE_TIP -> {
                        // The message object is shown as text, so senders must attach one; a null
                        // obj would throw here.
                        tipText?.text = msg.obj.toString()
                    }
                }
            }
            super.handleMessage(msg)
        }
    }

    /**
     * Shows the shutter and restarts its frame animation; used by steps 1 and 2 and by
     * MSG_SHOW_SHUTTER_BUTTON.
     */
    fun showShutterAndStart() {
        shutterButton?.visibility = View.VISIBLE
        startShutterAnimation()
    }

    /**
     * Message codes for MainHandler; scheduleCameraRestart posts the literal 1, which matches
     * MSG_START_PREVIEW.
     */
    private var isInitViewParams = false
    private val MSG_START_PREVIEW = 1
    private val MSG_CAPTURE = 2
    private val MSG_SHOW_SHUTTER_BUTTON = 3
    private val MSG_UPDATE_TIP = 4

    companion object {
        /**
         * Stores the caller's values in the shared DiagnoseConfig singleton before launching,
         * because the screen and presenter read them from there. The token is always reset to the
         * device id.
         */
        fun start(brainAppKey: String, context: Context, phrId: String, userName: String, mobile: String, phrToken: String) {
            DiagnoseConfig.instance.extraParams = brainAppKey
            DiagnoseConfig.instance.productId = phrId
            DiagnoseConfig.instance.userName = userName
            DiagnoseConfig.instance.nickName = mobile
            DiagnoseConfig.instance.reportId = phrToken

            DiagnoseConfig.instance.token = DeviceUtil.getDeviceId(context.applicationContext)
            context.startActivity(Intent(context, FaceMainActivity::class.java))
        }
    }
}
