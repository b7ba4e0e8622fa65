// Stand-in for ExoMedia (see ui.widget.VideoView).
package com.devbrackets.android.exomedia.listener;

public interface OnPreparedListener {
    void onPrepared();
}
