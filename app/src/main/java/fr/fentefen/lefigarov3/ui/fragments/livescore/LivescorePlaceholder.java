/*
 * Empty final class with no members and nothing for other code to use.
 */
package fr.fentefen.lefigarov3.ui.fragments.livescore;

public final class LivescorePlaceholder {
}
