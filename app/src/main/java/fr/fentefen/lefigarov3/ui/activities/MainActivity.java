/*
 * Runs the main screen: a bottom bar of tabs swaps fragments in the main container, and an overlay
 * container stacks favourites, section and deep-link screens above it on the same back stack. The
 * home fragment is created once in onCreate and pushed under the back-stack name "Main". Selecting
 * the home tab pops back to that entry, while every other tab pushes a newly built fragment.
 * onNewIntent routes deep links by their last path segment either to an overlay or to a tab click.
 * Between onStart and onStop a local broadcast receiver keeps the calendar tab badge equal to the
 * shared live-match count, and statistics go to the current tab fragment only while no overlay
 * covers it.
 */
package fr.fentefen.lefigarov3.ui.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.adjust.sdk.Adjust;
import com.google.android.material.snackbar.Snackbar;
import com.roughike.bottombar.BottomBar;

import fr.fentefen.lefigarov3.ArticleCommons;
import fr.fentefen.lefigarov3.CommonsBase;
import fr.fentefen.lefigarov3.GraphQLCategories;
import fr.fentefen.lefigarov3.LivescoreCommons;
import fr.fentefen.lefigarov3.R;
import fr.fentefen.lefigarov3.data.model.SectionInfo;
import fr.fentefen.lefigarov3.data.work.GraphQLFlashesWorker;
import fr.fentefen.lefigarov3.helpers.PushPopUpHost;
import fr.fentefen.lefigarov3.ui.activities.helper.FlashHost;
import fr.fentefen.lefigarov3.ui.activities.helper.MainActivityInterface;
import fr.fentefen.lefigarov3.ui.activities.helper.SectionsContainerHost;
import fr.fentefen.lefigarov3.ui.activities.helper.SettingsContentObserver;
import fr.fentefen.lefigarov3.ui.activities.helper.SnackMessage;
import fr.fentefen.lefigarov3.ui.activities.helper.StatSenderHost;
import fr.fentefen.lefigarov3.ui.fragments.FavouritesFragment;
import fr.fentefen.lefigarov3.ui.fragments.FlashFragment;
import fr.fentefen.lefigarov3.ui.fragments.HomePageFragment;
import fr.fentefen.lefigarov3.ui.fragments.MaUneFragment;
import fr.fentefen.lefigarov3.ui.fragments.MenuFragment;
import fr.fentefen.lefigarov3.ui.fragments.SectionContainerFragment;
import fr.fentefen.lefigarov3.ui.fragments.helpers.StatsSender;
import fr.fentefen.lefigarov3.ui.fragments.livescore.CalendarFragment;
import fr.fentefen.lefigarov3.ui.fragments.livescore.RankingSearchFragment;
import fr.fentefen.lefigarov3.ui.views.MultiWindowChanged;
import fr.fentefen.lefigarov3.utils.RateMeUtils;
import fr.fentefen.lefigarov3.utils.Utils;
import fr.fentefen.lefigarov3.utils.UtilsBase;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class MainActivity extends AppCompatActivity implements
        StatSenderHost,
        SnackMessage,
        MainActivityInterface,
        SectionsContainerHost,
        MultiWindowChanged,
        FlashHost,
        PushPopUpHost {

    /**
     * Fragment of the selected tab, read by sendStat and onRequestPermissionsResult; stays null
     * after a tab id that matches no case in the tab listener.
     */
    private Fragment mCurrentFragment = null;
    /**
     * The single home fragment instance, restored when the home tab is selected again instead of
     * building a new one.
     */
    private Fragment mMainFragment = null;
    private BottomBar mBottomBar;
    /**
     * Index into MAIN_VIEWS_IDS of the home tab; set to 0 in onCreate and never changed here.
     */
    private int mHomePage;
    /**
     * Positions matter: onNewIntent's shortcut values are 0 home, 1 flash, 2 calendar, 3 rankings,
     * and moveToFlashTab uses index 1; tab_menu is absent, so no deep link can target it.
     */
    private static final int[] MAIN_VIEWS_IDS = { R.id.tab_a_la_une, R.id.tab_flash, R.id.tab_calendar, R.id.tab_rankings };
    /**
     * -1 means the current intent asks for no tab switch.
     */
    private int mShortcutTab = -1;

    private SettingsContentObserver mObserver;
    private BroadcastReceiver mFeedbackReceiver;

    @Override
    public void alertPressed() {
        // Either shows the in-app push pop-up or asks for the notification permission, whose
        // answer arrives in onRequestPermissionsResult.
        if (UtilsBase.shouldShowNotificationPopUp(this)) {
            UtilsBase.showPushPopUp(findViewById(R.id.push_info_pop_up_background));
        } else {
            UtilsBase.requestNotificationPermission(this);
        }
    }

    /**
     * Back-stack name of the home transaction, used by the tab listener to pop back to it.
     */
    private static final String MAIN_FRAGMENT = "Main";

    @Override
    public void onBackPressed() {
        // isOverlayed also hides the empty overlay container, so the second call after popping
        // hides it once the last overlay is gone, then the uncovered tab sends its stat.
        if (isOverlayed()) {
            super.onBackPressed();
            if (!isOverlayed()) {
                sendStat();
            }
        } else {
            // Without an overlay, back from the home tab closes the activity; from any other tab
            // it selects the home tab instead.
            int current = mBottomBar.getCurrentTab().getId();
            if (current == MAIN_VIEWS_IDS[mHomePage]) {
                finish();
            } else {
                mBottomBar.getTabWithId(MAIN_VIEWS_IDS[mHomePage]).callOnClick();
                CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) findViewById(R.id.bottomBar).getLayoutParams();
                // Gives the bottom bar's layout behavior a synthetic nested fling of -10000 on the
                // vertical axis, so a scroll-linked behavior reacts as if the content had been
                // flung toward the top.
                if (params.getBehavior() != null) {
                    params.getBehavior().onNestedFling((CoordinatorLayout) findViewById(R.id.coordinator_layout),
                            findViewById(R.id.bottomBar), null, 0.0F, -10000.0F, true);
                }
            }
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        mHomePage = 0;

        // Both fields start on the same home instance.
        mMainFragment = mCurrentFragment = HomePageFragment.newInstance();
        // A recreated activity drops the restored fragments first, so that the home fragment
        // below is the only entry again.
        if (savedInstanceState != null) {
            getSupportFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
        // The home transaction is the bottom back-stack entry and is named so it can be popped
        // back to without removing it.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, mCurrentFragment).addToBackStack(MAIN_FRAGMENT).commitAllowingStateLoss();

        mBottomBar = findViewById(R.id.bottomBar);
        mBottomBar.setDefaultTab(MAIN_VIEWS_IDS[mHomePage]);
        // The false argument keeps the listener from firing for the default tab at registration,
        // since the home fragment is already committed above.
        mBottomBar.setOnTabSelectListener(tabId -> {
            if (tabId == MAIN_VIEWS_IDS[mHomePage]) {
                mCurrentFragment = mMainFragment;
                // Flag 0 keeps the "Main" entry and pops everything pushed after it, including any
                // overlays.
                getSupportFragmentManager().popBackStackImmediate(MAIN_FRAGMENT, 0);
                sendStat();
            } else {
                // Non-home tabs push an unnamed entry each time; an id matching no case leaves the
                // field null and commits nothing.
                mCurrentFragment = null;
                switch (tabId) {
                    case R.id.tab_flash:
                        mCurrentFragment = FlashFragment.newInstance(0);
                        break;
                    case R.id.tab_menu:
                        mCurrentFragment = MenuFragment.Companion.newInstance();
                        break;
                    case R.id.tab_rankings:
                        mCurrentFragment = RankingSearchFragment.newInstance();
                        break;
                    case R.id.tab_calendar:
                        mCurrentFragment = CalendarFragment.newInstance();
                        break;
                }
                if (mCurrentFragment != null) {
                    getSupportFragmentManager().beginTransaction().replace(R.id.container, mCurrentFragment).addToBackStack(null).commitAllowingStateLoss();
                }
            }
        }, false);

        // Sends the launch intent through the same routing as later intents, after mBottomBar is
        // set because onNewIntent clicks its tabs.
        onNewIntent(getIntent());

        // Updates the calendar badge on each live-match broadcast; it is registered only between
        // onStart and onStop.
        mFeedbackReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals(LivescoreCommons.ACTION_BROADCAST_LIVE_MATCHES_CHANGED)) {
                    refreshLiveMatches(MainActivity.this);
                }
            }
        };

        Utils.makeInitialDownload(this);
        UtilsBase.handleAppConsentOnStart();
        UtilsBase.handleMultiWindows(this, this);
        UtilsBase.handlePushPopUp(findViewById(R.id.push_info_pop_up_background), this);
        RateMeUtils.INSTANCE.resetVisibilityInfo();

        if (UtilsBase.shouldShowNotificationPopUpOnStart(this)) {
            UtilsBase.showPushPopUp(findViewById(R.id.push_info_pop_up_background));
        }
        // Cleared again in onDestroy.
        CommonsBase.isMainActivityInStack = true;
    }

    @Override
    protected void onDestroy() {
        CommonsBase.isMainActivityInStack = false;
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Makes getIntent return this latest intent.
        setIntent(intent);
        mShortcutTab = -1;

        String lastSegment = "";
        if (intent != null && intent.getData() != null) {
            // Passes any data URI to the Adjust SDK before routing.
            Adjust.getDefaultInstance().appWillOpenUrl(intent.getData());
        }
        String deeplinkUrl = intent.getDataString();
        if (Intent.ACTION_VIEW.equals(intent.getAction()) && deeplinkUrl != null && deeplinkUrl.indexOf("/") >= 0) {
            // The segment keeps its leading slash: a data string ending in "/x" yields "/x", which
            // is compared against the deep-link strings as is.
            lastSegment = deeplinkUrl.substring(deeplinkUrl.lastIndexOf("/"));
            List<String> deepLinks = new ArrayList<>(Arrays.asList(
                    getString(R.string.hp_deeplink),
                    getString(R.string.ma_une_deeplink),
                    getString(R.string.rankings_deeplink),
                    getString(R.string.flash_deeplink),
                    getString(R.string.favourites_deeplink),
                    getString(R.string.calendar_deeplink)
            ));
            if (lastSegment != null && deepLinks.contains(lastSegment)) {
                CommonsBase.sStoppedActivitiesCounter = -1;
                Fragment fragmentToOpen = null;
                // Only favourites and ma une open as overlays; the other recognised links switch
                // tabs below.
                if (lastSegment.equals(getString(R.string.favourites_deeplink))) {
                    fragmentToOpen = FavouritesFragment.newInstance();
                } else if (lastSegment.equals(getString(R.string.ma_une_deeplink))) {
                    fragmentToOpen = MaUneFragment.newInstance();
                }
                if (fragmentToOpen != null) {
                    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                    // The overlay container is made visible before the commit, as in
                    // openFavourites.
                    findViewById(R.id.fragment_container).setVisibility(View.VISIBLE);
                    transaction.replace(R.id.fragment_container, fragmentToOpen);
                    transaction.addToBackStack(null);
                    transaction.commitAllowingStateLoss();
                }
            }
            // Values are MAIN_VIEWS_IDS positions; favourites and ma une leave -1, so no tab
            // changes for them.
            if (lastSegment.equals(getString(R.string.hp_deeplink))) {
                mShortcutTab = 0;
            } else if (lastSegment.equals(getString(R.string.rankings_deeplink))) {
                mShortcutTab = 3;
            } else if (lastSegment.equals(getString(R.string.flash_deeplink))) {
                mShortcutTab = 1;
            } else if (lastSegment.equals(getString(R.string.calendar_deeplink))) {
                mShortcutTab = 2;
            }
        }
        if (mShortcutTab != -1) {
            // Clicking the tab view goes through the bottom bar, which drives the tab select
            // listener in onCreate.
            mBottomBar.getTabWithId(MAIN_VIEWS_IDS[mShortcutTab]).callOnClick();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 12810 is handled; other codes get the superclass handling alone.
        if (requestCode == 12810) {
            // Only the first result is checked.
            if ((grantResults != null) && (grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                // On grant, broadcasts that push is enabled and updates the menu tab if it is
                // showing.
                UtilsBase.sendBroadcast(this, "figaro.action.PUSH_ENABLED");
                if (mCurrentFragment != null && mCurrentFragment instanceof MenuFragment) {
                    ((MenuFragment) mCurrentFragment).enabledNotification();
                }
            }
        }
    }

    private void setLiveMatches() {
        // A count of zero or below removes the badge instead of showing it.
        if (LivescoreCommons.sLiveMatches > 0) {
            mBottomBar.getTabWithId(R.id.tab_calendar).setBadgeCount(LivescoreCommons.sLiveMatches);
        } else {
            mBottomBar.getTabWithId(R.id.tab_calendar).removeBadge();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Kept so onStop can unregister the same observer.
        mObserver = UtilsBase.defineOrientationAndSetListener(this);
        setLiveMatches();
        UtilsBase.fetchRemoteConfig();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(LivescoreCommons.ACTION_BROADCAST_LIVE_MATCHES_CHANGED);
        LocalBroadcastManager.getInstance(this).registerReceiver(mFeedbackReceiver, intentFilter);
        // refresh flashes when the section is unknown or more than 30 minutes passed since its last download
        SectionInfo flashesSectionInfo = ArticleCommons.sSectionInfo.get(GraphQLCategories.FLASH_SPORT_NEWS);
        long currentTime = System.currentTimeMillis();
        long flashesSectionLastDownloadTime = flashesSectionInfo == null ? 0 : flashesSectionInfo.getLastSectionDownloadTime();
        // A known section with a zero download time is not refreshed. Example: downloaded 31
        // minutes ago gives toMinutes 31 > 30, so work is scheduled; 30 minutes 59 seconds gives
        // 30, so it is not.
        boolean needRefreshFlashes = flashesSectionInfo == null
                || (flashesSectionLastDownloadTime > 0 && (TimeUnit.MILLISECONDS.toMinutes(currentTime - flashesSectionLastDownloadTime) > 30));
        if (needRefreshFlashes) {
            GraphQLFlashesWorker.Companion.scheduleWork(0, GraphQLCategories.FLASH_SPORT_NEWS);
        }
        // Sent on each start, so returning to the screen reports the visible tab again.
        sendStat();
    }

    private void sendStat() {
        // instanceof is false for null, and no stat is sent while an overlay covers the tab.
        if (!isOverlayed() && mCurrentFragment != null && mCurrentFragment instanceof StatsSender) {
            ((StatsSender) mCurrentFragment).sendStat();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        UtilsBase.unRegisterListener(this, mObserver);
        // Unregisters what onStart registered, so the receiver and observer are registered once
        // per visible period.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mFeedbackReceiver);
    }

    @Override
    public boolean isOverlayed() {
        // True when any fragment sits in the overlay container; as a side effect, an empty
        // container is set to GONE.
        boolean isOverlayed = getSupportFragmentManager().findFragmentById(R.id.fragment_container)!= null;
        if (!isOverlayed) {
            findViewById(R.id.fragment_container).setVisibility(View.GONE);
        }
        return isOverlayed;
    }

    @Override
    public void openFavourites() {
        // Opens favourites above the current tab; onBackPressed pops it off the shared back stack.
        findViewById(R.id.fragment_container).setVisibility(View.VISIBLE);
        Fragment fragmentToOpen = FavouritesFragment.newInstance();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragment_container, fragmentToOpen);
        transaction.addToBackStack(null);
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void openSection(long sectionId) {
        // Same overlay flow as openFavourites, building the section screen from its id alone.
        findViewById(R.id.fragment_container).setVisibility(View.VISIBLE);
        Fragment fragmentToOpen = SectionContainerFragment.newInstance(sectionId, null, null, null, null);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragment_container, fragmentToOpen);
        transaction.addToBackStack(null);
        transaction.commitAllowingStateLoss();
    }

    /**
     * Static entry point used by the anonymous live-match receiver.
     */
    static void refreshLiveMatches(MainActivity mainActivity) {
        mainActivity.setLiveMatches();
    }

    @Override
    public void moveToFlashTab() {
        // Index 1 of MAIN_VIEWS_IDS is the flash tab.
        mBottomBar.getTabWithId(MAIN_VIEWS_IDS[1]).callOnClick();
    }

    @Override
    public void multiWindowHasChanged() {
        // Recreation runs onCreate with saved state, which clears the restored back stack and
        // rebuilds the home fragment.
        recreate();
    }

    @Override
    public void showSnack(String message, String actionName, View.OnClickListener actionClick) {
        // Shows the message as a long snackbar on main_view through UtilsBase.
        UtilsBase.showNewSnack(this, findViewById(R.id.main_view), -1, Snackbar.LENGTH_LONG, message);
    }

}
