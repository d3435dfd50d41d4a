/*
 * Settings screen offering logout, cache clearing, an About page and a share page. Logout goes
 * through LogoutPresenter: a progress dialog is shown, and the presenter answers through
 * LoginOutSuccess or LoginOutFail, both of which dismiss it. On success, push binding and stored
 * login values are removed, every activity is finished and the login screen is opened. The cache
 * label shows the size of the discover cache folder when it is non-empty.
 */
package incloud.enn.cn.laikang.activities.mine.set.view

import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.umeng.analytics.MobclickAgent
import incloud.enn.cn.commonlib.BaseActivity
import incloud.enn.cn.commonlib.BaseApplication
import incloud.enn.cn.laikang.R
import incloud.enn.cn.laikang.activities.login.LoginActivity
import incloud.enn.cn.laikang.activities.login.LoginSource
import incloud.enn.cn.laikang.activities.mine.set.cache.CacheManager
import incloud.enn.cn.laikang.activities.mine.set.presenter.LogoutPresenter
import incloud.enn.cn.laikang.fragment.publish.DiscoverCache
import incloud.enn.cn.push.PushImp
import java.io.File
import org.jetbrains.anko.toast

/**
 * 设置界面
 */
class SetActivity:BaseActivity(),LogoutView{

    private var mCacheManager: CacheManager? = null
    var mPresenter:LogoutPresenter?=null

    override fun isKeepFullScreen(): Boolean {
        return false
    }

    override fun getToolBarResID(): Int {
        return R.layout.classical_title_layout
    }

    override fun getMainContentResId(): Int {
        return R.layout.set_activity
    }

    override fun setTitleColor(): Int {
        return R.color.title_bg_color
    }

    override fun afterView() {
        mPresenter=LogoutPresenter(mContext,this)
        initTitle()
        initView()
    }

    private fun initTitle(){
        findViewById<ImageView>(R.id.title_classical_left).setOnClickListener { finish() }
        val title=findViewById<TextView>(R.id.title_classical_name)
        title.text=getString(R.string.title_set)
    }

    private fun initView(){
        findViewById<Button>(R.id.btn_log_out).setOnClickListener {
            // The dialog is shown before logout because, with no stored login, logout calls
            // LoginOutSuccess immediately, and that dismisses the dialog.
            showDialog()
            mPresenter?.logout()
        }
        findViewById<TextView>(R.id.tv_clear_cache).setOnClickListener {
            clearCache()
        }
        findViewById<TextView>(R.id.tv_about).setOnClickListener {
            about()
        }
        // The logout button is visible only while login info is stored.
        if(BaseApplication.getLoginInfo()==null){
            findViewById<Button>(R.id.btn_log_out).visibility=View.GONE
        }else{
            findViewById<Button>(R.id.btn_log_out).visibility=View.VISIBLE
        }
        mCacheManager= CacheManager()
        val size = mCacheManager?.getFolderSize(File(DiscoverCache.getCacheDir()))
        // The size is appended only when it is positive, so an empty or missing folder (null or 0)
        // leaves the plain label.
        if (size != null && size > 0) {
            findViewById<TextView>(R.id.tv_clear_cache).text=("清除缓存 (" + mCacheManager?.getFormatSize(File(DiscoverCache.getCacheDir())) + ")")
        } else {
            findViewById<TextView>(R.id.tv_clear_cache).text=("清除缓存")
        }
        findViewById<TextView>(R.id.tv_share).setOnClickListener {
            startActivity(Intent(this, ShareCodeActivity::class.java))
        }
    }

    /**
     * 清除缓存
     */
    private fun clearCache() {
        mCacheManager?.clearAllCache(this, DiscoverCache.getCacheDir())
        // The label is reset directly instead of re-measuring the folder, so it assumes the clear
        // removed everything.
        findViewById<TextView>(R.id.tv_clear_cache).text=("清除缓存")
        toast("清除成功")
    }

    /**
     * 关于
     */
    private fun about(){
        startActivity(Intent(this,AboutActivity::class.java))
    }

    override fun LoginOutSuccess() {
        MobclickAgent.onProfileSignOff()
        // The push unbinding uses the stored login id, so it runs before the login values are
        // cleared below.
        if (BaseApplication.getLoginInfo() != null) {
            PushImp.getInstance(mContext).unBindUser(BaseApplication.getLoginInfo()!!.id.toString())
        }
        dismissDialog()
        BaseApplication.cleanValue("LOGIN_INFO","normal")
        BaseApplication.cleanValue("ACCID","normal")
        BaseApplication.cleanValue("IM_TOKEN","normal")
        // All activities are finished first so the login screen opened next, marked with
        // fromLoginOut, becomes the only one left.
        finishAll()
        var intent=Intent(mContext, LoginActivity::class.java)
        intent.putExtra(LoginSource.fromActivity,
                LoginSource.fromLoginOut)
        startActivity(intent)
    }

    override fun LoginOutFail(msg: String) {
        dismissDialog()
        toast(msg)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the presenter's bus registration so no LoginOutRespEvent reaches this destroyed
        // activity.
        mPresenter?.unregister()
    }
}
