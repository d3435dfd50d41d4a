/*
 * Displays the deviceName of each BindModel as a row from device_result_item. The RecyclerView
 * overrides forward to bindItem and createHolder, which build a DeviceResultHolder, set its text
 * and attach a click listener that ignores clicks.
 */
package incloud.enn.cn.laikang.activities.miaojia.adapter

import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import incloud.enn.cn.laikang.R
import incloud.enn.cn.laikang.activities.miaojia.bean.BindModel

class DeviceResultAdapter(private val models: List<BindModel>, private val listener: ActionListener) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, i: Int) {
        bindItem((holder as DeviceResultHolder), i)
    }

    override fun onCreateViewHolder(group: ViewGroup, i: Int): RecyclerView.ViewHolder {
        return createHolder(group, i)
    }

    override fun getItemCount(): Int {
        return models.size
    }

    /**
     * Looks up the model at adapter position i and writes its name into the holder.
     */
    fun bindItem(holder: DeviceResultHolder, i: Int) {
        val model = models[i]
        holder.bind(model)

        // One shared listener instance serves every row; tapping a row has no effect.
        holder.itemView.setOnClickListener(NoOpClickListener)
    }

    fun createHolder(parent: ViewGroup, i: Int): DeviceResultHolder {
        val view = View.inflate(parent.context, R.layout.device_result_item, null)
        return DeviceResultHolder(view)
    }


    class DeviceResultHolder(var view: View) : RecyclerView.ViewHolder(view) {

        fun bind(model: BindModel) {
            // The TextView is looked up again on every bind rather than kept in the holder.
            val nameView = view.findViewById<TextView>(R.id.device_name)
            nameView.setText(model.deviceName)

        }
    }

    /**
     * Callback with a single no-argument method, supplied through the constructor.
     */
    interface ActionListener {
        fun onAction()
    }

    private object NoOpClickListener : View.OnClickListener {

        override fun onClick(v: View) {}
    }
}
