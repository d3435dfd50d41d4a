/*
 * Takes a weight typed by the user, checks that it is a number, and sends it to the server through
 * a presenter that is created on the first save. A progress dialog stays up until the presenter
 * answers through onAddWeight. On success the screen posts a PlanAddWeightEvent, which
 * PlanListActivity listens for, and then closes.
 */
package incloud.enn.cn.laikang.activities.plan.view

import android.text.TextUtils
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import incloud.enn.cn.commonlib.BaseActivity
import incloud.enn.cn.laikang.R
import incloud.enn.cn.laikang.activities.plan.presenter.PlanAddWeightPresenter
import incloud.enn.cn.laikang.activities.plan.event.PlanAddWeightEvent
import incloud.enn.cn.laikang.activities.plan.request.PlanAddWeightReqData
import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.toast

class PlanAddWeightActivity : BaseActivity(),PlanAddWeightView {

    override fun isKeepFullScreen(): Boolean {
        return false
    }

    /**
     * Created lazily in save() rather than at startup, so it may still be null when onDestroy
     * runs.
     */
    private var mPresenter: PlanAddWeightPresenter?=null

    override fun getToolBarResID(): Int = R.layout.classical_title_layout
    override fun getMainContentResId(): Int = R.layout.plan_add_weight_activity

    override fun setTitleColor(): Int = 0

    override fun afterView() {
        initTitle()
        initView()
    }



    private fun initTitle(){
        val title=findViewById<TextView>(R.id.title_classical_name)
        title.text=getString(R.string.title_plan_add_weight)

        findViewById<ImageView>(R.id.title_classical_left).setOnClickListener {
            finish()
        }
    }

    private fun initView(){
        findViewById<Button>(R.id.btn_save).setOnClickListener {
            save()
        }
    }

    /**
     * The dialog is dismissed for both outcomes; on failure the screen stays open with the typed
     * value kept and no message is shown.
     */
    override fun onAddWeight(success: Boolean) {
        dismissDialog()
        if (success){
            toast("保存成功")
            EventBus.getDefault().post(PlanAddWeightEvent())
            finish()
        }

    }

    private fun save(){
        val weightText=findViewById<EditText>(R.id.et_weight).text.toString()
        if (TextUtils.isEmpty(weightText)){
            toast("请输入体重")
            return
        }
        if (mPresenter==null){
            mPresenter= PlanAddWeightPresenter(this,this)
        }
        val req=PlanAddWeightReqData()
        // Input that is not a plain number, such as "70kg", gives null and gets the same prompt as
        // empty input, while "65.5" becomes 65.5f.
        val weight=weightText.toFloatOrNull()
        if (weight==null){
            toast("请输入体重")
            return
        }
        req.todayWeight=weight
        mPresenter?.addWeight(req)
        // The dialog is shown after the request is issued, and onAddWeight dismisses it.
        showDialog()

    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter?.destroy()
    }
}
