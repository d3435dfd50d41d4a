/*
 * Shows a grid of labels that the user can select, loaded through LabelPresenter. From here the
 * user can skip to HomeActivity or continue to WeightManagementActivity. afterView creates the
 * presenter and requests labels, then builds the adapter over the empty mData list. Results arrive
 * in showLabel, which replaces the adapter's data. Both skip and back open HomeActivity and finish
 * this screen, while next requires at least one chosen label.
 */
package incloud.enn.cn.laikang.activities.health.label

import android.content.Intent
import android.view.KeyEvent
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import incloud.enn.cn.commonlib.BaseActivity
import incloud.enn.cn.commonlib.view.EnlargedGridView
import incloud.enn.cn.laikang.R
import incloud.enn.cn.laikang.activities.health.label.adapter.LabelAdapter
import incloud.enn.cn.laikang.activities.health.label.model.LabelBean
import incloud.enn.cn.laikang.activities.health.weight.WeightManagementActivity
import incloud.enn.cn.laikang.activities.home.HomeActivity

import org.jetbrains.anko.textColor

class HealthLabelActivity :BaseActivity(),LabelView{
    var mAdapter :LabelAdapter? = null
    var mData = arrayListOf<LabelBean>()
    var mPresenter:LabelPresenter? = null
    /**
     * Gives the adapter the presenter's list instead of filling mData, then redraws the grid. Both
     * calls do nothing while mAdapter is still null.
     */
    override fun showLabel(beans: List<LabelBean>) {
        mAdapter?.data = beans
        mAdapter?.notifyDataSetChanged()

    }

    /**
     * LabelPresenter calls this with the same message for a failed response and for an empty label
     * list.
     */
    override fun fail(msg: String) {
        showNotice(msg)
    }

    override fun isKeepFullScreen(): Boolean {
        return false
    }

    override fun getToolBarResID(): Int {
     return R.layout.public_activity_title
    }

    override fun afterView() {
        mPresenter = LabelPresenter(mContext,this)
        mPresenter?.loadLabels()
        initTitle()
        initListener()
        mAdapter = LabelAdapter(mContext,mData)
        var gridView = this.findViewById<EnlargedGridView>(R.id.label_grid)
        gridView.adapter = mAdapter
    }

    private fun initTitle() {
        var cancel = this.findViewById<ImageView>(R.id.cancel)
        cancel.visibility = View.INVISIBLE
        var name = this.findViewById<TextView>(R.id.title_name)
        name.text = "健康标签"
        var skip = this.findViewById<TextView>(R.id.title_right)
        skip.text = "跳过"
        skip.textColor = mContext.resources.getColor(R.color.white)
    }

    private fun initListener() {
        findViewById<TextView>(R.id.title_right).setOnClickListener {
            startActivity(Intent(mContext,HomeActivity::class.java))
            finish()
        }

        findViewById<Button>(R.id.next_step).setOnClickListener {
            // Blocks moving on when no label is chosen. Next does not call finish, so pressing
            // back on the weight screen returns here.
            if (mAdapter?.getChooseCount() == 0){
                showNotice("最少选择一个标签")
                return@setOnClickListener
            }
            startActivity(Intent(mContext,WeightManagementActivity::class.java))
        }
    }

    /**
     * Back opens HomeActivity and finishes this screen, then still passes the key event to the
     * superclass.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK){
            startActivity(Intent(mContext,HomeActivity::class.java))
            finish()
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Unregisters before super.onDestroy so that later HealthLabelRespEvent posts no longer reach
     * this destroyed view.
     */
    override fun onDestroy() {
        mPresenter?.unregister()
        super.onDestroy()
    }

    override fun getMainContentResId(): Int {
        return R.layout.activity_label_layout
    }

    override fun setTitleColor(): Int {
        return R.color.title_bg_color
    }


}
