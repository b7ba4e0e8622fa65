/*
 * Holds the list of Author records an authors query returns.
 */
package fr.fentefen.lefigarov3.data.model.graphql.helper

import fr.fentefen.lefigarov3.data.model.graphql.Author

class AuthorsMigrationResponse(val authors: List<Author>)
