package fr.fentefen.lefigarov3.data.model;

import com.google.gson.annotations.SerializedName;

/**
 * One asset of an ad splash campaign: an image, or else a video, downloaded from its url to a file
 * named resourceName, with the point of an image that cropping keeps in view.
 */
public class AdSplashscreenItem {
    public enum AD_TYPE {
        IMAGE("image");

        private final String type;

        AD_TYPE(String type) {
            this.type = type;
        }

        public String getType() {
            return type;
        }
    }

    public static class FocusPoint {
        private float x;
        private float y;

        public float getX() {
            return x;
        }

        public float getY() {
            return y;
        }
    }

    @SerializedName("is_valid")
    private boolean isValid;
    @SerializedName("type")
    private String adType;
    @SerializedName("resource_name")
    private String resourceName;
    private String url;
    @SerializedName("focus_point")
    private FocusPoint focusPoint;

    public boolean isValid() {
        return isValid;
    }

    public String getAdType() {
        return adType;
    }

    public String getResourceName() {
        return resourceName;
    }

    public String getUrl() {
        return url;
    }

    public FocusPoint getFocusPoint() {
        return focusPoint;
    }
}
