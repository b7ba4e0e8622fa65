/*
 * Shows the user's selected teams followed by suggested teams grouped by competition, read from
 * the teams content provider through a CursorLoader. onCreateView inflates the layout and wires
 * the back and search buttons. onActivityCreated attaches the adapter to the RecyclerView and
 * starts the loader. onCreateLoader queries every team with a positive suggested or selected
 * order. onLoadFinished splits those rows into selected teams and per-competition suggestions,
 * then flattens them into titled header items and fixed-size row items that replace the adapter
 * contents.
 */
package fr.fentefen.lefigarov3.ui.fragments.livescore.teams

import android.database.Cursor
import android.os.Bundle
import androidx.loader.app.LoaderManager
import androidx.loader.content.CursorLoader
import androidx.loader.content.Loader
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import fr.fentefen.lefigarov3.LivescoreCommons
import fr.fentefen.lefigarov3.data.LivescoreDatabaseContract
import fr.fentefen.lefigarov3.data.model.livescore.Competition
import fr.fentefen.lefigarov3.data.model.livescore.Team
import fr.fentefen.lefigarov3.data.model.livescore.helper.TeamSelectedAdapterItem
import fr.fentefen.lefigarov3.data.model.livescore.helper.TeamSelectedComparator
import fr.fentefen.lefigarov3.data.stats.StatsManager
import fr.fentefen.lefigarov3.ui.fragments.BaseFragment
import fr.fentefen.lefigarov3.ui.fragments.adapters.TeamsSelectAdapter
import fr.fentefen.lefigarov3.utils.UtilsLowerBase
import fr.fentefen.livescore.R

class TeamsModifyFragment : BaseFragment(), LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * Stays null until onActivityCreated; the load callback uses a safe call, so a result that
     * arrives earlier is dropped rather than shown.
     */
    private var adapter: TeamsSelectAdapter? = null

    override fun populateArguments(args: Bundle?) {
    }

    override fun saveState(outState: Bundle?) {
    }

    override fun restoreState(savedInstanceState: Bundle?) {
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        val recyclerView = view?.findViewById<RecyclerView>(R.id.recycler)
        recyclerView?.layoutManager = LinearLayoutManager(activity)

        adapter = TeamsSelectAdapter(true)
        recyclerView?.adapter = adapter

        // initLoader reuses a loader that already exists under this id, so returning to this
        // fragment delivers the existing cursor instead of always querying again.
        LoaderManager.getInstance(this).initLoader(loaderId, null, this)
    }

    public override fun onCreateView(inflater: android.view.LayoutInflater, container: android.view.ViewGroup?, savedInstanceState: Bundle?): android.view.View? {
        val view = inflater.inflate(R.layout.fragment_teams_modify, container, false)
        view.findViewById<android.view.View>(R.id.back).setOnClickListener {
            activity?.onBackPressed()
        }
        // Search replaces this fragment in the same container and is pushed on the back stack, so
        // back from search returns here; commitAllowingStateLoss lets the transaction run even
        // after state is saved, at the cost of possibly losing it.
        view.findViewById<android.view.View>(R.id.livescore_teams_search).setOnClickListener {
            val ft = requireActivity().supportFragmentManager.beginTransaction()
            ft.replace(R.id.fragment_container, TeamsSelectSearchFragment.newInstance())
            ft.addToBackStack(null)
            ft.commitAllowingStateLoss()
        }
        return view
    }

    override fun onStart() {
        super.onStart()
        StatsManager.handleStat(activity, 10013, null)
    }

    override fun onLoadFinished(loader: Loader<Cursor>, cursor: Cursor?) {
        if (loader.id != loaderId) return
        if (cursor == null || cursor.isClosed) return

        val yourTeamsList = ArrayList<Team>()
        // Pre-filled with an empty list for every competition type except UNDEFINED, keyed by
        // competitionName; a missing key later means the team is skipped.
        val yourSuggestedTeamsList = HashMap<String, ArrayList<Team>>()
        for (competitionType in Competition.TYPE.values()) {
            if (competitionType != Competition.TYPE.UNDEFINED) {
                yourSuggestedTeamsList[competitionType.competitionName] = ArrayList()
            }
        }

        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast) {
                val team = Team.newInstance(UtilsLowerBase.getHashtable(cursor))
                val competitionId = team.competitionId
                // A team is kept only when its competitionId equals one of the competitionName
                // keys; every other row, whichever list it would join, is ignored.
                if (yourSuggestedTeamsList[competitionId] != null) {
                    // A positive selectedOrder puts the team in the user's own teams even if it
                    // also has a suggested order; only the remaining teams become suggestions.
                    if (team.selectedOrder > 0) yourTeamsList.add(team) else yourSuggestedTeamsList[competitionId]?.add(team)
                }
                cursor.moveToNext()
            }
        }

        val finalList = ArrayList<TeamSelectedAdapterItem>()

        // Add your teams
        if (yourTeamsList.isNotEmpty()) {
            // The info view appears only when the user has no selected teams.
            view?.findViewById<android.view.View>(R.id.livescore_teams_select_info)?.visibility = android.view.View.GONE
            // The cursor is ordered by suggested_order first, so selected teams are re-sorted with
            // TeamSelectedComparator before display.
            java.util.Collections.sort(yourTeamsList, TeamSelectedComparator())
            // A header is an item with a title and an empty team list; the items that follow carry
            // the teams.
            finalList.add(TeamSelectedAdapterItem(getString(R.string.livescore_select_teams_your_teams), ArrayList()))
            yourTeamsList.forEachIndexed { index, team ->
                if (index % TeamsSelectAdapter.TEAM_VIEW_IDS.size == 0) finalList.add(TeamSelectedAdapterItem(null, ArrayList()))
                finalList[finalList.size - 1].teams.add(team)
            }
        } else {
            view?.findViewById<android.view.View>(R.id.livescore_teams_select_info)?.visibility = android.view.View.VISIBLE
        }

        // Add suggested teams
        for (competitionType in Competition.TYPE.values()) {
            if (competitionType != Competition.TYPE.UNDEFINED) {
                val competitionTeams = yourSuggestedTeamsList[competitionType.competitionName]
                if (!competitionTeams.isNullOrEmpty()) {
                    finalList.add(TeamSelectedAdapterItem(getString(R.string.livescore_select_teams_your_suggestion, competitionType.competitionName), ArrayList()))
                    yourSuggestedTeamsList[competitionType.competitionName]!!.forEachIndexed { index, team ->
                        if (index % TeamsSelectAdapter.TEAM_VIEW_IDS.size == 0) finalList.add(TeamSelectedAdapterItem(null, ArrayList()))
                        finalList[finalList.size - 1].teams.add(team)
                    }
                }
            }
        }

        // The whole list is replaced on each load, so each section is rebuilt from the new cursor.
        adapter?.updateItems(finalList)
    }

    override fun onLoaderReset(loader: Loader<Cursor>) {
    }

    private val loaderId: Int
        get() = LivescoreCommons.LOADER_TEAMS

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onCreateLoader(id: Int, args: Bundle?): Loader<Cursor> {
        if (id != loaderId) return null!!
        // Queries only teams that are selected or suggested, sorted by suggested then selected
        // order.
        return CursorLoader(requireContext(), LivescoreDatabaseContract.TeamEntry.CONTENT_URI, TeamsSelectAdapter.SELECTION_FIELDS,
                "suggested_order > 0 OR selected_order > 0",
                null,
                "suggested_order, selected_order")
    }

    companion object {
        fun newInstance(): TeamsModifyFragment {
            return TeamsModifyFragment()
        }
    }
}
