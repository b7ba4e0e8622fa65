/*
 * Holds a splash screen until a close timer or a configuration-downloaded broadcast runs
 * mCloseRunnable, which opens either the ad splash screen or the main activity. onCreate first
 * sends deep links and push extras elsewhere, then picks the ad-splash path or the interstitial
 * path. onStart arms the timer (1 s for the ad splash, 2 s offline, 6 s online) and, when online,
 * listens for the broadcast. Lifecycle flags let onResume finish a close that fired while paused,
 * or one that follows a displayed interstitial.
 */
package fr.fentefen.lefigarov3.ui.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.PendingDynamicLinkData;

import fr.fentefen.lefigarov3.CommonsBase;
import fr.fentefen.lefigarov3.R;
import fr.fentefen.lefigarov3.data.ArticleDirectDatabase;
import fr.fentefen.lefigarov3.data.MainInterstitial;
import fr.fentefen.lefigarov3.data.fcm.FcmListenerService;
import fr.fentefen.lefigarov3.data.stats.StatsManager;
import fr.fentefen.lefigarov3.helpers.MainInterstitialHost;
import fr.fentefen.lefigarov3.ui.activities.helper.SettingsContentObserver;
import fr.fentefen.lefigarov3.utils.ActivityHelper;
import fr.fentefen.lefigarov3.utils.AdActivityHelper;
import fr.fentefen.lefigarov3.utils.AdsUtils;
import fr.fentefen.lefigarov3.utils.Utils;
import fr.fentefen.lefigarov3.utils.UtilsBase;

import java.util.HashMap;
import java.util.Map;

public class SplashActivity extends AppCompatActivity implements MainInterstitialHost {

    private SettingsContentObserver mObserver;
    private Handler mCloseHandler;
    private MainInterstitial mAdView;
    /**
     * Set once in onCreate when ad splash screens are enabled and a valid campaign exists; it then
     * skips creating the interstitial and makes the close runnable open the ad splash screen
     * instead of the main activity.
     */
    private boolean mShowAdSplash = false;
    private BroadcastReceiver mServiceFeedbackReceiver;
    private long mStartTime;
    /**
     * Set by interstitialDisplayed; it stops onStart from arming a new timer and makes onResume go
     * straight to the main activity.
     */
    private boolean mMainInterstitialWasDisplayed = false;
    /**
     * Set by interstitialFailed; with premium status it lets the configuration broadcast close the
     * splash early, otherwise only the timer does.
     */
    private boolean mMainInterstitialFailedToDisplayed = false;
    private boolean mIsActivityRunning = false;
    private boolean mMoveToMainWhenResumed = false;
    /**
     * Both the timer and the broadcast receiver can post this runnable, and onStop removes the
     * copies still pending on the handler.
     */
    private Runnable mCloseRunnable = () -> {
        if (mShowAdSplash) {
            AdActivityHelper.INSTANCE.openAdSplashScreenActivity(this);
        } else {
            moveToMainActivity();
        }
    };

    private void moveToMainActivity() {
        // Waits for onResume while paused. onStop cancels the timer, and the next onStart posts
        // it again, so navigation resumes on return.
        if (mIsActivityRunning) {
            ActivityHelper.openMainActivity(this);
            overridePendingTransition(0, 0);
            finish();
        } else {
            mMoveToMainWhenResumed = true;
        }
    }

    /**
     * Records the display and hides main_view, so the next onResume moves on to the main activity
     * instead of restarting the ad view.
     */
    @Override
    public void interstitialDisplayed() {
        mMainInterstitialWasDisplayed = true;
        findViewById(R.id.main_view).setVisibility(View.GONE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        // On recreation the saved state is non-null, and the launch intent is not logged or routed
        // a second time.
        if (savedInstanceState == null) {
            onNewIntent(getIntent());
        }

        // Push extras take priority: if FcmListenerService builds a target intent from them, the
        // splash starts it and finishes before any timer or receiver is set up.
        if (getIntent() != null && getIntent().getExtras() != null) {
            Intent pushIntent = FcmListenerService.createPushIntent(this, UtilsBase.convertBundleToMap(getIntent().getExtras()));
            if (pushIntent != null) {
                startActivity(pushIntent);
                finish();
                return;
            }
        }

        if (CommonsBase.sConfiguration.isUseAdSplashscreen() && AdsUtils.isThereValidAdSplashCampaign()) {
            mShowAdSplash = true;
        }

        mServiceFeedbackReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The broadcast only closes the splash early when the interstitial failed or the
                // user is premium; otherwise the 6 s timer from onStart closes it.
                if (intent.getAction().equals("figaro.action.broadcast_configuration_downloaded") && SplashActivity.this.mCloseRunnable != null && (SplashActivity.this.mMainInterstitialFailedToDisplayed || UtilsBase.isPremium())) {
                    long currentTime = System.currentTimeMillis();
                    // Keeps the splash up at least 2 s after mStartTime: a broadcast 500 ms after
                    // it posts the close with a 1500 ms delay. If the handler is null because the
                    // activity is stopped, or 2 s have passed, the runnable runs at once, and
                    // moveToMainActivity waits for onResume when the activity is not running.
                    if (SplashActivity.this.mCloseHandler != null && currentTime - SplashActivity.this.mStartTime < 2000) {
                        SplashActivity.this.mCloseHandler.postDelayed(SplashActivity.this.mCloseRunnable, 2000 - (currentTime - SplashActivity.this.mStartTime));
                    } else {
                        SplashActivity.this.runOnUiThread(SplashActivity.this.mCloseRunnable);
                    }
                }
            }
        };
        UtilsBase.handleStatStartOfApp(this);
        FirebaseDynamicLinks.getInstance().getDynamicLink(getIntent())
                .addOnSuccessListener((PendingDynamicLinkData pendingDynamicLinkData) -> {
                    // Get deep link from result (may be null if no link is found)
                    if (pendingDynamicLinkData != null) {
                        Uri deepLink = pendingDynamicLinkData.getLink();
                        if (deepLink != null) {
                            try {
                                startActivity(new Intent(Intent.ACTION_VIEW, deepLink));
                            } catch (Exception e) {
                                Utils.handleException(e);
                            }
                        }
                    }
                });

        // mAdView stays null on the ad-splash path, so the lifecycle calls on it are skipped.
        if (!mShowAdSplash) {
            mAdView = new MainInterstitial(this);
        }

        mStartTime = System.currentTimeMillis();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Each launch with a data URI is logged as stat 1 with the URI. Only URIs containing the
        // category deeplink string go to SingleSectionCategoryActivity, and the splash then
        // finishes.
        if (intent != null && intent.getData() != null) {
            Map<String, Object> additionalParams = new HashMap<>();
            additionalParams.put("intent_uri", intent.getData());
            StatsManager.handleStat(this, 1, additionalParams);
            if (intent.getDataString() != null && intent.getDataString().contains(getString(R.string.category_deeplink))) {
                Intent categoryIntent = new Intent(this, SingleSectionCategoryActivity.class);
                categoryIntent.setAction(Intent.ACTION_VIEW);
                categoryIntent.setData(intent.getData());
                startActivity(categoryIntent);
                finish();
            }
        }
    }

    @Override
    public void interstitialFailed() {
        mMainInterstitialFailedToDisplayed = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        mIsActivityRunning = false;
        if (mAdView != null) {
            mAdView.onStop();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        mIsActivityRunning = true;
        // Coming back from a displayed interstitial, or to a close that came while paused, goes
        // straight to the main activity.
        if (mMainInterstitialWasDisplayed || mMoveToMainWhenResumed) {
            moveToMainActivity();
        } else if (mAdView != null) {
            mAdView.onStart();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        if (!mMainInterstitialWasDisplayed) {
            mObserver = UtilsBase.defineOrientationAndSetListener(this);
            mCloseHandler = new Handler();
            if (mShowAdSplash) {
                mCloseHandler.postDelayed(mCloseRunnable, 1000);
            } else if (!UtilsBase.isNetworkAvailable(this)) {
                //Will be closed by the timer when no network
                mCloseHandler.postDelayed(mCloseRunnable, 2000);
                if (ArticleDirectDatabase.isCategoriesDownloaded(this)) {
                    showSnackMessage(getString(R.string.splash_no_connection_refresh));
                } else {
                    showSnackMessage(getString(R.string.splash_no_connection_download));
                }
            } else {
                // Online, the configuration broadcast may close the splash early, and the 6 s
                // timer closes it if the broadcast never arrives or is ignored.
                IntentFilter filter = new IntentFilter();
                filter.addAction("figaro.action.broadcast_configuration_downloaded");
                LocalBroadcastManager.getInstance(SplashActivity.this).registerReceiver(mServiceFeedbackReceiver, filter);
                mCloseHandler.postDelayed(mCloseRunnable, 6000);
            }

            StatsManager.handleStat(this, 13008, null);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        UtilsBase.unRegisterListener(this, mObserver);

        // Removing the pending close keeps the splash from navigating while stopped; the next
        // onStart creates a new handler and posts again.
        if (mCloseHandler != null) {
            mCloseHandler.removeCallbacks(mCloseRunnable);
            mCloseHandler = null;
        }

        // The receiver is only registered in onStart's online branch, but it is unregistered on
        // every stop.
        if (mServiceFeedbackReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mServiceFeedbackReceiver);
        }
    }

    private void showSnackMessage(String msg) {
        UtilsBase.showNewSnack(this, findViewById(R.id.main_view), -1, Snackbar.LENGTH_LONG, msg);
    }

}
