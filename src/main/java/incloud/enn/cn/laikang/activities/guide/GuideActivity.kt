/*
 * Shows a two-image guide in a ViewPager and keeps the row of indicator views in guide_layout
 * matched to the selected page. The activity passes itself to GuidePagerAdapter as the
 * GuidePermissionCallback. Its getPermission requests storage write access as this activity's own
 * PermissionListener, so BaseActivity reports the outcome back through result. From there the user
 * either moves on through goHome or is sent to the app's system settings page.
 */
package incloud.enn.cn.laikang.activities.guide

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.support.v4.view.ViewPager
import android.widget.LinearLayout

import incloud.enn.cn.commonlib.BaseActivity
import incloud.enn.cn.commonlib.BaseApplication
import incloud.enn.cn.commonlib.utils.ConfigManager
import incloud.enn.cn.laikang.R
import incloud.enn.cn.laikang.activities.guide.adapter.GuidePagerAdapter
import incloud.enn.cn.laikang.activities.home.HomeActivity
import incloud.enn.cn.laikang.activities.login.LoginActivity

class GuideActivity :BaseActivity(),BaseActivity.PermissionListener,GuidePermissionCallback {

    override fun isKeepFullScreen(): Boolean?=true

    override fun getToolBarResID()=0

    override fun getMainContentResId()=R.layout.activity_guide

    override fun setTitleColor()=0

    override fun afterView() {
        // Images in display order; the adapter shows the login and register buttons only on the
        // last entry.
        val data = arrayListOf<Int>(R.mipmap.guide_one,R.mipmap.guide_two)
        findViewById<ViewPager>(R.id.view_pager).adapter=GuidePagerAdapter(mContext,data,this)
        initListener()

    }

    private fun initListener(){
        findViewById<ViewPager>(R.id.view_pager).addOnPageChangeListener(object :ViewPager.OnPageChangeListener{
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            // This is the only page callback that does anything: it moves the indicator highlight
            // to the newly selected page.
            override fun onPageSelected(index: Int) {
                updateIcon(index)
            }
        })
    }

    /**
     * Gives the child at index the blue background and resets every other child. For example,
     * index 1 with two children highlights the second and clears the first. An index past the
     * child count leaves all children cleared.
     */
    private fun updateIcon(index:Int){
        val mCounts = findViewById<LinearLayout>(R.id.guide_layout).childCount
        for(i in 0 until mCounts){
            if(i == index){
                findViewById<LinearLayout>(R.id.guide_layout).getChildAt(i).setBackgroundResource(R.drawable.banner_blue_index_bg)
            }else{
                findViewById<LinearLayout>(R.id.guide_layout).getChildAt(i).setBackgroundResource(R.drawable.guide_index_bg)
            }
        }
    }

    override fun getPermission() {
        // Request code 100 comes back to result as requestCode.
        requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE,100,this)
    }


    /**
     * requestCode is not checked, and any code other than 2, 0 or -1 leaves the screen as it is.
     */
    override fun result(requestCode: Int, code: Int) {

        // 2 and 0 continue to the home page, -1 opens the app's system settings
        when(code){
            2->{
                goHome()
            }
            0->{
                goHome()
            }
            -1->{
                // The "package:" URI points the settings screen at this app's own details page.
                val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:${mContext.packageName}"))
                mContext.startActivity(intent)
            }
        }
    }

    private fun goHome(){
        // When login info exists, it stores the current GuideVersion config value under
        // GUIDE_VERSION, opens the home page and closes the guide.
        if(BaseApplication.getLoginInfo()!=null){
            BaseApplication.saveSingleValue("GUIDE_VERSION", ConfigManager.getConfig("GuideVersion"),"normal")
            startActivity(Intent(mContext,HomeActivity::class.java))
            finish()
        }else{
            // Without login info, GUIDE_VERSION is not saved and the guide is not finished, so it
            // stays beneath the login screen.
            val intent = Intent(mContext,LoginActivity::class.java)
            intent.putExtra("forceLogin",true)
            startActivity(intent)
        }
    }

}
