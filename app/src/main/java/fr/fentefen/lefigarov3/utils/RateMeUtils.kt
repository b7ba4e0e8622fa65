/*
 * Decides whether a rate-me widget may be shown and handles the user's answers to it, keeping
 * counters and timestamps in the "com.sport24.android.data" shared preferences. canShowRateMe
 * combines a five-day last-seen test, cached in memory once per session, with checks on a
 * minimum-requirement counter, the vote count and the close count. formatView wires the widget's
 * close button and three rating buttons; these report stats, record votes or closes, and then
 * either open the store page or fill a feedback pop-up. Recording a vote or a close notifies
 * observers of the main home-page section URI. resetVisibilityInfo clears the in-memory flags so
 * that the next check and the next sighting use the stored timestamp again.
 */
package fr.fentefen.lefigarov3.utils

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import fr.fentefen.article_hp.R
import fr.fentefen.lefigarov3.ArticleCommons
import fr.fentefen.lefigarov3.CommonsBase
import fr.fentefen.lefigarov3.GraphQLCategories
import fr.fentefen.lefigarov3.data.ArticleDatabaseContract
import fr.fentefen.lefigarov3.data.stats.StatsManager
import fr.fentefen.lefigarov3.ui.fragments.HPFragment
import java.util.concurrent.TimeUnit

object RateMeUtils {
    /**
     * Values sent as the stat "value" for the happy, not happy and neutral choices; the pop-up
     * mail stat reuses the last two.
     */
    private const val HAPPY_STAT = "satisfied"
    private const val NOT_HAPPY_STAT = "very unsatisfied"
    private const val NEUTRAL_STAT = "unsatisfied"

    /**
     * Cached result of the five-day last-seen test; it only has meaning once the flag below is
     * true.
     */
    private var canShowWidgetBasingOnLastSeen = false
    /**
     * Set on the first canShowRateMe call that has a context, so the stored timestamp is read at
     * most once until resetVisibilityInfo.
     */
    private var wasVisibilityBasingOnLastSeenDefined = false

    /**
     * Limits userHasSeenWidget to one timestamp write until resetVisibilityInfo.
     */
    private var wasSeeingWidgetTimestampSet = false

    fun canShowRateMe(context: Context?): Boolean {
        if (context == null || !ArticleCommons.CAN_SHOW_RATE_ME) {
            return false
        }

        val data = context.getSharedPreferences(
            "com.sport24.android.data", Context.MODE_PRIVATE
        )

        // The cached answer does not change when userHasSeenWidget later writes a new timestamp,
        // so within one session the widget keeps its first decision. With no stored timestamp the
        // default of 0 makes the test true. Example: if last seen on day 0, the test is false on
        // day 4 and true just after day 5.
        if (!wasVisibilityBasingOnLastSeenDefined) {
            wasVisibilityBasingOnLastSeenDefined = true
            val lastSeenTimestamp = data.getLong("com.sport24.android.data.rate_me_last_seeing_timestamp", 0)
            canShowWidgetBasingOnLastSeen = (lastSeenTimestamp + TimeUnit.DAYS.toMillis(5)) < System.currentTimeMillis()
        }

        // Short-circuits, so the preference checks run only when the cached last-seen test passes.
        return canShowWidgetBasingOnLastSeen
                && isMinimumRequirementMet(context)
                && isVotingNotBlockingDisplaying(context)
                && isClosingNotBlockingDisplaying(context)
    }

    private fun isClosingNotBlockingDisplaying(context: Context?): Boolean {
        if (context == null) {
            return false
        }

        val data = context.getSharedPreferences(
            "com.sport24.android.data", Context.MODE_PRIVATE
        )

        val closeNumber = data.getInt("com.sport24.android.data.rate_me_close_number", 0)
        val lastCloseTimestamp = data.getLong("com.sport24.android.data.rate_me_close_timestamp", 0)

        // Both conditions must hold: fewer than 2 closes, and at least 10 days since the last
        // close. Example: one close 3 days ago gives false, while the same close 10 days ago gives
        // true. After a second close this returns false for good. With nothing stored, the
        // defaults of 0 and 0 give true.
        return if (closeNumber < 2 && lastCloseTimestamp + TimeUnit.DAYS.toMillis(10) <= System.currentTimeMillis()) {
            true
        } else {
            false
        }
    }

    private fun isMinimumRequirementMet(context: Context?): Boolean {
        if (context == null) {
            return false
        }

        val data = context.getSharedPreferences(
            "com.sport24.android.data", Context.MODE_PRIVATE
        )

        // The counter must be at least 1; while the key is absent, the default of 0 keeps the
        // widget hidden.
        return data.getInt("com.sport24.android.data.rate_me_minimum_requirement_number", 0) >= 1
    }

    private fun isVotingNotBlockingDisplaying(context: Context?): Boolean {
        if (context == null) {
            return false
        }

        val data = context.getSharedPreferences(
            "com.sport24.android.data", Context.MODE_PRIVATE
        )

        val voteNumber = data.getInt("com.sport24.android.data.rate_me_vote_number", 0)

        // A single recorded vote hides the widget permanently.
        return voteNumber < 1
    }

    /**
     * Each listener reads the context from view at click time. Not happy and neutral record the
     * vote and then open the pop-up in the matching variant. Happy records the vote and opens the
     * Play Store page of "com.sport24.android". Close only counts the close; it does not hide the
     * view itself.
     */
    fun formatView(view: View, popUpView: View, hpFragment: HPFragment?) {
        view.findViewById<View>(R.id.rate_me_close).setOnClickListener {
            StatsManager.handleStat(view.context, 5004, null)
            userClosedWidget(view.context)
        }
        view.findViewById<View>(R.id.rate_me_not_happy_clickable).setOnClickListener {
            sendFeedbackStat(view.context, NOT_HAPPY_STAT)
            userVoted(view.context)
            preparePopUp(popUpView, false, hpFragment)
        }
        view.findViewById<View>(R.id.rate_me_neutral_clickable).setOnClickListener {
            sendFeedbackStat(view.context, NEUTRAL_STAT)
            userVoted(view.context)
            preparePopUp(popUpView, true, hpFragment)
        }
        view.findViewById<View>(R.id.rate_me_happy_clickable).setOnClickListener {
            sendFeedbackStat(view.context, HAPPY_STAT)
            userVoted(view.context)
            UtilsBase.openGooglePlay(view.context, "com.sport24.android")
        }
    }

    /**
     * The neutral flag picks the header, the option texts and the mail subjects from matching
     * resource sets.
     */
    private fun preparePopUp(layout: View, neutral: Boolean, fragment: HPFragment?) {
        layout.findViewById<View>(R.id.rate_me_pop_up_background).visibility = View.VISIBLE

        val headerId = if (neutral) {
            R.string.hp_rate_me_neutral_header
        } else {
            R.string.hp_rate_me_not_happy_header
        }
        val itemsId = if (neutral) {
            R.array.hp_rate_me_neutral_options
        } else {
            R.array.hp_rate_me_not_happy_options
        }
        val subjectsId = if (neutral) {
            R.array.hp_rate_me_neutral_mail_subjects
        } else {
            R.array.hp_rate_me_not_happy_mail_subjects
        }

        layout.findViewById<TextView>(R.id.rate_me_pop_up_header).setText(headerId)

        val itemsContainer = layout.findViewById<ViewGroup>(R.id.rate_me_pop_up_items)
        // Removing the old rows keeps items from piling up when the pop-up is opened more than
        // once.
        itemsContainer.removeAllViews()
        val inflater = LayoutInflater.from(layout.context)
        val items = layout.resources.getStringArray(itemsId)
        for (itemIndex in items.indices) {
            val item = items[itemIndex]
            val feedbackItem = inflater.inflate(
                R.layout.view_rate_me_single_feedback_item,
                itemsContainer,
                false
            )
            feedbackItem.findViewById<TextView>(R.id.text).text = item
            // itemIndex is captured per row and later used to pick the subject at the same
            // position. The options and subjects arrays must therefore share order, and the
            // subjects array needs at least as many entries.
            feedbackItem.findViewById<View>(R.id.clickable).setOnClickListener {
                sendFeedbackSubjectMail(layout, subjectsId, itemIndex, fragment, neutral)
            }
            itemsContainer.addView(feedbackItem)
        }

        // Closing the pop-up only hides its background layer; nothing is recorded.
        layout.findViewById<View>(R.id.rate_me_pop_up_close).setOnClickListener {
            layout.findViewById<View>(R.id.rate_me_pop_up_background).visibility = View.GONE
        }
    }

    private fun sendFeedbackSubjectMail(layout: View, subjectsId: Int, itemIndex: Int, fragment: HPFragment?, neutral: Boolean) {
        val params = HashMap<String, Any>()
        params["value"] = if (neutral) {
            NEUTRAL_STAT
        } else {
            NOT_HAPPY_STAT
        }
        StatsManager.handleStat(layout.context, 5003, params)

        val items = layout.resources.getStringArray(subjectsId)
        val title = layout.resources.getString(R.string.help_app_name)
        // The subject template at itemIndex is formatted with the app name as its argument. For
        // example, a template "Problem in %s" gets the help_app_name string inserted.
        val text = String.format(items[itemIndex], title)

        UtilsBase.sendContactMail(layout.context, text, null)

        layout.findViewById<View>(R.id.rate_me_pop_up_background).visibility = View.GONE
        // The toast is only queued on the fragment for its next start; with a null fragment
        // nothing is shown.
        fragment?.fragmentShouldDisplayToastOnStart(layout.resources.getString(R.string.hp_rate_me_feedback_sent))
    }

    private fun sendFeedbackStat(context: Context?, stat: String) {
        val params = HashMap<String, Any>()
        params["value"] = stat
        StatsManager.handleStat(context, 5002, params)
    }

    private fun userClosedWidget(context: Context?) {
        if (context == null) {
            return
        }

        val data = context.getSharedPreferences(
            "com.sport24.android.data", Context.MODE_PRIVATE
        )

        // Increments the close count and stores the time and version in one apply;
        // isClosingNotBlockingDisplaying reads these to enforce the two-close and ten-day rules.
        val closeNumber = data.getInt("com.sport24.android.data.rate_me_close_number", 0)
        data.edit()
            .putInt("com.sport24.android.data.rate_me_close_number", closeNumber + 1)
            .putLong("com.sport24.android.data.rate_me_close_timestamp", System.currentTimeMillis())
            .putString("com.sport24.android.data.rate_me_close_build_version_name", CommonsBase.VERSION_NAME)
            .apply()

        // Notifies observers of the main home-page section URI, where the widget's visibility can
        // be computed again.
        context.contentResolver.notifyChange(
            ArticleDatabaseContract.SectionEntry.buildSectionCategory(
                GraphQLCategories.MAIN_HP
            ), null
        )
    }

    private fun userVoted(context: Context?) {
        if (context == null) {
            return
        }

        val data = context.getSharedPreferences(
            "com.sport24.android.data", Context.MODE_PRIVATE
        )

        // The vote count stored here is what isVotingNotBlockingDisplaying compares against 1.
        val voteNumber = data.getInt("com.sport24.android.data.rate_me_vote_number", 0)
        data.edit()
            .putInt("com.sport24.android.data.rate_me_vote_number", voteNumber + 1)
            .putLong("com.sport24.android.data.rate_me_vote_timestamp", System.currentTimeMillis())
            .putString("com.sport24.android.data.rate_me_vote_build_version_name", CommonsBase.VERSION_NAME)
            .apply()

        context.contentResolver.notifyChange(
            ArticleDatabaseContract.SectionEntry.buildSectionCategory(
                GraphQLCategories.MAIN_HP
            ), null
        )
    }

    fun userHasSeenWidget(context: Context?) {
        // The stat is reported on every call, even with a null context.
        StatsManager.handleStat(context, 5001, null)

        if (!wasSeeingWidgetTimestampSet) {
            // The flag is set before the null check, so a call with a null context still uses up
            // this session's single write.
            wasSeeingWidgetTimestampSet = true

            if (context == null) {
                return
            }

            val data = context.getSharedPreferences(
                "com.sport24.android.data", Context.MODE_PRIVATE
            ) ?: return

            data.edit()?.putLong(
                "com.sport24.android.data.rate_me_last_seeing_timestamp",
                System.currentTimeMillis()
            )?.apply()
        }
    }

    /**
     * Call when a new visibility decision is wanted: the next canShowRateMe reads the last-seen
     * timestamp again, and the next userHasSeenWidget writes a fresh one.
     */
    fun resetVisibilityInfo() {
        wasVisibilityBasingOnLastSeenDefined = false
        wasSeeingWidgetTimestampSet = false
    }
}
