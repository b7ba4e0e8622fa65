package fr.fentefen.lefigarov3.data.model.tags;

import com.google.gson.annotations.SerializedName;

/**
 * A hot tag the user may follow: its shown name and its push topic.
 */
public class Tag {
    private String name;
    @SerializedName("topic_name")
    private String topicName;

    public String getName() {
        return name;
    }

    public String getTopicName() {
        return topicName;
    }
}
