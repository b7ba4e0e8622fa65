package fr.fentefen.lefigarov3.data.model.graphql;

import android.content.ContentValues;
import android.database.Cursor;

import fr.fentefen.lefigarov3.CommonsLowerBase;
import fr.fentefen.lefigarov3.data.graphql.WearArticleBase;
import fr.fentefen.lefigarov3.utils.UtilsBase;

/**
 * A news resource of the GraphQL API. A row of the article table keeps it whole as JSON.
 */
public class Article {

    public enum TYPE {
        ARTICLE, FLASH
    }

    private String id;
    private String url;
    private TYPE type;
    private String title;
    private String subTitle;
    private String text;
    private String image;
    private String label;
    private String mainLabel;
    private long dateCreated;

    public static Article newInstance(Cursor cursor) {
        return CommonsLowerBase.sGson.fromJson(cursor.getString(cursor.getColumnIndexOrThrow("json_data")), Article.class);
    }

    public String getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    public TYPE getType() {
        return type != null ? type : TYPE.ARTICLE;
    }

    public String getTitle() {
        return title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public String getText() {
        return text;
    }

    public String getImage() {
        return image;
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

    /**
     * The columns of its row; the favourite and reading state are left to their own updates.
     */
    public ContentValues getContentValues() {
        ContentValues values = new ContentValues();
        values.put("_id", id);
        values.put("type", getType().name());
        values.put("title", title != null ? title : "");
        values.put("sub_title", subTitle != null ? subTitle : "");
        values.put("url", url != null ? url : "");
        values.put("main_section", mainLabel != null ? mainLabel : "");
        values.put("json_data", CommonsLowerBase.sGson.toJson(this));
        return values;
    }

    /**
     * What the watch shows of it (WearSendUtils).
     */
    public WearArticleBase getWearArticleBase() {
        return new WearArticleBase(id, url, title, subTitle, image, text, dateCreated, false);
    }
}
