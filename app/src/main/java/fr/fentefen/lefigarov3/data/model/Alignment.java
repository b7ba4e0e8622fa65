/*
 * Maps each layout keyword the web services send to an android.view.Gravity flag: getName gives
 * the keyword and getValue the flag, e.g. CENTER_VERTICAL pairs "center_vertical" with
 * Gravity.CENTER_VERTICAL.
 */
package fr.fentefen.lefigarov3.data.model;

import android.view.Gravity;

/**
 * Alignment names as the web services write them, with their gravity flags.
 */
public enum Alignment {
    LEFT("left", Gravity.LEFT), RIGHT("right", Gravity.RIGHT), CENTER("center", Gravity.CENTER),
    CENTER_HORIZONTAL("center_horizontal", Gravity.CENTER_HORIZONTAL), CENTER_VERTICAL("center_vertical", Gravity.CENTER_VERTICAL),
    TOP("top", Gravity.TOP), BOTTOM("bottom", Gravity.BOTTOM);

    /**
     * Lowercase keyword, distinct from the constant's name(), which is uppercase.
     */
    private final String name;
    private final int value;

    Alignment(String name, int value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public int getValue() {
        return value;
    }
}
