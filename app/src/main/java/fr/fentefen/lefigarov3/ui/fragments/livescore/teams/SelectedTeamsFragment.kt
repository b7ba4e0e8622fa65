/*
 * Lists the user's selected teams, grouped by competition, in a read-only view. onActivityCreated
 * attaches a non-selectable TeamsSelectAdapter and starts a CursorLoader. onLoadFinished turns the
 * cursor rows into header and team-row items, pushes them to the adapter and switches between the
 * list and the empty state. The modify button replaces this fragment with TeamsModifyFragment on
 * the back stack. An app bar offset listener keeps the pop-up moving with the collapsing bar.
 */
package fr.fentefen.lefigarov3.ui.fragments.livescore.teams

import android.database.Cursor
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.loader.app.LoaderManager
import androidx.loader.content.CursorLoader
import androidx.loader.content.Loader
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.appbar.AppBarLayout

import fr.fentefen.lefigarov3.LivescoreCommons
import fr.fentefen.lefigarov3.data.LivescoreDatabaseContract
import fr.fentefen.lefigarov3.data.model.livescore.Competition
import fr.fentefen.lefigarov3.data.model.livescore.Team
import fr.fentefen.lefigarov3.data.model.livescore.helper.TeamSelectedAdapterItem
import fr.fentefen.lefigarov3.data.stats.StatsManager
import fr.fentefen.lefigarov3.ui.fragments.BaseFragment
import fr.fentefen.lefigarov3.ui.fragments.adapters.TeamsSelectAdapter
import fr.fentefen.lefigarov3.utils.UtilsLowerBase
import fr.fentefen.livescore.R

import org.apache.commons.lang3.StringUtils

class SelectedTeamsFragment : BaseFragment(), LoaderManager.LoaderCallbacks<Cursor> {
    private var adapter: TeamsSelectAdapter? = null
    private var mOriginalPopUpMargin: Int = 0

    private val loaderId: Int
        get() = LivescoreCommons.LOADER_TEAM_SELECTED

    private fun setVisibility(areThereItems: Boolean) {
        // When there are no items, the pop-up and the empty view are both shown; when there are
        // items, both are hidden.
        view?.findViewById<View>(R.id.team_modify_pop_up_layout)?.visibility = if (areThereItems) View.GONE else View.VISIBLE
        view?.findViewById<View>(R.id.team_selection_empty)?.visibility = if (!areThereItems) View.VISIBLE else View.GONE
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        val recycler = view?.findViewById<RecyclerView>(R.id.recycler)
        recycler?.layoutManager = LinearLayoutManager(activity)

        adapter = TeamsSelectAdapter(false)
        recycler?.adapter = adapter

        // The loader starts only after the adapter is attached, so onLoadFinished always finds a
        // non-null adapter to update.
        LoaderManager.getInstance(this).initLoader(loaderId, null, this)
    }

    override fun populateArguments(args: Bundle?) {}

    override fun saveState(outState: Bundle?) {}

    override fun restoreState(savedInstanceState: Bundle?) {}

    override fun onCreateLoader(id: Int, args: Bundle?): Loader<Cursor> = when (id) {
        // Fetches only selected teams, sorted by ascending selected_order, so teams within each
        // competition keep the order in which they were picked.
        loaderId -> CursorLoader(requireContext(), LivescoreDatabaseContract.TeamEntry.CONTENT_URI,
                TeamsSelectAdapter.SELECTION_FIELDS,
                "selected_order > 0", null,
                "selected_order")
        else -> null!!
    }

    override fun onLoaderReset(loader: Loader<Cursor>) {}

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_selected_teams, container, false)

        view.findViewById<View>(R.id.back).setOnClickListener { activity?.onBackPressed() }

        view.findViewById<View>(R.id.modify).setOnClickListener {
            val transaction = requireActivity().supportFragmentManager.beginTransaction()
            transaction.replace(R.id.fragment_container, TeamsModifyFragment.newInstance())
            transaction.addToBackStack(null)
            // This commit still goes through if it runs after the activity has saved its state.
            transaction.commitAllowingStateLoss()
        }

        // The base margin is read once here and used as the anchor that each offset change adds
        // to.
        mOriginalPopUpMargin = resources.getDimensionPixelSize(R.dimen.activity_double_and_half_margin)
        view.findViewById<TextView>(R.id.pop_up_text).setText(R.string.livescore_select_teams_empty_pop_up)

        view.findViewById<AppBarLayout>(R.id.app_bar_layout).addOnOffsetChangedListener { appBarLayout, verticalOffset ->
            val popUpView = view.findViewById<View>(R.id.team_modify_pop_up_layout)
            val popUpLayoutParams = popUpView?.layoutParams as ViewGroup.MarginLayoutParams
            // verticalOffset is zero when the bar is expanded and negative as it collapses, so the
            // pop-up rises with it; a 100px margin with an offset of -40 gives a topMargin of 60.
            popUpLayoutParams.topMargin = mOriginalPopUpMargin + verticalOffset
            view.findViewById<View>(R.id.team_modify_pop_up_layout)!!.requestLayout()
        }

        return view
    }


    override fun onStart() {
        super.onStart()
        StatsManager.handleStat(activity, 10012, null)
    }

    override fun onLoadFinished(loader: Loader<Cursor>, cursor: Cursor?) {
        if (loader.id == loaderId && cursor != null && !cursor.isClosed) {
            // The map is seeded with one empty list per defined competition name. A team whose
            // competitionId is not one of these keys is skipped at the check below.
            val teamByCompetition = HashMap<String, ArrayList<Team>>()
            for (type in Competition.TYPE.values()) {
                if (type != Competition.TYPE.UNDEFINED) {
                    teamByCompetition[type.competitionName] = ArrayList()
                }
            }

            run {
                // An empty cursor exits the block early and leaves every list empty.
                if (!cursor.moveToFirst()) return@run
                while (!cursor.isAfterLast) {
                    val team = Team.newInstance(UtilsLowerBase.getHashtable(cursor))

                    if (teamByCompetition[team.competitionId] != null) {
                        teamByCompetition[team.competitionId]?.add(team)
                    }

                    cursor.moveToNext()
                }
            }

            val list = ArrayList<TeamSelectedAdapterItem>()
            // Sections follow the enum's declaration order, not the order of the cursor rows.
            for (type in Competition.TYPE.values()) {
                if (type == Competition.TYPE.UNDEFINED) continue
                // The check `!= false` skips a competition both when its list is empty and when it
                // is missing (null).
                if (teamByCompetition[type.competitionName]?.isEmpty() != false) continue

                list.add(TeamSelectedAdapterItem(StringUtils.capitalize(type.competitionName), ArrayList()))
                // Teams are grouped into rows of TEAM_VIEW_IDS.size items
                for ((i, team) in teamByCompetition[type.competitionName]!!.withIndex()) {

                    // A new team row starts at indices 0, 3, 6 and so on. For example, five teams
                    // give a header, a row of three and a row of two.
                    if (i % TeamsSelectAdapter.TEAM_VIEW_IDS.size == 0) {
                        list.add(TeamSelectedAdapterItem(null, ArrayList()))
                    }

                    list[list.size - 1].teams.add(team)
                }
            }

            adapter?.updateItems(list)

            // The list is non-empty only when at least one competition had a team.
            setVisibility(list.size > 0)
        }
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {


        fun newInstance(): SelectedTeamsFragment {
            return SelectedTeamsFragment()
        }
    }
}
