// Stand-in for ExoMedia (see ui.widget.VideoView): how the video fills its view.
package com.devbrackets.android.exomedia.core.video.scale;

public enum ScaleType {
    CENTER_CROP,
    FIT_CENTER
}
