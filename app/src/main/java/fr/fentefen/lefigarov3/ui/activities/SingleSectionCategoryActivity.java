/*
 * Hosts one section screen. Its category id, feed URL, label, display label and ranking type come
 * from a deep link, from intent extras or from saved state, and they are passed to a
 * SectionContainerFragment in the fragment container. On a fresh start onNewIntent fills the
 * fields and attachFragment adds the fragment; on recreation only the fields are restored.
 * openSection replaces the shown section with another category and adds it to the back stack, so
 * Back returns to the previous one.
 */
package fr.fentefen.lefigarov3.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;

import fr.fentefen.article_hp.R;
import fr.fentefen.lefigarov3.CommonsBase;
import fr.fentefen.lefigarov3.GraphQLCategories;
import fr.fentefen.lefigarov3.ui.activities.helper.SectionsContainerHost;
import fr.fentefen.lefigarov3.ui.activities.helper.SettingsContentObserver;
import fr.fentefen.lefigarov3.ui.fragments.SectionContainerFragment;
import fr.fentefen.lefigarov3.utils.UtilsBase;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

public class SingleSectionCategoryActivity extends AppCompatActivity implements SectionsContainerHost {
    /**
     * Stays 0 until an intent or saved state supplies an id. A section link that carries a URL
     * sets it to UNCATEGORIZED instead.
     */
    private long mCategoryId = 0L;
    private SettingsContentObserver mObserver;
    private String mUrl;
    private String mLabel;
    private String mDisplayLabel;
    private String mTypeRanking;

    /**
     * Must run after the fields are filled, since the fragment is created from their current
     * values.
     */
    private void attachFragment(){
        SectionContainerFragment sectionContainerFragment = SectionContainerFragment.newInstance(mCategoryId, mLabel, mDisplayLabel, mUrl, mTypeRanking);
        getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, sectionContainerFragment).commitAllowingStateLoss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_section);
        CommonsBase.sStoppedActivitiesCounter--;
        // Only the first creation adds the fragment. After recreation the fragment manager
        // restores the fragment it already had, so adding again would stack a second one.
        if (savedInstanceState == null) {
            onNewIntent(getIntent());
            attachFragment();
        } else {
            mCategoryId = savedInstanceState.getLong("category_id", 0L);
            mUrl = savedInstanceState.getString("url");
            mLabel = savedInstanceState.getString("label");
            mDisplayLabel = savedInstanceState.getString("display_label");
            mTypeRanking= savedInstanceState.getString("type_ranking");
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The push statistic is recorded for every intent, before any parsing.
        UtilsBase.handlePushStat(this, intent);
        if (intent != null) {
            String action = intent.getAction();
            String data = intent.getDataString();
            if (Intent.ACTION_VIEW.equals(action) && data != null) {
                if (data.contains(getString(R.string.full_section_deeplink))) {
                    // Keeps the non-empty slash-separated segments after the one equal to
                    // full_section_deeplink_without_slash, in order.
                    StringTokenizer tokens = new StringTokenizer(data, "/");
                    boolean foundDeeplink = false;
                    List<String> sectionParts = new ArrayList<String>();
                    while (tokens.hasMoreTokens()) {
                        String token = tokens.nextToken();
                        if (!TextUtils.isEmpty(token)) {
                            if (foundDeeplink) {
                                sectionParts.add(token);
                            } else if (token.equals(getString(R.string.full_section_deeplink_without_slash))) {
                                foundDeeplink = true;
                            }
                        }
                    }
                    // A single segment is a numeric category id, so [42] gives 42. A non-numeric
                    // segment leaves the id unchanged.
                    if(sectionParts.size()==1) {
                        try {
                            mCategoryId = Long.parseLong(sectionParts.get(0));
                        } catch (Exception exception) {
                        }
                    }
                    else if(sectionParts.size() >= 2){
                        // Two or more segments describe a feed: segment 0 is the URL in Base64 and
                        // segment 1 the ranking type, and an optional segment 2 is a Base64 label.
                        // A segment that fails to decode leaves its field unset.
                        mCategoryId = GraphQLCategories.UNCATEGORIZED;
                        try {
                            // The decoded bytes are read as UTF-8 text.
                            mUrl = new String(Base64.decode(sectionParts.get(0), Base64.DEFAULT), "UTF-8");
                        } catch (Exception exception) {
                        }
                        mTypeRanking = sectionParts.get(1);
                        if(sectionParts.size() >= 3){
                            try {
                                mLabel = new String(Base64.decode(sectionParts.get(2), Base64.DEFAULT), "UTF-8");
                            } catch (Exception exception) {
                            }
                        }
                    }
                } else if (data.contains(getString(R.string.category_deeplink))) {
                    // The last path segment becomes the category id. For ".../12", ".../12/" or
                    // ".../12?x=y" that is 12. A non-numeric id is ignored, as above.
                    try {
                        mCategoryId = Long.parseLong(intent.getData().getLastPathSegment());
                    } catch (Exception exception) {
                    }
                }
            } else {
                // Intents that are not view links use extras; missing ones give an id of 0 and
                // null strings.
                mCategoryId = intent.getLongExtra("category_id", 0L);
                mUrl = intent.getStringExtra("url");
                mLabel = intent.getStringExtra("label");
                mDisplayLabel = intent.getStringExtra("display_label");
                mTypeRanking = intent.getStringExtra("type_ranking");
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved under the same keys onCreate reads back on recreation.
        outState.putLong("category_id", mCategoryId);
        outState.putString("label", mLabel);
        outState.putString("display_label", mDisplayLabel);
        outState.putString("url", mUrl);
        outState.putString("type_ranking", mTypeRanking);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registers the observer that onStop unregisters.
        mObserver = UtilsBase.defineOrientationAndSetListener(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        UtilsBase.unRegisterListener(this, mObserver);
    }

    @Override
    public void openSection(long categoryId) {
        // Only the category id is passed; the label, URL and ranking type stay null, so the new
        // section is defined by its id alone.
        SectionContainerFragment sectionContainerFragment = SectionContainerFragment.newInstance(categoryId, null, null, null, null);
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.fragment_container, sectionContainerFragment);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commitAllowingStateLoss();
    }
}
