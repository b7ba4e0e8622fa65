/*
 * Searches teams by name as the user types and lists matches in the same row layout used for team
 * selection. Each edit cancels any pending search; once the text reaches
 * SEARCH_MINIMAL_CHARACTERS, a search is posted to run one second later, and shorter text clears
 * the list. When that delayed runnable fires it clears the list and starts or restarts a
 * CursorLoader. onCreateLoader builds a case-insensitive substring query from the current text.
 * The isSearchValid check gates both the runnable and onCreateLoader, and no loader is started
 * until the first valid input. The keyboard is shown when the activity is created and hidden in
 * onStop.
 */
package fr.fentefen.lefigarov3.ui.fragments.livescore.teams

import android.database.Cursor
import android.os.Bundle
import android.os.Handler
import android.widget.EditText
import androidx.loader.app.LoaderManager
import androidx.loader.content.CursorLoader
import androidx.loader.content.Loader
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import fr.fentefen.lefigarov3.LivescoreCommons
import fr.fentefen.lefigarov3.data.LivescoreDatabaseContract
import fr.fentefen.lefigarov3.data.model.livescore.Team
import fr.fentefen.lefigarov3.data.model.livescore.helper.TeamSelectedAdapterItem
import fr.fentefen.lefigarov3.data.stats.StatsManager
import fr.fentefen.lefigarov3.ui.fragments.BaseFragment
import fr.fentefen.lefigarov3.ui.fragments.adapters.TeamsSelectAdapter
import fr.fentefen.lefigarov3.utils.UtilsLowerBase
import fr.fentefen.livescore.R
import java.util.Locale

class TeamsSelectSearchFragment : BaseFragment(), LoaderManager.LoaderCallbacks<Cursor> {

    private var adapter: TeamsSelectAdapter? = null
    private var sentenceEditText: EditText? = null
    /**
     * A no-argument Handler binds to the looper of the thread that constructs the fragment, so
     * posted searches run on that thread.
     */
    private val inputHandler = Handler()
    private val inputRunnable = Runnable {
        // The text or view may have changed during the one-second delay, so validity is checked
        // again when the runnable fires.
        if (!isSearchValid) return@Runnable
        // Old results are removed before the new query runs, so they never appear under the new
        // text.
        clearItems()
        restartLoader()
    }

    override fun populateArguments(args: Bundle?) {
    }

    override fun saveState(outState: Bundle?) {

    }

    override fun restoreState(savedInstanceState: Bundle?) {
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        showKeyboard()
        sentenceEditText?.requestFocus()

        val recyclerView = view?.findViewById<RecyclerView>(R.id.recycler)
        recyclerView?.layoutManager = LinearLayoutManager(activity)

        adapter = TeamsSelectAdapter(true)
        recyclerView?.adapter = adapter
    }

    public override fun onCreateView(inflater: android.view.LayoutInflater, container: android.view.ViewGroup?, savedInstanceState: Bundle?): android.view.View? {
        val view = inflater.inflate(R.layout.fragment_teams_search, container, false)
        view.findViewById<android.view.View>(R.id.back).setOnClickListener { activity?.onBackPressed() }
        sentenceEditText = view.findViewById(R.id.search_edit_text)
        sentenceEditText?.requestFocus()
        sentenceEditText?.addTextChangedListener(object : android.text.TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: android.text.Editable) {
                // Dropping the pending runnable debounces typing: "par" then "pari" within a
                // second gives a single query for "pari".
                inputHandler.removeCallbacks(inputRunnable)
                if (s.toString().length >= SEARCH_MINIMAL_CHARACTERS) {
                    inputHandler.postDelayed(inputRunnable, 1000L)
                } else {
                    // Any pending search was just cancelled, so short text leaves an empty list
                    // with no query in flight.
                    clearItems()
                }
            }
        })
        return view
    }

    override fun onStart() {
        super.onStart()
        StatsManager.handleStat(activity, 10014, null)
    }

    override fun onStop() {
        super.onStop()
        // Hides the keyboard when the fragment stops, so it does not stay open once the fragment
        // is no longer visible.
        hideKeyboard()
    }

    override fun onLoadFinished(loader: Loader<Cursor>, cursor: Cursor?) {
        if (loader.id != loaderId) return
        if (cursor == null || cursor.isClosed) return

        val teamsList = ArrayList<Team>()

        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast) {
                teamsList.add(Team.newInstance(UtilsLowerBase.getHashtable(cursor)))
                cursor.moveToNext()
            }
        }

        val finalList = ArrayList<TeamSelectedAdapterItem>()
        // Results are packed into untitled rows of TEAM_VIEW_IDS.size teams each, with no section
        // headers.
        teamsList.forEachIndexed { index, team ->
            if (index % TeamsSelectAdapter.TEAM_VIEW_IDS.size == 0) finalList.add(TeamSelectedAdapterItem(null, ArrayList()))
            finalList[finalList.size - 1].teams.add(team)

        }

        adapter?.updateItems(finalList)
    }

    override fun onLoaderReset(loader: Loader<Cursor>) {
    }

    private val loaderId: Int
        get() = LivescoreCommons.LOADER_TEAM_SEARCH

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onCreateLoader(id: Int, args: Bundle?): Loader<Cursor> {
        if (id != loaderId || !isSearchValid) return null!!
        // Matches lower(name) against the lowercased text wrapped in %, so "PSG" becomes "%psg%",
        // with results sorted by position_order.
        return CursorLoader(requireContext(), LivescoreDatabaseContract.TeamEntry.CONTENT_URI, TeamsSelectAdapter.SELECTION_FIELDS,
                "lower(name) LIKE ? ",
                arrayOf("%" + sentenceEditText?.text?.toString()?.lowercase(Locale.getDefault()) + "%"),
                "position_order")
    }

    private fun clearItems() {
        // An empty list clears every row in the adapter.
        adapter?.updateItems(ArrayList<TeamSelectedAdapterItem>())
    }

    private val isSearchValid: Boolean
        get() = view != null && sentenceEditText != null && sentenceEditText!!.text.toString().length >= SEARCH_MINIMAL_CHARACTERS

    private fun restartLoader() {
        // A loader already exists after the first search; initLoader would reuse it with its old
        // query, so restartLoader is needed to read the current text.
        if (LoaderManager.getInstance(this).getLoader<Cursor>(loaderId) != null) {
            LoaderManager.getInstance(this).restartLoader(loaderId, null, this)
        } else {
            LoaderManager.getInstance(this).initLoader(loaderId, null, this)
        }
    }

    private fun showKeyboard() {
        val imm = activity?.getSystemService(android.content.Context.INPUT_METHOD_SERVICE) as android.view.inputmethod.InputMethodManager
        // SHOW_IMPLICIT asks for the soft keyboard as a non-explicit request on the search field.
        imm.showSoftInput(sentenceEditText, android.view.inputmethod.InputMethodManager.SHOW_IMPLICIT)
    }

    private fun hideKeyboard() {
        val inputManager = activity?.getSystemService(android.content.Context.INPUT_METHOD_SERVICE) as android.view.inputmethod.InputMethodManager
        inputManager.hideSoftInputFromWindow(sentenceEditText?.windowToken, android.view.inputmethod.InputMethodManager.HIDE_NOT_ALWAYS)
    }

    companion object {
        /**
         * With 3, typing "ps" clears the list and "psg" schedules a search.
         */
        private const val SEARCH_MINIMAL_CHARACTERS = 3

        fun newInstance(): TeamsSelectSearchFragment {
            return TeamsSelectSearchFragment()
        }
    }
}
