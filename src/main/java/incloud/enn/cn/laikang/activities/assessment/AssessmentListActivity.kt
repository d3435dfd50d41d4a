/*
 * Shows the questionnaire list as a two-column card grid, loaded by AssessmentPresenter, and lets
 * the user open their assessment reports from the title bar. afterView creates the presenter and
 * an empty adapter, then initListener sets up the list and the buttons. Loading starts from
 * onResume and again from each pull-to-refresh. The presenter sends the result back through
 * getQuestionSuccess, which stops the refresh indicator and hands the new list to the adapter.
 * onDestroy unregisters the presenter.
 */
package incloud.enn.cn.laikang.activities.assessment

import android.content.Intent
import android.support.v7.widget.GridLayoutManager
import android.widget.ImageView
import android.widget.TextView
import incloud.enn.cn.commonlib.BaseActivity
import incloud.enn.cn.commonlib.BaseApplication
import incloud.enn.cn.commonlib.utils.ScreenUtils
import incloud.enn.cn.industrycloud.view.header.RefreshHeaderApi
import incloud.enn.cn.laikang.R
import incloud.enn.cn.laikang.activities.assessment.adapter.AssessmentAdapter
import incloud.enn.cn.laikang.activities.assessment.presenter.AssessmentPresenter
import incloud.enn.cn.laikang.activities.assessment.view.AssessmentView
import incloud.enn.cn.laikang.activities.hybrid.HybridActivity
import incloud.enn.cn.laikang.activities.hybrid.HybridConfig
import incloud.enn.cn.laikang.activities.login.LoginActivity
import incloud.enn.cn.laikang.fragment.home.response.QuestionBean
import incloud.enn.cn.laikang.views.GridSpacingItemDecoration
import incloud.enn.cn.laikang.views.sRecyclerView.SRecyclerView

class AssessmentListActivity : BaseActivity(), AssessmentView {
    private var mAdapter: AssessmentAdapter? = null
    private var mPresenter: AssessmentPresenter? = null

    override fun isKeepFullScreen(): Boolean {
        return false
    }

    override fun getToolBarResID(): Int {
        return R.layout.title_assessment_layout
    }

    override fun getMainContentResId(): Int {
        return R.layout.activity_assessment_layout
    }

    override fun setTitleColor(): Int {
        return R.color.white
    }

    /**
     * The adapter must exist before initListener runs, because initListener attaches mAdapter to
     * the RecyclerView once and never attaches it again.
     */
    override fun afterView() {
        mPresenter = AssessmentPresenter(mContext, this)
        mAdapter = AssessmentAdapter(mContext, ArrayList<QuestionBean>())
        initListener()
    }

    private fun initListener() {
        findViewById<ImageView>(R.id.cancel).setOnClickListener({ this.finish() })
        // Logged-in users go to the report page in the hybrid web view. Everyone else goes to
        // LoginActivity, based on isLogin at the moment of the click.
        findViewById<TextView>(R.id.title_right).setOnClickListener {
            if (isLogin) {
                HybridActivity.launch(mContext, HybridConfig.appraisalReportPath, "我的评估", 1)
            } else {
                startActivity(Intent(mContext, LoginActivity::class.java))
            }
        }

        // Load-more is turned off because each request replaces the whole list, so pull-to-refresh
        // is the only gesture that reloads.
        findViewById<SRecyclerView>(R.id.assessment_list).isCanLoadMore = false
        findViewById<SRecyclerView>(R.id.assessment_list).getRecyclerView().layoutManager = GridLayoutManager(mContext, 2)
        // The span count of 2 matches the GridLayoutManager above. The 15dp spacing is converted
        // to pixels for the current screen density.
        findViewById<SRecyclerView>(R.id.assessment_list).getRecyclerView().addItemDecoration(GridSpacingItemDecoration(2, ScreenUtils.dip2px(mContext, 15f), false))
        findViewById<SRecyclerView>(R.id.assessment_list).getRecyclerView().adapter = mAdapter
        findViewById<SRecyclerView>(R.id.assessment_list).setSRecyclerListener(object : RefreshHeaderApi {
            override fun initView() {
            }

            // The refresh header's clearCache callback is used as the pull-to-refresh trigger and
            // reloads the questions.
            override fun clearCache() {
                mPresenter?.requestQuestions()
            }
        })

    }

    /**
     * This reloads every time the activity returns to the foreground, including the first start
     * right after afterView.
     */
    override fun onResume() {
        super.onResume()
        mPresenter?.requestQuestions()
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter?.unregister()
    }

    override fun getQuestionSuccess(beans: List<QuestionBean>) {
        // The list view is looked up before complete() is called, so the refresh indicator is only
        // stopped when the view is found.
        if (findViewById<SRecyclerView?>(R.id.assessment_list) != null) {
            findViewById<SRecyclerView>(R.id.assessment_list).complete()
        }
        // This swaps in the new list reference and redraws every item, with no diffing of
        // individual items.
        mAdapter?.questions = beans
        mAdapter?.notifyDataSetChanged()
    }

    /**
     * The user counts as logged in whenever BaseApplication holds login info.
     */
    private val isLogin: Boolean
        get() = BaseApplication.getLoginInfo() != null

}
