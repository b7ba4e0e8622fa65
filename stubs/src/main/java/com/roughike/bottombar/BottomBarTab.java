// Stand-in for BottomBar's tab (see BottomBar): its title, followed by the badge count when it
// has one.
package com.roughike.bottombar;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.widget.TextView;

public class BottomBarTab extends TextView {
    private final CharSequence mTitle;

    public BottomBarTab(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTitle = getText();
    }

    /**
     * A count of zero or less still shows a badge here, unlike the library, which removes it.
     */
    public void setBadgeCount(int count) {
        SpannableString badge = new SpannableString(" " + count + " ");
        badge.setSpan(new BackgroundColorSpan(Color.RED), 0, badge.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        badge.setSpan(new ForegroundColorSpan(Color.WHITE), 0, badge.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        setText(TextUtils.concat(mTitle, " ", badge));
    }

    public void removeBadge() {
        setText(mTitle);
    }
}
