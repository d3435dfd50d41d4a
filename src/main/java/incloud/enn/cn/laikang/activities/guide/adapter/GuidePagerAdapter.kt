/*
 * Supplies one inflated page per image resource id to the guide ViewPager, and only the last page
 * reveals a bottom bar with login and register buttons. Both buttons store the current
 * GuideVersion config value under GUIDE_VERSION. They then start LoginActivity with a LoginSource
 * extra that tells which button was pressed, and finish the host. The context must therefore be a
 * GuideActivity.
 */
package incloud.enn.cn.laikang.activities.guide.adapter

import android.content.Context
import android.content.Intent
import android.support.v4.view.PagerAdapter
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import incloud.enn.cn.commonlib.BaseApplication
import incloud.enn.cn.commonlib.utils.ConfigManager
import incloud.enn.cn.laikang.R
import incloud.enn.cn.laikang.activities.guide.GuideActivity
import incloud.enn.cn.laikang.activities.guide.GuidePermissionCallback
import incloud.enn.cn.laikang.activities.login.LoginActivity
import incloud.enn.cn.laikang.activities.login.LoginSource

class GuidePagerAdapter(var context: Context,var imageIds:List<Int>,var guideCallback: GuidePermissionCallback):PagerAdapter() {

    /**
     * instantiateItem returns the page view itself as the key, so a page matches only its own
     * view.
     */
    override fun isViewFromObject(view: View, obj: Any)=view==obj

    override fun getCount()=imageIds.size

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container?.removeView(`object` as View)
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // The view is inflated without a parent and attached to the container further down.
        val view = View.inflate(context, R.layout.guide_item_layout,null)
        view.findViewById<ImageView>(R.id.guide_img).setImageResource(imageIds[position])
       // This is true only for the last image, for example position 1 when there are two images.
       if(position == imageIds.size-1){
           view.findViewById<LinearLayout>(R.id.bottom_layout).visibility=View.VISIBLE
           view.findViewById<TextView>(R.id.go_to_login).setOnClickListener{_->
               goToLoginPage()
           }
           view.findViewById<TextView>(R.id.go_to_register).setOnClickListener{_->
                   goToRegisterPage()
           }
       }
        // The page is inserted at child index 0, and destroyItem later removes this same view.
        container?.addView(view,0)
        return view
    }

    private fun goToLoginPage(){
        BaseApplication.saveSingleValue("GUIDE_VERSION", ConfigManager.getConfig("GuideVersion"),"normal")
        val intent = Intent(context,LoginActivity::class.java)
        // This method differs from goToRegisterPage only in this LoginSource value.
        intent.putExtra(LoginSource.fromActivity,LoginSource.fromGuideToLogin)
        context.startActivity(intent)
        (context as GuideActivity).finish()
    }

    private fun goToRegisterPage(){
        BaseApplication.saveSingleValue("GUIDE_VERSION", ConfigManager.getConfig("GuideVersion"),"normal")
        val intent = Intent(context,LoginActivity::class.java)
        // fromGuideToRegister tells LoginActivity that the register button was used.
        intent.putExtra(LoginSource.fromActivity,LoginSource.fromGuideToRegister)
        context.startActivity(intent)
        (context as GuideActivity).finish()
    }

}
