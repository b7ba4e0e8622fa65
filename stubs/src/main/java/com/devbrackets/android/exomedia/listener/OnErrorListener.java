// Stand-in for ExoMedia (see ui.widget.VideoView): true when the error is handled.
package com.devbrackets.android.exomedia.listener;

public interface OnErrorListener {
    boolean onError(Exception e);
}
