// Stand-in for BottomBar (see BottomBar): told the id of the tab just selected.
package com.roughike.bottombar;

public interface OnTabSelectListener {
    void onTabSelected(int tabId);
}
