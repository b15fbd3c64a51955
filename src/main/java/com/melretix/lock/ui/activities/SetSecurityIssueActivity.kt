/*
 * Lets the user choose a security question from a string-array list and type its answer, then
 * saves both through AppPrefs and finishes. onCreate wires everything: the SKIP_KEY extra decides
 * whether the skip link shows and whether saved values are prefilled, tapping the question row
 * toggles the list, and picking an item copies its text into the question view and collapses the
 * list. The Save button and the keyboard Done action run the same path: check that the answer is
 * not empty, write the question, then the answer, and finish. The issueListVisible flag is the
 * shared state that the row, item and background click handlers keep in step with the
 * RecyclerView's visibility.
 */
package com.melretix.lock.ui.activities

import android.content.Context
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.base.ItemClickAdapter
import com.clean.wonderlock.app213.booster.R
import com.melretix.admlib.ads.AnalyticsLogger
import com.melretix.lock.ViewIds
import com.melretix.lock.adapter.IssueAdapter
import com.melretix.lock.apps.AppPrefs
import com.melretix.lock.base.BaseActivity
import com.melretix.lock.widget.MyCardButton
import com.google.android.material.textfield.TextInputEditText

class SetSecurityIssueActivity : BaseActivity() {

    override fun getLayoutId(): Int {
        return R.layout.activity_set_security_issue
    }

    private var issueListVisible = false
    /**
     * Read from the SKIP_KEY extra, defaulting to true when absent; it chooses between a fresh
     * form and one prefilled from saved prefs.
     */
    private var skipAllowed = true

    /**
     * Only emptiness is checked, so an answer made of spaces passes; on empty input it shows a
     * toast and returns false, which stops both save paths.
     */
    private fun checkAnswerNotEmpty(): Boolean {
        val editText = findViewById<TextInputEditText>(ViewIds.et_assi_answer)
        return if (editText.text!!.isEmpty()) {
            Toast.makeText(this, R.string.set_security_empty_err, Toast.LENGTH_SHORT).show()
            false
        } else {
            true
        }
    }

    /**
     * Closes the soft keyboard for the window that the answer field belongs to.
     */
    private fun hideKeyboard() {
        val inputManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        val et = findViewById<TextInputEditText>(ViewIds.et_assi_answer)
        inputManager.hideSoftInputFromWindow(et.windowToken, 0)
    }

    private fun finishScreen() {
        finish()
    }

    override fun onBackPressed() {
        super.onBackPressed()

        finishScreen()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)


        skipAllowed = intent.getBooleanExtra("SKIP_KEY", true)
        findViewById<TextView>(ViewIds.tv_assi_skip).visibility = if (skipAllowed) View.VISIBLE else View.GONE
        // Skip finishes the screen without writing anything to AppPrefs.
        findViewById<TextView>(ViewIds.tv_assi_skip).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                closeActivity(this@SetSecurityIssueActivity)
            }
        })

        val issues = resources.getStringArray(R.array.security_issues)
        // The adapter and the click callback share this list, so the position passed to
        // onItemClick indexes the same entries the list shows.
        val issueArray = issues.toMutableList()
        val adapter = IssueAdapter(this, issueArray)
        adapter.setItemClickListener(object : ItemClickAdapter.ItemClickListener {
            override fun onItemClick(position: Int, view: View) {
                val ssb = SpannableStringBuilder()
                ssb.append(issueArray[position])
                findViewById<TextView>(ViewIds.tv_assi_issue).text = ssb
                // Resetting the flag along with the visibility makes the next row tap open the
                // list instead of toggling it closed.
                setIssueListVisible(this@SetSecurityIssueActivity, false)
                findViewById<RecyclerView>(ViewIds.rv_assi_issues).visibility = View.GONE
            }
        })
        findViewById<RecyclerView>(ViewIds.rv_assi_issues).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(ViewIds.rv_assi_issues).adapter = adapter
        // In skip mode the first question is always shown; otherwise the saved question is shown,
        // falling back to the first when none is stored, and the saved answer (empty if unset) is
        // prefilled.
        if (skipAllowed) {
            findViewById<TextView>(ViewIds.tv_assi_issue).text = issueArray[0]
        } else {
            var issue = AppPrefs.getSecurityIssue()
            if (issue.isEmpty()) {
                issue = issueArray[0]
            }
            findViewById<TextView>(ViewIds.tv_assi_issue).text = issue
            val issueAnswer = AppPrefs.getSecurityIssueAnswer()
            findViewById<TextInputEditText>(ViewIds.et_assi_answer).text = SpannableStringBuilder(issueAnswer)
        }
        findViewById<LinearLayout>(ViewIds.ll_assi_issue).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The flag flips before it is read back, so the check below sees the new state:
                // false becomes true, the list appears and the event is logged.
                issueListVisible = !isIssueListVisible(this@SetSecurityIssueActivity)
                hideKeyboardFor(this@SetSecurityIssueActivity)
                if (isIssueListVisible(this@SetSecurityIssueActivity)) {
                    findViewById<RecyclerView>(ViewIds.rv_assi_issues).visibility = View.VISIBLE
                    AnalyticsLogger.logEvent("issues_choose_issues")
                } else {
                    findViewById<RecyclerView>(ViewIds.rv_assi_issues).visibility = View.GONE
                }
            }
        })
        findViewById<TextInputEditText>(ViewIds.et_assi_answer).setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                // Returning true for every action consumes the editor event even when the action
                // is not Done or the answer is empty.
                if (actionId == EditorInfo.IME_ACTION_DONE && isAnswerValid(this@SetSecurityIssueActivity)) {
                    AppPrefs.setSecurityIssue(findViewById<TextView>(ViewIds.tv_assi_issue).text.toString())
                    AppPrefs.setSecurityIssueAnswer(findViewById<TextInputEditText>(ViewIds.et_assi_answer).text.toString())
                    closeActivity(this@SetSecurityIssueActivity)
                }
                return true
            }
        })
        findViewById<TextInputEditText>(ViewIds.et_assi_answer).onFocusChangeListener = SecurityIssueFocusListener
        findViewById<MyCardButton>(ViewIds.mcb_assi_save).setContentText(resources.getString(R.string.save))
        findViewById<MyCardButton>(ViewIds.mcb_assi_save).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (isAnswerValid(this@SetSecurityIssueActivity)) {
                    AppPrefs.setSecurityIssue(findViewById<TextView>(ViewIds.tv_assi_issue).text.toString())
                    AppPrefs.setSecurityIssueAnswer(findViewById<TextInputEditText>(ViewIds.et_assi_answer).text.toString())
                    closeActivity(this@SetSecurityIssueActivity)
                }
                // Logged on every tap, whether or not the answer passed the check.
                AnalyticsLogger.logEvent("issues_save")
            }
        })
        // Tapping the background collapses the list and hides the keyboard.
        findViewById<TextView>(ViewIds.tv_assi_root).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                setIssueListVisible(this@SetSecurityIssueActivity, false)
                findViewById<RecyclerView>(ViewIds.rv_assi_issues).visibility = View.GONE
                hideKeyboardFor(this@SetSecurityIssueActivity)
            }
        })
    }

    /**
     * These helpers take the activity explicitly and forward to its private members; they hold no
     * state of their own.
     */
    companion object {

        private fun setIssueListVisible(activity: SetSecurityIssueActivity, visible: Boolean) {
            activity.issueListVisible = visible
        }

        private fun isAnswerValid(activity: SetSecurityIssueActivity): Boolean {
            return activity.checkAnswerNotEmpty()
        }

        private fun isIssueListVisible(activity: SetSecurityIssueActivity): Boolean {
            return activity.issueListVisible
        }

        private fun hideKeyboardFor(activity: SetSecurityIssueActivity) {
            activity.hideKeyboard()
        }

        private fun closeActivity(activity: SetSecurityIssueActivity) {
            activity.finishScreen()
        }
    }

    /**
     * A single shared listener with no reference to the activity; it logs an event each time the
     * answer field gains focus.
     */
    private object SecurityIssueFocusListener : View.OnFocusChangeListener {

        override fun onFocusChange(view: View, hasFocus: Boolean) {
            if (hasFocus) {
                AnalyticsLogger.logEvent("issues_input_answer")
            }
        }
    }
}
