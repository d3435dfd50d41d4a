/*
 * Wires up the pages of a weight-profile form and reports the user's choices to a
 * WeightPageListener. The pager adapter calls bindSexListeners, bindDataViews and bindCompleteView
 * on the pages it inflates. bindSexListeners and bindDirectionListeners forward fixed integer
 * codes. The data page turns the horizontal offset of two ruler scroll views into a height and a
 * weight, and passes them on with the chosen birth text when its next button is tapped. The
 * complete page is kept in completeView so that updateCompleteView can fill in its summary labels
 * later, and that method does nothing until bindCompleteView has run.
 */
package incloud.enn.cn.laikang.activities.health.weight.form

import android.content.Context
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import incloud.enn.cn.commonlib.utils.ScreenUtils
import incloud.enn.cn.commonlib.view.whellView.IOSDatePike
import incloud.enn.cn.laikang.R
import incloud.enn.cn.laikang.activities.health.weight.pager.WeightPageListener
import incloud.enn.cn.laikang.views.ObservableScrollView

import java.util.Calendar
import java.util.Date

/**
 * A single instance serves every page, so its fields are shared by all the bound views.
 */
class WeightFormPresenter(mContext: Context, pagerInterface: WeightPageListener) {

    var context = mContext
    var listener = pagerInterface
    /**
     * Weight shown at scroll offset zero; the weight ruler adds up to 120 on top of it.
     */
    var baseWeight = 0.0
    /**
     * Height shown at scroll offset zero; the height ruler adds up to 140 on top of it.
     */
    var baseHeight = 110.0
    /**
     * Width of each ruler image and the offset both rulers are scrolled to once laid out.
     */
    var screenWidth = ScreenUtils.getScreenWidth(context)
    /**
     * Created on the first tap of the birth row and reused for later taps.
     */
    private var datePicker: IOSDatePike? = null
    var completeView: View? = null

    /**
     * A tap reports sex code 1 for the man row and 2 for the woman row.
     */
    fun bindSexListeners(view: View) {
        view.findViewById<RelativeLayout>(R.id.sex_man_layout).setOnClickListener {
            listener.weightSex(1)
        }
        view.findViewById<RelativeLayout>(R.id.sex_woman_layout).setOnClickListener {
            listener.weightSex(2)
        }
        // Styles the row as chosen while the finger is down and restores it on up or cancel;
        // returning false leaves the event unconsumed, so the click listener above still fires.
        view.findViewById<RelativeLayout>(R.id.sex_man_layout).setOnTouchListener(object : View.OnTouchListener {

            override fun onTouch(v: View?, event: MotionEvent): Boolean {
                if (event.action == MotionEvent.ACTION_DOWN) {
                    view.findViewById<RelativeLayout>(R.id.sex_man_layout)
                            .setBackgroundResource(R.drawable.weight_label_choose)
                    view.findViewById<ImageView>(R.id.man_icon).setImageResource(R.mipmap.icon_man)
                    view.findViewById<TextView>(R.id.man_text).setTextColor(context.resources.getColor(R.color.white))

                } else if (event.action == MotionEvent.ACTION_CANCEL || event.action == MotionEvent.ACTION_UP) {
                    view.findViewById<RelativeLayout>(R.id.sex_man_layout)
                            .setBackgroundResource(R.drawable.weight_label_unchoose)
                    view.findViewById<ImageView>(R.id.man_icon).setImageResource(R.mipmap.icon_man_pre)
                    view.findViewById<TextView>(R.id.man_text).setTextColor(context.resources.getColor(R.color.weight_normal_color))
                }
                return false
            }
        })

        // Same press styling as the man row, applied to the woman row's own views.
        view.findViewById<RelativeLayout>(R.id.sex_woman_layout).setOnTouchListener(object : View.OnTouchListener {

            override fun onTouch(v: View?, event: MotionEvent): Boolean {
                if (event.action == MotionEvent.ACTION_DOWN) {
                    view.findViewById<RelativeLayout>(R.id.sex_woman_layout)
                            .setBackgroundResource(R.drawable.weight_label_choose)
                    view.findViewById<ImageView>(R.id.woman_icon).setImageResource(R.mipmap.icon_woman)
                    view.findViewById<TextView>(R.id.woman_text).setTextColor(context.resources.getColor(R.color.white))

                } else if (event.action == MotionEvent.ACTION_CANCEL || event.action == MotionEvent.ACTION_UP) {
                    view.findViewById<RelativeLayout>(R.id.sex_woman_layout)
                            .setBackgroundResource(R.drawable.weight_label_unchoose)
                    view.findViewById<ImageView>(R.id.woman_icon).setImageResource(R.mipmap.icon_woman_pre)
                    view.findViewById<TextView>(R.id.woman_text).setTextColor(context.resources.getColor(R.color.weight_normal_color))
                }
                return false
            }
        })

    }

    /**
     * Direction codes are 1 for reduce, 2 for keep and 3 for add.
     */
    fun bindDirectionListeners(view: View) {
        view.findViewById<RelativeLayout>(R.id.reduce_weight).setOnClickListener(object : View.OnClickListener {

            override fun onClick(v: View?) {
                listener.weightDirection(1)
            }

        })
        view.findViewById<RelativeLayout>(R.id.keep_weight).setOnClickListener(object : View.OnClickListener {

            override fun onClick(v: View?) {
                listener.weightDirection(2)
            }

        })
        view.findViewById<RelativeLayout>(R.id.add_weight).setOnClickListener(object : View.OnClickListener {

            override fun onClick(v: View?) {
                listener.weightDirection(3)
            }

        })
    }

    fun bindDataViews(view: View) {
        // Updated by the ruler scroll listeners, read when moving to the next step
        var height = 0
        var weight = 0
        // Reads height and weight when the button is tapped, so they hold whatever the last scroll
        // callback stored, or 0 if none has run yet.
        view.findViewById<Button>(R.id.next_data_step).setOnClickListener(object : View.OnClickListener {

            override fun onClick(v: View?) {
                val birth = view.findViewById<TextView>(R.id.birth_value)
                listener.weightData(birth.text.toString(), height.toFloat(), weight.toFloat())
            }
        })
        val heightContainer = view.findViewById<LinearLayout>(R.id.height_container)
        // Each ruler is three screen-wide images, giving the scroll view room to move.
        fillRuler(heightContainer)
        val weightContainer = view.findViewById<LinearLayout>(R.id.weight_container)
        fillRuler(weightContainer)

        val heightScroll = view.findViewById<ObservableScrollView>(R.id.height_scroll)
        // Scrolling before layout would have no measured content to move into, so the rulers are
        // centred on the first global layout and the listener removes itself so this runs only
        // once.
        heightScroll.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                view.findViewById<ObservableScrollView>(R.id.height_scroll).smoothScrollTo(screenWidth, 0)
                view.findViewById<ObservableScrollView>(R.id.height_scroll).viewTreeObserver
                        .removeOnGlobalLayoutListener(this)
            }
        })

        val weightScroll = view.findViewById<ObservableScrollView>(R.id.weight_scroll)
        weightScroll.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                view.findViewById<ObservableScrollView>(R.id.weight_scroll).smoothScrollTo(screenWidth, 0)
                view.findViewById<ObservableScrollView>(R.id.weight_scroll).viewTreeObserver
                        .removeOnGlobalLayoutListener(this)
            }
        })

        view.findViewById<ObservableScrollView>(R.id.height_scroll).setScrollListener(object : ObservableScrollView.ScrollListener {
            override fun onScroll(scrollX: Int, scrollY: Int, oldX: Int, oldY: Int) {
                // The offset is taken as a fraction of two screen widths, e.g. the initial offset
                // of screenWidth gives 0.5 and a height of 110 + 0.5 × 140 = 180.
                val increase = scrollX / (screenWidth.toFloat() * 2)
                height = (baseHeight + increase * 140).toInt()
                val label = context.resources.getString(R.string.height_manage)
                view.findViewById<TextView>(R.id.height_value).setText(String.format(label, height))
            }
        })

        view.findViewById<ObservableScrollView>(R.id.weight_scroll).setScrollListener(object : ObservableScrollView.ScrollListener {
            override fun onScroll(scrollX: Int, scrollY: Int, oldX: Int, oldY: Int) {
                val increase = scrollX / (screenWidth.toFloat() * 2)
                // Same mapping with a span of 120, so the initial offset of screenWidth gives 0 +
                // 0.5 × 120 = 60.
                weight = (baseWeight + increase * 120).toInt()
                val label = context.resources.getString(R.string.weight_manage)
                view.findViewById<TextView>(R.id.weight_value).setText(String.format(label, weight))
            }
        })

        view.findViewById<RelativeLayout>(R.id.birth_layout).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The picker is created lazily with the current date and kept for reuse.
                if (datePicker == null) {
                    datePicker = IOSDatePike(context, Date())
                }
                // The row's current text is passed to the picker, and the chosen text is written
                // back into the same TextView that the next button reads.
                datePicker?.showDateTime(object : IOSDatePike.onDateSetListent {
                    override fun onDataSet(birthStr: String?) {
                        view.findViewById<TextView>(R.id.birth_value).setText(birthStr)
                    }
                }, view.findViewById<TextView>(R.id.birth_value).getText().toString())
            }
        })
    }

    fun bindCompleteView(view: View) {
        // Kept so that updateCompleteView can reach this page after it has been inflated.
        completeView = view
        view.findViewById<Button>(R.id.weight_complete).setOnClickListener {
            listener.weightComplete()
        }
    }

    fun updateCompleteView(sex: Int, eat: Int, birth: String, height: Float, weight: Float, bmi: Float) {
        // Returns without effect if the complete page has not been bound yet; height and weight
        // are received but not shown.
        var view: View = completeView ?: return
        // Code 1 selects the first label, and every other code selects the second.
        if (sex == 1) {
            view.findViewById<TextView>(R.id.label_sex).setText("男")
        } else {
            view.findViewById<TextView>(R.id.label_sex).setText("女")
        }

        // Eat codes 1 and 2 have their own labels, and any other value falls to the third.
        if (eat == 1) {
            view.findViewById<TextView>(R.id.label_eat).setText("节食")
        } else if (eat == 2) {
            view.findViewById<TextView>(R.id.label_eat).setText("保持")
        } else {
            view.findViewById<TextView>(R.id.label_eat).setText("饮食")
        }

        // Bands split at 18.5, 24 and 28; a NaN bmi matches no branch and leaves the label
        // unchanged.
        if (bmi < 18.5) {
            view.findViewById<TextView>(R.id.label_normal).setText("过轻")
        } else if (bmi >= 18.5 && bmi < 24) {
            view.findViewById<TextView>(R.id.label_normal).setText("正常")
        } else if (bmi >= 24 && bmi < 28) {
            view.findViewById<TextView>(R.id.label_normal).setText("过重")
        } else if (bmi >= 28) {
            view.findViewById<TextView>(R.id.label_normal).setText("肥胖")
        }

        if (!TextUtils.isEmpty(birth)) {
            // The birth text is expected to start with a four-digit year.
            var birthYear = birth.subSequence(0, 4)
            // A non-numeric year throws here, is swallowed, and leaves the age label as it was.
            try {
                // Age is a difference of calendar years only, e.g. an age of 35 falls in the 30–49
                // band.
                val year = Calendar.getInstance().get(Calendar.YEAR) - birthYear.toString().toInt()
                if (year < 10) {
                    view.findViewById<TextView>(R.id.label_age).setText("幼儿")
                } else if (year >= 10 && year < 30) {
                    view.findViewById<TextView>(R.id.label_age).setText("青年")
                } else if (year >= 30 && year < 50) {
                    view.findViewById<TextView>(R.id.label_age).setText("中年")
                } else {
                    view.findViewById<TextView>(R.id.label_age).setText("老年")
                }
            } catch(e: Exception) {
            }
        }
    }

    private fun fillRuler(layout: LinearLayout) {
        // Clearing first keeps the ruler at three images if the page is bound again.
        layout.removeAllViews()
        for (i in 0..2) {
            var ruler = ImageView(context)
            ruler.setImageResource(R.mipmap.ruler)
            ruler.scaleType = ImageView.ScaleType.FIT_XY
            ruler.layoutParams = ViewGroup.LayoutParams(screenWidth, ViewGroup.LayoutParams.MATCH_PARENT)
            layout.addView(ruler)
        }
    }
}
