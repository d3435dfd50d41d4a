/*
 * Binds a list of DoctorModel to rows inflated from doctor_list_item, using an anonymous
 * ViewHolder and looking up each child view at bind time. The talk button hands the doctor's accid
 * and docId to the DoctorView, which runs the contact flow. Tapping the row opens
 * DoctorDetailActivity with the whole model in the "doctorDetail" extra.
 */
package incloud.enn.cn.laikang.activities.doctor.adapter

import android.content.Context
import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import com.facebook.drawee.view.SimpleDraweeView
import incloud.enn.cn.laikang.R
import incloud.enn.cn.laikang.activities.doctor.DoctorDetailActivity
import incloud.enn.cn.laikang.activities.doctor.view.DoctorView
import incloud.enn.cn.laikang.activities.home.model.DoctorModel

/**
 * 医生列表：点行看医生详情，点“咨询”开始聊天
 */
class DoctorAdapter(private val context: Context, private var data: MutableList<DoctorModel>, private val view: DoctorView) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Swaps the list reference only, so rows already bound keep their contents until the adapter
     * is notified.
     */
    fun setData(list: MutableList<DoctorModel>) {
        data = list
    }

    override fun getItemCount() = data.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            object : RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.doctor_list_item, parent, false)) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val bean = data[position]
        val v = holder.itemView
        v.findViewById<SimpleDraweeView>(R.id.doctor_item_icon).setImageURI(bean.icon)
        // Shows nickName when it is set and falls back to name otherwise.
        v.findViewById<TextView>(R.id.doctor_item_name).text = bean.nickName ?: bean.name
        // A missing workplace or office becomes empty text, so the line can start or end with the
        // separating space.
        v.findViewById<TextView>(R.id.doctor_item_office).text = "${bean.workComp ?: ""} ${bean.officeName ?: ""}"
        // Listeners are set again on every bind, so a recycled row acts on the bean it now shows.
        v.findViewById<TextView>(R.id.doctor_item_talk).setOnClickListener { view.beginContact(bean.accid, bean.docId) }
        // putExtra with the model requires DoctorModel to be Serializable or Parcelable.
        v.setOnClickListener { context.startActivity(Intent(context, DoctorDetailActivity::class.java).putExtra("doctorDetail", bean)) }
    }
}
