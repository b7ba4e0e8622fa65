/*
 * Shows teams as a list of competition header rows and team rows holding up to three team cells
 * each. The caller hands over a prebuilt list through updateItems, and getItemViewType decides per
 * item whether it is a header or a team row. onCreateViewHolder inflates the matching layout.
 * onBindViewHolder fills each cell of a team row from its Team. The isSelectable flag, fixed at
 * construction, decides whether radios are shown and what a click does: a click either toggles the
 * team's selection in the database and logs a stat, or opens the team's screen.
 */
package fr.fentefen.lefigarov3.ui.fragments.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import fr.fentefen.lefigarov3.data.LivescoreDatabaseService
import fr.fentefen.lefigarov3.data.model.livescore.Team
import fr.fentefen.lefigarov3.data.model.livescore.helper.TeamSelectedAdapterItem
import fr.fentefen.lefigarov3.data.stats.StatsManager
import fr.fentefen.lefigarov3.utils.LivescoreActivityHelper
import fr.fentefen.lefigarov3.utils.UtilsBase
import fr.fentefen.livescore.R

import org.apache.commons.lang3.StringUtils

class TeamsSelectAdapter(private val isSelectable: Boolean) : RecyclerView.Adapter<TeamsSelectAdapter.ViewHolder>() {
    /**
     * Backing list; it is only ever replaced as a whole by updateItems, never edited item by item.
     */
    private val items = ArrayList<TeamSelectedAdapterItem>()


    fun updateItems(newItems: List<TeamSelectedAdapterItem>) {
        items.clear()
        items.addAll(newItems)
        // With no diff between the old and new lists, every row is redrawn.
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        when (getItemViewType(position)) {
            CARD_TYPE_HEADER -> holder.itemView.findViewById<TextView>(R.id.header).text = items[position].header

            // A team row has three fixed slots. Slots past the item's team count are set
            // INVISIBLE, so they keep their space and the filled cells stay in their columns; for
            // example, a row with one team shows team_1 and hides team_2 and team_3.
            CARD_TYPE_ITEMS -> for (i in TEAM_VIEW_IDS.indices) {
                if (items[position].teams.size > i) {
                    holder.itemView.findViewById<View>(TEAM_VIEW_IDS[i]).visibility = View.VISIBLE
                    proceedWithSingleTeam(holder.itemView.findViewById(TEAM_VIEW_IDS[i]), items[position].teams[i])
                } else {
                    holder.itemView.findViewById<View>(TEAM_VIEW_IDS[i]).visibility = View.INVISIBLE
                }
            }
        }
    }

    private fun proceedWithSingleTeam(view: View, team: Team) {
        val name = view.findViewById<TextView>(R.id.name)
        name.text = team.name

        val competition = view.findViewById<TextView>(R.id.competition)
        competition.text = StringUtils.capitalize(team.competitionId)

        UtilsBase.setImage(view.findViewById(R.id.gfx), team.logo, false)

        // A team counts as selected only when selectedOrder is above zero.
        if (isSelectable) {
            view.findViewById<View>(R.id.radio).isSelected = team.selectedOrder > 0
            view.findViewById<View>(R.id.main_view).isSelected = team.selectedOrder > 0
        }

        view.findViewById<View>(R.id.clickable).setOnClickListener {
            if (isSelectable) {
                val params = HashMap<String, Any>()
                params["value"] = team.name
                // The flag is true when the team is currently unselected, and the same value goes
                // to setSelectedTeam, so each click flips the team's state.
                params["is_subsribe"] = team.selectedOrder <= 0
                StatsManager.handleStat(view.context, 10015, params)

                LivescoreDatabaseService.setSelectedTeam(view.context, team.id, team.selectedOrder <= 0)
            } else {
                LivescoreActivityHelper.openTeamActivity(view.context, team.competitionId, team.id)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        if (viewType == CARD_TYPE_HEADER) {
            return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.view_livescore_team_selected_header, parent, false))
        } else {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.view_livescore_team_selected_line, parent, false)

            // isSelectable cannot change for this adapter, so the radios are hidden once at
            // inflation rather than on every bind.
            if (!isSelectable) {
                for (teamViewId in TEAM_VIEW_IDS) {
                    view.findViewById<View>(teamViewId).findViewById<View>(R.id.radio).visibility = View.GONE
                }
            }

            return ViewHolder(view)
        }
    }


    override fun getItemCount() = items.size

    /**
     * A null or empty header marks a team row; any other text makes the item a header.
     */
    override fun getItemViewType(position: Int): Int {
        val header = items[position].header
        return if (!header.isNullOrEmpty()) {
            CARD_TYPE_HEADER
        } else CARD_TYPE_ITEMS
    }

    companion object {
        private const val CARD_TYPE_HEADER = 1
        private const val CARD_TYPE_ITEMS = 2

        val TEAM_VIEW_IDS = arrayOf(R.id.team_1, R.id.team_2, R.id.team_3)
        /**
         * Column projection that SelectedTeamsFragment passes to its CursorLoader.
         */
        val SELECTION_FIELDS = arrayOf("_id", "name", "selected_order", "logo", "competition_id")
    }


    class ViewHolder(v: View) : RecyclerView.ViewHolder(v)
}
