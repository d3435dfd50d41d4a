/*
 * Shows a single-choice list passed in by the caller and returns the chosen item. initData reads
 * the title, the SelectSpnnerBean list and the currently selected type from the starting intent,
 * then finds that type's index. initView hands the list and the index to SelectSpnnerAdapter,
 * which tracks taps, and the save button reads the adapter's selection back to build the result.
 */
package incloud.enn.cn.laikang.activities.mirror

import android.app.Activity
import org.jetbrains.anko.toast
import org.jetbrains.anko.textColor
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import incloud.enn.cn.commonlib.BaseActivity
import incloud.enn.cn.laikang.R
import incloud.enn.cn.laikang.activities.mirror.adapter.SelectSpnnerAdapter
import incloud.enn.cn.laikang.activities.mirror.beans.SelectSpnnerBean
import kotlinx.android.synthetic.main.activity_update_spnner.*
import kotlinx.android.synthetic.main.classical_title_layout.*

class UpdataSpnnerActivity : BaseActivity() {
    private var title: String = ""
    private var mData: ArrayList<SelectSpnnerBean> = ArrayList()
    private var mSelectType: String = ""
    private var mPoisition: Int = -1
    private  var mAdapter: SelectSpnnerAdapter? = null
    override fun isKeepFullScreen(): Boolean = false

    override fun getToolBarResID(): Int = R.layout.classical_title_layout


    override fun afterView() {
        initData()
        initView()
    }

    override fun getMainContentResId(): Int = R.layout.activity_update_spnner
    override fun setTitleColor(): Int = R.color.title_bg_color

    private fun initData() {
        // The "title" and "data" extras must be present: assigning a missing title to a non-null
        // String throws, and so does the cast of a missing list.
        title = intent.getStringExtra("title")
        mData = intent.getSerializableExtra("data") as ArrayList<SelectSpnnerBean>
        mSelectType = intent.getStringExtra("select_type") ?: ""

        // Every item is scanned, so with duplicate types the last match wins. With no match, or an
        // empty select_type, the position stays -1 and no row is pre-checked.
        for (i in mData.indices){
            if(mSelectType.equals(mData.get(i).type)){
                mPoisition = i
            }
        }
    }
    private fun initView() {
        title_classical_left.setOnClickListener {
            finish()
        }
        title_classical_name.text = title
        title_classical_right.text = "保存"
        title_classical_right.textColor = ContextCompat.getColor(mContext, R.color.white)
        recycler_view.layoutManager = LinearLayoutManager(this)
        mAdapter = SelectSpnnerAdapter(mContext)
        mAdapter?.items = mData
        mAdapter?.selectedPosition = mPoisition
        recycler_view.adapter = mAdapter
        title_classical_right.setOnClickListener {
            // A selectedPosition of -1 means nothing was pre-selected and nothing has been tapped
            // since.
            if(mAdapter != null && mAdapter!!.selectedPosition == -1){
                toast("请选择")
            }else{
                val data = mData.get(mAdapter!!.selectedPosition)
                // The chosen bean goes back under "result_data" in the same intent that started
                // this screen.
                intent.putExtra("result_data",data)
                setResult(Activity.RESULT_OK,intent)
                finish()
            }
        }
    }
}
