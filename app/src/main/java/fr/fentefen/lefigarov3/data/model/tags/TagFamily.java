package fr.fentefen.lefigarov3.data.model.tags;

import java.util.List;

/**
 * A group of hot tags, as hottags.json lists them.
 */
public class TagFamily {
    private List<Tag> tags;

    public List<Tag> getTags() {
        return tags;
    }
}
