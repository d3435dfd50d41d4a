/*
 * Lets the user type or pick a search term, keeps a newest-first list of past terms in shared
 * storage, and opens InfoResultActivity with that term. afterView reads which screen opened the
 * search and wires the listeners. onResume reloads the stored history and rebuilds its rows, so a
 * term added before leaving shows up when the user comes back. doSearch is the one way out: it
 * checks the text, updates and saves the history, then forwards the term and the source code.
 */
package incloud.enn.cn.laikang.activities.health.info

import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import incloud.enn.cn.commonlib.BaseActivity
import incloud.enn.cn.commonlib.BaseApplication
import incloud.enn.cn.laikang.R
import incloud.enn.cn.laikang.activities.health.info.model.SearchHistoryBean
import incloud.enn.cn.laikang.util.Constants

class InfoSearchActivity : BaseActivity() {
    /**
     * Source code of the opening screen, one of the OPEN_SOURCE_* values; it is passed on
     * unchanged to the results screen.
     */
    var currentSource = OPEN_SOURCE_INFO
    /**
     * In-memory copy of the search history, newest first; it is replaced by the stored list on
     * each resume and written back in full on every search.
     */
    var history: MutableList<String> = mutableListOf<String>()
    companion object {
        // Intent extra keys; OPEN_SOURCE is read in afterView and also set on the outgoing intent.
        var OPEN_SOURCE = "OPEN_SOURCE"
        var SEARCH_VALUE = "searchValue"
        var SEARCH_HISTORY = "SEARCH_HISTORY"
        val OPEN_SOURCE_INFO = 0
        var OPEN_SOURCE_ACTION = 1
        var OPEN_SOURCE_DISCOVER = 2
        var OPEN_SOURCE_FORUM = 3
    }

    override fun isKeepFullScreen(): Boolean {
        return false;
    }

    override fun getToolBarResID(): Int {
        return R.layout.title_search_layout;
    }

    override fun getMainContentResId(): Int {
        return R.layout.activity_search_layout;
    }

    override fun setTitleColor(): Int {
        return R.color.white;
    }

    override fun afterView() {
        // A missing extra falls back to 0, the same value as OPEN_SOURCE_INFO.
        currentSource = intent.getIntExtra(OPEN_SOURCE, 0);

        initListener();
    }

    fun initHistory() {

        // When nothing is stored yet, sh is null and the current in-memory list stays as it is.
        val sh = BaseApplication.getAny(SEARCH_HISTORY, SearchHistoryBean::class.java, Constants.SHARED_NORMAL) as SearchHistoryBean?
        sh?.let {
            history = it.history
        }
        // The container is cleared first so that repeated resumes do not add the same rows twice.
        findViewById<LinearLayout>(R.id.search_history_layout).removeAllViews()
        history.forEachIndexed { index, b ->
            val v = View.inflate(mContext, R.layout.history_item_layout, null);
            bindData(v, b)
            findViewById<LinearLayout>(R.id.search_history_layout).addView(v)
        }
    }

    /**
     * Tapping a history row only fills the search box; it does not start a search.
     */
    fun bindData(view: View, string: String) {
        val valueTv = view.findViewById<TextView>(R.id.history_text)
        valueTv.text = string
        view.setOnClickListener {
            findViewById<EditText>(R.id.search_action).setText(string)
        }
    }

    override fun onResume() {
        super.onResume()
        initHistory()
    }

    fun initListener() {
        // Only the keyboard's search action triggers doSearch.
        findViewById<EditText>(R.id.search_action).setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                doSearch();
            }
            // Returning false leaves the event unconsumed, so the editor's default handling still
            // runs.
            false
        }
        // Hides the keyboard before closing the screen.
        findViewById<TextView>(R.id.cancel).setOnClickListener {
            hideInput(findViewById<EditText>(R.id.search_action))
            finish()
        }

        // Each preset term tag copies its own label into the box, moves the cursor to the end and
        // searches at once.
        findViewById<TextView>(R.id.value_Bodybuilding).setOnClickListener {
            findViewById<EditText>(R.id.search_action).setText(findViewById<TextView>(R.id.value_Bodybuilding).text.toString())
            setSelection();
            doSearch();
        }
        findViewById<TextView>(R.id.value_Psychology).setOnClickListener {
            findViewById<EditText>(R.id.search_action).setText(findViewById<TextView>(R.id.value_Psychology).text.toString())
            setSelection();
            doSearch();
        }
        findViewById<TextView>(R.id.value_Immunity).setOnClickListener {
            findViewById<EditText>(R.id.search_action).setText(findViewById<TextView>(R.id.value_Immunity).text.toString())
            setSelection();
            doSearch();
        }
        findViewById<TextView>(R.id.value_chronic_disease).setOnClickListener {
            findViewById<EditText>(R.id.search_action).setText(findViewById<TextView>(R.id.value_chronic_disease).text.toString())
            setSelection();
            doSearch();
        }
        findViewById<TextView>(R.id.value_Visual_fatigue).setOnClickListener {
            findViewById<EditText>(R.id.search_action).setText(findViewById<TextView>(R.id.value_Visual_fatigue).text.toString())
            setSelection();
            doSearch();
        }
        findViewById<TextView>(R.id.value_room_temperature).setOnClickListener {
            findViewById<EditText>(R.id.search_action).setText(findViewById<TextView>(R.id.value_room_temperature).text.toString())
            setSelection();
            doSearch();
        }
        findViewById<TextView>(R.id.value_Spring).setOnClickListener {
            findViewById<EditText>(R.id.search_action).setText(findViewById<TextView>(R.id.value_Spring).text.toString())
            setSelection();
            doSearch();
        }
    }

    private fun setSelection() {
        // Places the cursor after the last character, so further typing appends to the filled-in
        // term.
        val textLength = findViewById<EditText>(R.id.search_action).length()
        findViewById<EditText>(R.id.search_action).setSelection(textLength)
    }

    private fun doSearch() {
        // Empty input shows a notice and returns before the history or navigation are touched.
        if (TextUtils.isEmpty(findViewById<EditText>(R.id.search_action).text.toString())) {
            showNotice("请输入搜索内容")
            return;
        }
        // A term already in the list is neither repeated nor moved; it keeps its position.
        if (!history.contains(findViewById<EditText>(R.id.search_action).text.toString())){
            // At exactly five entries the last, oldest one is dropped before the new term goes to
            // the front, e.g. [a,b,c,d,e] plus f gives [f,a,b,c,d].
            if (history.size == 5){
                history.removeAt(history.size - 1)
            }
            history.add(0, findViewById<EditText>(R.id.search_action).text.toString())
        }
        // The list is saved on every search, even when it did not change, so the next initHistory
        // reads this list.
        BaseApplication.saveAny(SEARCH_HISTORY, SearchHistoryBean(history), Constants.SHARED_NORMAL)
        val intent = Intent(mContext, InfoResultActivity::class.java);
        intent.putExtra(SEARCH_VALUE, findViewById<EditText>(R.id.search_action).text.toString())
        // The source code set in afterView travels on, so the result screen gets the same origin.
        intent.putExtra(OPEN_SOURCE, currentSource);
        startActivity(intent);
    }
}
