/*
 * Empty final class with no members, state or behavior.
 */
package fr.fentefen.lefigarov3;

public final class PlaceholderMarker {
}
