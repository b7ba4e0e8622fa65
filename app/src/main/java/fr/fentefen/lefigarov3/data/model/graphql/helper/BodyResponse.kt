package fr.fentefen.lefigarov3.data.model.graphql.helper

import fr.fentefen.lefigarov3.data.model.graphql.BodyItem

class BodyResponse(val bodyParts: List<BodyItem>?)
