/*
 * Shows a PDF from local storage with the lidong PDFView, taking the file path and display name
 * from the "url" and "name" intent extras. afterView reads both extras, sets up the title bar and
 * vertical swiping, and opens the file with this activity passed three times as the listener. The
 * load, page-change and draw callbacks do nothing.
 */
package incloud.enn.cn.laikang.activities.hybrid

import android.graphics.Canvas
import android.view.View
import com.lidong.pdf.PDFView
import incloud.enn.cn.commonlib.BaseActivity
import incloud.enn.cn.laikang.R
import kotlinx.android.synthetic.main.pdf_layout.*
import kotlinx.android.synthetic.main.public_activity_title.*

class PDFActivity : BaseActivity(), com.lidong.pdf.listener.OnLoadCompleteListener, com.lidong.pdf.listener.OnPageChangeListener, com.lidong.pdf.listener.OnDrawListener {

    /**
     * @return 返回true，保持全屏；返回false，取消保持全屏
     */
    override fun isKeepFullScreen(): Boolean {
        return false
    }

    var name : String? = null
    var url : String? =null


    override fun afterView() {
        name = intent.getStringExtra("name")
        url = intent.getStringExtra("url")
        initTitle()
        pdf_view.setSwipeVertical(true)
        pdf_view.fileFromLocalStorage(this, this, this, url, name)
    }

    private fun initTitle(){
        // A null name shows the file-parse-failure text as the title; the cancel button closes the
        // screen.
        title_name.text = name?:"文件解析失败"
        cancel.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v:View) {
                finish()
            }
        })
    }

    override fun loadComplete(nbPages:Int) {

    }

    override fun onPageChanged(page :Int, pageCount :Int) {

    }

    override fun onLayerDrawn(canvas : Canvas? , pageWidth: Float, pageHeight: Float, displayedPage: Int) {

    }

    override fun getToolBarResID():Int {
        return R.layout.public_activity_title
    }

    override fun setTitleColor():Int  {
        return R.color.white
    }

    override fun getMainContentResId() : Int {
        return R.layout.pdf_layout
    }


}
