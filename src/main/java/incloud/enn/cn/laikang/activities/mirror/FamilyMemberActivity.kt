/*
 * Shows the logged-in user's family members in a pull-to-refresh list and sends a tapped member
 * either to an edit screen or back to the caller. afterView reads the FROM extra, then sets up the
 * title bar and the list. initData creates the presenter once, requests members for the login id
 * and shows a dialog. The presenter answers through onMemberListData or onError, and both stop the
 * spinner and close the dialog. A RESULT_OK from the edit (1001) or add (1002) screen triggers a
 * reload.
 */
package incloud.enn.cn.laikang.activities.mirror

import android.app.Activity
import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.widget.ImageView
import android.widget.TextView
import incloud.enn.cn.commonlib.BaseActivity
import incloud.enn.cn.commonlib.BaseApplication
import incloud.enn.cn.laikang.R
import incloud.enn.cn.laikang.activities.mirror.adapter.MemberAdapter
import incloud.enn.cn.laikang.activities.mirror.beans.MemberBean
import incloud.enn.cn.laikang.activities.mirror.presenter.MemberListPresenter
import incloud.enn.cn.laikang.activities.mirror.view.MemberListView
import incloud.enn.cn.laikang.views.swipeToLoadLayout.SwipeToLoadLayout
import org.jetbrains.anko.toast

class FamilyMemberActivity : BaseActivity(), MemberListView {

    private var mAdapter: MemberAdapter? = null

    private var mPresenter: MemberListPresenter? = null

    var from = FROM_MINE

    override fun isKeepFullScreen(): Boolean = false

    override fun getToolBarResID(): Int = R.layout.family_member_title_layout

    override fun getMainContentResId(): Int = R.layout.activity_family_member

    override fun setTitleColor(): Int = R.color.title_bg_color

    override fun afterView() {
        // Falls back to FROM_MINE when the caller passes no extra, so only an explicit FROM_MIRROR
        // (1) makes a tap return a result instead of opening the editor.
        from = intent.getIntExtra(FROM, FROM_MINE)
        initTitleView()
        initRecycleView()
    }

    private fun initTitleView() {
        findViewById<TextView>(R.id.title_classical_name).text = "家庭成员"
        findViewById<ImageView>(R.id.title_classical_left).setOnClickListener {
            finish()
        }
        findViewById<ImageView>(R.id.title_classical_right).setOnClickListener {
            // Request code 1002 is matched in onActivityResult to reload the list after a member
            // is added.
            startActivityForResult(Intent(mContext, AddMemberActivity::class.java), 1002)
        }
    }

    private fun initRecycleView() {
        //设置布局管理器
        findViewById<RecyclerView>(R.id.swipe_target).layoutManager = LinearLayoutManager(this)
        //设置Adapter
        mAdapter = MemberAdapter(mContext)
        findViewById<RecyclerView>(R.id.swipe_target).adapter = mAdapter
        findViewById<SwipeToLoadLayout>(R.id.swipeToLoadLayout).setRefreshEnabled(true)
        // Only pull-down refresh is enabled, and every refresh reloads the whole list through
        // initData.
        findViewById<SwipeToLoadLayout>(R.id.swipeToLoadLayout).setLoadMoreEnabled(false)
        findViewById<SwipeToLoadLayout>(R.id.swipeToLoadLayout).setOnRefreshListener {
            initData()
        }
        mAdapter?.listener = object : MemberAdapter.OnMemberClickListener {
            override fun onMemberSelected(bean: MemberBean) {
                if (from == FROM_MINE) {
                    val intent = Intent(mContext, MemberUpdataActivity::class.java)
                    intent.putExtra("memberBean", bean)
                    startActivityForResult(intent, 1001)
                } else {
                    // Writes the bean into this activity's own launching intent and returns that
                    // intent, so the caller gets its original extras plus "memberBean".
                    intent.putExtra("memberBean", bean)
                    setResult(Activity.RESULT_OK, intent)
                    finish()
                }
            }

        }
        initData()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Other request codes or a cancelled result leave the list unchanged.
        if (resultCode == Activity.RESULT_OK && (requestCode == 1001 || requestCode == 1002)) {
            initData()
        }
    }

    override fun onResume() {
        super.onResume()
    }

    private fun initData() {
        if (mPresenter == null) {
            mPresenter = MemberListPresenter(this)
        }
        // The !! throws when there is no login info or its id is null. The dialog is shown after
        // the request is sent.
        mPresenter?.requestMemberInfo(BaseApplication.getLoginInfo()?.id?.toString()!!)
        showDialog()
    }

    override fun onMemberListData(success: Boolean, data: ArrayList<MemberBean>?) {
        findViewById<SwipeToLoadLayout>(R.id.swipeToLoadLayout).isRefreshing = false
        dismissDialog()
        // The success flag is not checked here, and data!! throws when the presenter delivers
        // null.
        mAdapter?.members = data!!
        mAdapter?.notifyDataSetChanged()
    }

    override fun onError(msg: String) {
        findViewById<SwipeToLoadLayout>(R.id.swipeToLoadLayout).isRefreshing = false
        dismissDialog()
        if (!TextUtils.isEmpty(msg)) {
            toast(msg)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the presenter when the screen is destroyed.
        mPresenter?.release()
    }

    companion object {
        var FROM = "from" //伴生对象里的属性
        val FROM_MINE = 0     //相当于其他类里的静态变量
        var FROM_MIRROR = 1
    }
}
