/*
 * Turns a list of QuestionBean into AssessmentHolder cards inflated from the card layout. The
 * activity replaces the questions list as a whole and then calls notifyDataSetChanged, so the item
 * count always follows the current list.
 */
package incloud.enn.cn.laikang.activities.assessment.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import incloud.enn.cn.laikang.R
import incloud.enn.cn.laikang.activities.assessment.holder.AssessmentHolder
import incloud.enn.cn.laikang.fragment.home.response.QuestionBean

public class AssessmentAdapter(context: Context, questions: MutableList<QuestionBean>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {


    var context: Context
    var questions: List<QuestionBean>

    init {
        this.context = context
        this.questions = questions
    }


    /**
     * The cast holds because onCreateViewHolder only ever creates AssessmentHolder.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as AssessmentHolder).bind(questions.get(position), position)
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // The card is inflated with no parent, so the layout_ attributes on its root element are
        // not applied.
        var view: View = View.inflate(context, R.layout.card_assessment_layout, null)
        return AssessmentHolder(view, context)
    }

    override fun getItemCount(): Int {
        return questions.size
    }
}
