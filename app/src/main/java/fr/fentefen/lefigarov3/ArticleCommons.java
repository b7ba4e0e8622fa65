package fr.fentefen.lefigarov3;

import fr.fentefen.lefigarov3.data.model.SectionInfo;
import fr.fentefen.lefigarov3.data.model.graphql.Event;
import fr.fentefen.lefigarov3.data.model.tags.TagFamily;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * State of the news half of the app.
 */
public class ArticleCommons extends CommonsBase {
    public static final boolean CAN_SHOW_RATE_ME = true;

    /**
     * Sections downloaded in this session, by category id; the workers fill it.
     */
    public static Map<Long, SectionInfo> sSectionInfo = new ConcurrentHashMap<>();
    /**
     * Events of the configuration that are still to come, by push topic.
     */
    public static Map<String, Event> sEvents = new HashMap<>();
    /**
     * The hot tags by family, as last downloaded.
     */
    public static List<TagFamily> sTagsFamily;
}
