/*
 * Holds the User parsed from a sign-in answer; user may be null.
 */
package fr.fentefen.lefigarov3.data.model.agora.helper

import fr.fentefen.lefigarov3.data.model.graphql.User

class UserMeResponse(val user: User?)
