package fr.fentefen.lefigarov3;

/**
 * Constants of the phone app as a whole.
 */
public class Commons extends ArticleCommons {
    /**
     * "HomeLanding" user property of each home page, the "à la une" first.
     */
    public static final String[] HP_USER_PROPERTY = new String[]{"a_la_une", "ma_une"};
}
