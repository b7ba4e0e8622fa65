package fr.fentefen.lefigarov3.data.model.graphql

/**
 * The running timer of a recipe's step, stored as JSON under the settings key
 * com.sport24.android.settings.recipe_timer: id is the recipe article's.
 */
class RecipeTimer(val id: String, val url: String, val title: String, val step: String?)
