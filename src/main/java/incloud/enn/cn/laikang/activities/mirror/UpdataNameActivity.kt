/*
 * Lets the user edit one text value passed in by the caller and hands it back. The content and
 * title extras fill the field and the header, and the right-hand title button returns the trimmed
 * text as result_content with RESULT_OK.
 */
package incloud.enn.cn.laikang.activities.mirror

import android.app.Activity
import android.support.v4.content.ContextCompat
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import incloud.enn.cn.commonlib.BaseActivity
import incloud.enn.cn.laikang.R

class UpdataNameActivity : BaseActivity() {
    /**
     * Holds the original value, which is empty when the caller passes none and then leaves the
     * field blank.
     */
    private var content = ""
    private var title = ""

    override fun isKeepFullScreen(): Boolean {

        return false;
    }
    override fun getToolBarResID(): Int {
        return R.layout.classical_title_layout
    }

    override fun getMainContentResId(): Int {
        return R.layout.updata_name_activity
    }

    override fun setTitleColor(): Int {
        return R.color.title_bg_color
    }

    override fun afterView() {
        initData()
        initView()
    }

    private fun initData() {
        content = intent.getStringExtra("content") ?: ""
        title = intent.getStringExtra("title")
    }

    private fun initView() {
        findViewById<ImageView>(R.id.title_classical_left).setOnClickListener {
            finish()
        }
        findViewById<TextView>(R.id.title_classical_name).text = title
        findViewById<TextView>(R.id.title_classical_right).text = "保存"
        findViewById<TextView>(R.id.title_classical_right).setTextColor(ContextCompat.getColor(mContext, R.color.white))
        if (content.isNotEmpty()) findViewById<EditText>(R.id.et_name).setText(content)

        findViewById<TextView>(R.id.title_classical_right).setOnClickListener {
            // An unchanged value does nothing: the screen stays open and no result is sent.
            if (content == findViewById<EditText>(R.id.et_name).text.toString().trim()) {
                return@setOnClickListener
            }
            // The launching intent is reused to carry the result back.
            intent.putExtra("result_content", findViewById<EditText>(R.id.et_name).text.toString().trim())
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
    }
}
