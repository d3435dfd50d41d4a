/*
 * Shows a dialog where the user picks a date and a time slot from lists supplied beforehand, then
 * enters a head count and a phone number. On confirm it passes these to the listener and closes.
 * setDates and setTimes must run before onCreate, because the spinner adapters are built there
 * from the lists held at that moment.
 */
package incloud.enn.cn.laikang.fragment.service.view

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.text.TextUtils
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.Spinner
import android.widget.Toast
import incloud.enn.cn.laikang.R
import incloud.enn.cn.laikang.fragment.service.response.ServerTimeResData

/**
 * 预订服务：选日期、时间段，填人数和手机号，确定后交给 listener。
 */
class ReserveDialog(activity: Activity?) : Dialog(activity!!, R.style.custom_dialog) {
    private var dates: ArrayList<String> = ArrayList()
    private var times: ArrayList<ServerTimeResData.ServerTimeBean> = ArrayList()
    private var listener: ReserveDialogListener? = null

    interface ReserveDialogListener {
        fun onConfirm(date: String, person: Int, phone: String, timeBean: ServerTimeResData.ServerTimeBean?)
    }

    fun setDates(dates: ArrayList<String>?) {
        // A null list is stored as an empty one, so the spinner adapter always receives a list.
        this.dates = dates ?: ArrayList()
    }

    fun setTimes(times: ArrayList<ServerTimeResData.ServerTimeBean>?) {
        this.times = times ?: ArrayList()
    }

    fun setListener(listener: ReserveDialogListener) {
        this.listener = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.reserve_dialog_layout)
        val dateSpinner = findViewById<Spinner>(R.id.reserve_date)
        val timeSpinner = findViewById<Spinner>(R.id.reserve_time)
        dateSpinner.adapter = ArrayAdapter(context, android.R.layout.simple_spinner_item, dates)
        // The time spinner shows each slot's timeString in the same order as times, so a selected
        // position indexes straight back into times.
        timeSpinner.adapter = ArrayAdapter(context, android.R.layout.simple_spinner_item, times.map { it.timeString })
        findViewById<Button>(R.id.reserve_confirm).setOnClickListener {
            val person = findViewById<EditText>(R.id.reserve_person).text.toString()
            val phone = findViewById<EditText>(R.id.reserve_phone).text.toString()
            // The head count must be a positive number; an empty field shows a prompt instead of
            // calling the listener.
            if (TextUtils.isEmpty(person) || person.toInt() <= 0) {
                Toast.makeText(context, "请输入预订人数", Toast.LENGTH_SHORT).show()
            } else if (phone.length != 11) {
                // The phone check only counts characters, so any 11-character entry passes.
                Toast.makeText(context, "请输入正确的手机号", Toast.LENGTH_SHORT).show()
            } else {
                // The time slot is looked up with getOrNull, so the listener receives null when
                // the position is outside times; the date, by contrast, is indexed directly.
                listener?.onConfirm(dates[dateSpinner.selectedItemPosition], person.toInt(), phone,
                        times.getOrNull(timeSpinner.selectedItemPosition))
                dismiss()
            }
        }
    }
}
