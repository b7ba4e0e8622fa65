/*
 * Plain id and name pair for one author, both declared non-null.
 */
package fr.fentefen.lefigarov3.data.model.graphql

class Author(val id: String, val name: String)
