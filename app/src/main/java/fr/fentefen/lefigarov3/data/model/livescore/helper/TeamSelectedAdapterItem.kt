/*
 * Holds an optional header string together with a list of Team objects.
 */
package fr.fentefen.lefigarov3.data.model.livescore.helper

import fr.fentefen.lefigarov3.data.model.livescore.Team

class TeamSelectedAdapterItem(val header: String?, val teams: ArrayList<Team>)
