package fr.fentefen.lefigarov3.data.model.graphql;

import fr.fentefen.lefigarov3.utils.UtilsBase;

/**
 * A news resource of the GraphQL API.
 */
public class Article {

    public enum TYPE {
        ARTICLE, FLASH
    }

    private TYPE type;
    private String title;
    private String label;
    private String mainLabel;

    public TYPE getType() {
        return type != null ? type : TYPE.ARTICLE;
    }

    public String getLabel() {
        return label;
    }

    public String getMainLabel() {
        return mainLabel;
    }

    /**
     * The title as stats name it: see UtilsBase.normalizeString.
     */
    public String getNormalizedTitle() {
        return UtilsBase.normalizeString(title);
    }
}
