// Stand-in for ExoMedia's VideoView (not served by any registry): Android's own VideoView with the
// listeners, volume and scale type that ExoMedia adds. The scale type is kept; Android's view
// always fits the video inside.
package com.devbrackets.android.exomedia.ui.widget;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;

import com.devbrackets.android.exomedia.core.video.scale.ScaleType;
import com.devbrackets.android.exomedia.listener.OnCompletionListener;
import com.devbrackets.android.exomedia.listener.OnErrorListener;
import com.devbrackets.android.exomedia.listener.OnPreparedListener;

public class VideoView extends android.widget.VideoView {
    private float mVolume = 1f;
    private ScaleType mScaleType = ScaleType.FIT_CENTER;

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        super.setOnPreparedListener(mediaPlayer -> {
            mediaPlayer.setVolume(mVolume, mVolume);
            listener.onPrepared();
        });
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        super.setOnCompletionListener(mediaPlayer -> listener.onCompletion());
    }

    public void setOnErrorListener(OnErrorListener listener) {
        super.setOnErrorListener((mediaPlayer, what, extra) -> listener.onError(new Exception("MediaPlayer error " + what + ", " + extra)));
    }

    /** Applied when the video is prepared. */
    public void setVolume(float volume) {
        mVolume = volume;
    }

    public ScaleType getScaleType() {
        return mScaleType;
    }

    public void setScaleType(ScaleType scaleType) {
        mScaleType = scaleType;
    }
}
