/*
 * Lets the user record one jogging entry for a plan: a date, defaulting to today, and a number
 * typed into et_duration, sent through PlanAddJoggingPresenter. afterView reads the plan id from
 * the intent, builds the title, computes today's date string, wires the views and only then
 * creates the presenter. Pressing btn_add packs mPlanId, dateStr and duration into a
 * PlanJoggingSaveReqData, hands it to the presenter and shows a progress dialog. The presenter
 * answers through onSaveDaySport, which closes that dialog and, on success, posts
 * PlanNewSportEvent and UpdatePlanListEvent before finishing.
 */
package incloud.enn.cn.laikang.activities.plan.view.jogging

import android.app.AlertDialog
import android.content.DialogInterface
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.DatePicker
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import incloud.enn.cn.commonlib.BaseActivity
import incloud.enn.cn.laikang.R
import incloud.enn.cn.laikang.activities.plan.PlanExtraKeys
import incloud.enn.cn.laikang.activities.plan.presenter.PlanAddJoggingPresenter
import incloud.enn.cn.laikang.activities.plan.event.PlanNewSportEvent
import incloud.enn.cn.laikang.activities.plan.request.PlanJoggingSaveReqData
import incloud.enn.cn.laikang.fragment.home.model.UpdatePlanListEvent

import java.util.Calendar

import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.toast

class PlanAddJoggingActivity : BaseActivity(), PlanAddJoggingView {

    private var mPlanId = ""
    private var mYear: Int = 0
    private var mMonth: Int = 0
    private var mDay: Int = 0
    /**
     * Date as year-month-day with zero-padded month and day, shown in tv_date and sent as the
     * request date; set by initDate and by the picker's positive button.
     */
    private var dateStr: String? = null
    /**
     * Last value parsed from et_duration by the text watcher; stays 0 until the user types.
     */
    private var duration = 0L
    private var mPresenter: PlanAddJoggingPresenter? = null

    override fun isKeepFullScreen() = false

    override fun getToolBarResID() = R.layout.classical_title_layout

    override fun getMainContentResId() = R.layout.plan_add_jogging_activity

    override fun setTitleColor() = 0

    override fun afterView() {
        initIntentData()
        initTitle()
        // initDate must run before initView, which copies dateStr into tv_date.
        initDate()
        initView()
        initPresenter()
    }

    private fun initTitle() {
        val title = findViewById<TextView>(R.id.title_classical_name)
        title.text = getString(R.string.title_plan_jogging_start)
        findViewById<ImageView>(R.id.title_classical_left)
                .setOnClickListener { _ -> finish() }
    }


    private fun initPresenter() {
        if (mPresenter == null) {
            mPresenter = PlanAddJoggingPresenter(this, this)
        }
    }

    private fun initIntentData() {
        mPlanId = intent.getStringExtra(PlanExtraKeys.PlanJoggingKeys.planJoggingPlanId())
    }

    /**
     * Callback from the presenter. On failure only the progress dialog closes; the screen stays
     * open with its inputs, so the user can press btn_add again.
     */
    override fun onSaveDaySport(success: Boolean) {
        dismissDialog()
        if (success) {
            toast("数据保存成功")
            EventBus.getDefault().post(PlanNewSportEvent())
            EventBus.getDefault().post(UpdatePlanListEvent(true))
            finish()
        }
    }

    private fun initDate() {
        val dt = Calendar.getInstance()
        mYear = dt.get(Calendar.YEAR)
        // mMonth is 1-based from here on: the picker subtracts 1 and its listener adds 1 back.
        mMonth = dt.get(Calendar.MONTH) + 1
        mDay = dt.get(Calendar.DATE)
                // Months and days below 10 get a leading zero: with mMonth 3 and mDay 5 the result
                // ends in "-03-05", with mMonth 11 and mDay 20 it ends in "-11-20".
                dateStr = StringBuffer().append(mYear).append("-")
                        .append(if (mMonth >= 10) mMonth else "0" + mMonth).append("-")
                        .append(if (mDay >= 10) mDay else "0" + mDay).toString()
    }

    private fun initView() {
        findViewById<Button>(R.id.btn_add).setOnClickListener {
            save()
        }

        val date = findViewById<TextView>(R.id.tv_date)
        date.text = dateStr
        findViewById<TextView>(R.id.tv_date).setOnClickListener { showDatePicker() }

        findViewById<EditText>(R.id.et_duration).addTextChangedListener(object :TextWatcher{
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Empty text, or text that is no number, counts as 0.
                duration = if (TextUtils.isEmpty(s)) 0 else s.toString().toLongOrNull() ?: 0
            }

        })
       // Moves the cursor to the end of whatever text et_duration holds when the screen opens.
       findViewById<EditText>(R.id.et_duration).setSelection(findViewById<EditText>(R.id.et_duration).length())
    }

    private fun save() {
        val reqData = PlanJoggingSaveReqData()
        reqData.planId = mPlanId
        reqData.date = dateStr!!
        // The request field is an Int, so the Long is narrowed with toInt; values past the Int
        // range wrap.
        reqData.sportQuantity = duration.toInt()
        mPresenter?.saveDaySport(reqData)
        // The dialog is closed in onSaveDaySport.
        showDialog()
    }

    private fun showDatePicker() {
        val datePickerDialog = AlertDialog.Builder(this)
        val dialogView = View.inflate(this, R.layout.plan_jogging_date_picker_layout, null)
        // The layout's root view is cast straight to DatePicker, so that layout must have a
        // DatePicker as its root.
        val date_picker = dialogView as DatePicker
        // The picker only tracks the selection; mYear, mMonth, mDay, dateStr and the tv_date
        // label are all rewritten when the positive button is pressed.
        date_picker.init(mYear, mMonth - 1, mDay) { _, _, _, _ -> }
        datePickerDialog.setPositiveButton("确  定") { di, _ ->
            mYear = date_picker.year
            mMonth = date_picker.month + 1
            mDay = date_picker.dayOfMonth
            dateStr = StringBuffer().append(mYear)
                    .append("-").append(if (mMonth >= 10) mMonth else "0" + mMonth).append("-")
                    .append(if (mDay >= 10) mDay else "0" + mDay).toString()
            val date = findViewById<TextView>(R.id.tv_date)
                    date.text = dateStr
            di.cancel()
        }
        datePickerDialog.setNegativeButton("取  消", DialogCancelListener)
        val alertDialog = datePickerDialog.create()
        // Sets the picker as the dialog content with 20 pixels of spacing on each side.
        alertDialog.setView(date_picker, 20, 20, 20, 20)
        alertDialog.show()
    }

    /**
     * Shared by every picker dialog; it holds no state and only cancels, leaving the stored date
     * untouched.
     */
    private object DialogCancelListener : DialogInterface.OnClickListener {
        override fun onClick(di: DialogInterface, i: Int) {
            di.cancel()
        }
    }
}
