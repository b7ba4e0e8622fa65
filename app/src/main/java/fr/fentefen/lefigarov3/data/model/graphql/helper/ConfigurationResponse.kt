package fr.fentefen.lefigarov3.data.model.graphql.helper

import fr.fentefen.lefigarov3.data.model.graphql.Category
import fr.fentefen.lefigarov3.data.model.graphql.Event

/**
 * The news configuration: sections, default ranking types, video policy keys and sport events.
 */
class ConfigurationResponse(
    val policyKeys: Map<String, String>?,
    val sections: MutableList<Category>?,
    val rankingTypes: RankingTypes?,
    val events: List<Event>?
) {
    class RankingTypes(val defaultTopicRankingType: String, val defaultSectionRankingType: String)
}
