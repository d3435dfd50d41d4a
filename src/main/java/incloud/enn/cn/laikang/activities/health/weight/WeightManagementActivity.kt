/*
 * Runs a stepwise weight profile form on a pager. The pages report sex, then direction, then birth
 * date, height and weight through WeightPageListener. The activity keeps those answers, computes
 * BMI and advances the pager, and the completion page submits everything through WeightPresenter.
 * Save results come back through WeightView, which closes the progress dialog and then either
 * shows the error or opens HomeActivity.
 */
package incloud.enn.cn.laikang.activities.health.weight

import android.content.Intent
import android.text.TextUtils
import android.widget.ImageView
import android.widget.TextView
import incloud.enn.cn.commonlib.BaseActivity
import incloud.enn.cn.commonlib.utils.FloatUtil
import incloud.enn.cn.laikang.R
import incloud.enn.cn.laikang.activities.health.label.HealthLabelActivity
import incloud.enn.cn.laikang.activities.home.HomeActivity
import incloud.enn.cn.laikang.activities.health.weight.pager.WeightPageListener
import incloud.enn.cn.laikang.activities.health.weight.pager.WeightPagerAdapter
import incloud.enn.cn.laikang.service.request.WeightInfoReqEvent
import incloud.enn.cn.laikang.views.BanSildeViewPager

class WeightManagementActivity : BaseActivity(), WeightPageListener, WeightView {

    var sex = 1
    var direction = 0
    var birth = ""
    var height : Float = 0F
    var weight : Float = 0F
    var bmi: Float = 0F

    var mPresenter: WeightPresenter? = null
    var mAdapter: WeightPagerAdapter? = null

    //当前页的位置
    var currentPager: Int = 1


    override fun isKeepFullScreen(): Boolean {
        return false
    }

    override fun getToolBarResID(): Int {
        return R.layout.public_activity_title
    }

    override fun getMainContentResId(): Int {
        return R.layout.activity_weight_layout
    }

    override fun setTitleColor(): Int {
        return R.color.title_bg_color
    }

    override fun afterView() {
        initTitle()
        initListener()
        // Creating the presenter registers it for save responses; onDestroy releases it before the
        // activity is torn down.
        mPresenter = WeightPresenter(mContext, this)
        mAdapter = WeightPagerAdapter(mContext, this)
        findViewById<BanSildeViewPager>(R.id.weight_pager).adapter = mAdapter
    }

    private fun initTitle() {
        findViewById<TextView>(R.id.title_name).text = "健康标签"
    }

    private fun initListener() {
        findViewById<ImageView>(R.id.cancel).setOnClickListener {
            // currentPager is 1-based while pager items are 0-based. From item 2 (currentPager 3),
            // cancel sets currentPager to 2 and shows item 1; on the first page it closes the
            // activity instead.
            if (currentPager == 1) {
                finish()
            } else {
                currentPager--
                findViewById<BanSildeViewPager>(R.id.weight_pager).setCurrentItem(currentPager - 1, true)
                findViewById<TextView>(R.id.title_name).text = "健康标签"
            }
        }
    }

    override fun weightSex(sex: Int) {
        this.sex = sex
        // Each step jumps to a fixed item and increments currentPager, which keeps the two in step
        // only if the callbacks arrive in page order.
        findViewById<BanSildeViewPager>(R.id.weight_pager).setCurrentItem(1, true)
        currentPager++
    }

    override fun weightDirection(direction: Int) {
        this.direction = direction
        findViewById<BanSildeViewPager>(R.id.weight_pager).setCurrentItem(2, true)
        currentPager++
    }

    override fun weightData(birth: String, height: Float, weight: Float) {
        if(TextUtils.isEmpty(birth)) {
            showNotice("出生日期不能为空!")
            return
        }
        this.birth = birth
        this.height = height
        this.weight = weight
        // For weight 70 and height 175, 70 * 10000 / 30625 is about 22.86, which
        // FloatUtil.keepFloat(1, ...) reduces to one decimal place.
        bmi = FloatUtil.keepFloat(1, weight * 10000 / (height * height))
        // The completion page is filled before the pager switches to it, so it shows the entered
        // values and the BMI.
        mAdapter?.updateCompleteView(sex, direction, this.birth, this.height, this.weight , bmi)
        findViewById<BanSildeViewPager>(R.id.weight_pager).setCurrentItem(3, true)
        findViewById<TextView>(R.id.title_name).text = "健康标签"
        currentPager++
    }

    override fun weightComplete() {
        // The dialog stays up until saveFail or saveSuccess dismisses it.
        showDialog()
        mPresenter?.submitWeightInfo(WeightInfoReqEvent(sex , birth , height , weight , direction , bmi))
    }

    override fun onDestroy() {
        mPresenter?.unregister()
        super.onDestroy()
    }

    override fun saveFail(msg: String) {
        dismissDialog()
        showNotice(msg)
    }

    override fun saveSuccess() {
        dismissDialog()
        startActivity(Intent(mContext , HomeActivity::class.java))
        // HealthLabelActivity is closed as well, so it is not left on the stack beneath
        // HomeActivity.
        this.finishSingleActivity(HealthLabelActivity::class.java)
        finish()
    }
}
