// Stand-in for BottomBar (com.roughike:bottom-bar, not served by any registry): a row of tabs. The
// tabs are the BottomBarTab children of the bar in the layout (the library reads them from a tab
// XML resource instead). Choosing a tab selects it and tells the listener; choosing the selected
// tab again tells nothing, as in the library.
package com.roughike.bottombar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class BottomBar extends LinearLayout {
    private BottomBarTab mCurrentTab;
    private OnTabSelectListener mListener;

    public BottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            BottomBarTab tab = (BottomBarTab) getChildAt(i);
            tab.setOnClickListener(view -> {
                if (tab != mCurrentTab) {
                    select(tab);
                    if (mListener != null) {
                        mListener.onTabSelected(tab.getId());
                    }
                }
            });
        }
        select((BottomBarTab) getChildAt(0));
    }

    private void select(BottomBarTab tab) {
        if (mCurrentTab != null) {
            mCurrentTab.setSelected(false);
        }
        mCurrentTab = tab;
        tab.setSelected(true);
    }

    public void setDefaultTab(int tabId) {
        select(getTabWithId(tabId));
    }

    public void setOnTabSelectListener(OnTabSelectListener listener, boolean shouldFireInitially) {
        mListener = listener;
    }

    public BottomBarTab getCurrentTab() {
        return mCurrentTab;
    }

    public BottomBarTab getTabWithId(int tabId) {
        return findViewById(tabId);
    }
}
