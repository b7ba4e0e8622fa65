/*
 * Bridges the Taboola recommendation SDK and the app's screens. It initialises the API with the
 * user's opt-out flag and converts one placement of a response into TaboolaItem objects. It then
 * lays those items out as cards spread round-robin over a set of column containers. Tapping a card
 * sends an ad stat, then either passes the click to the SDK for paid items or opens organic items
 * inside the app through the host activity or application.
 */
package fr.fentefen.lefigarov3.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.taboola.android.api.TBRecommendationItem;
import com.taboola.android.api.TBRecommendationsResponse;
import com.taboola.android.api.TBTextView;
import com.taboola.android.api.TaboolaApi;

import fr.fentefen.ads.R;
import fr.fentefen.lefigarov3.AdsCommons;
import fr.fentefen.lefigarov3.CommonsBase;
import fr.fentefen.lefigarov3.data.model.TaboolaItem;
import fr.fentefen.lefigarov3.data.stats.StatsManager;
import fr.fentefen.lefigarov3.ui.activities.helper.ArticleFragmentHostActivity;
import fr.fentefen.lefigarov3.ui.activities.helper.LeFigaroApplicationInterface;

import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TaboolaUtils {
    /**
     * Returns null rather than an empty list when the response, placement map, placement or its
     * item list is missing, so callers must check for null. A placement with no items yields an
     * empty list.
     */
    public static List<TaboolaItem> getTaboolaItems(TBRecommendationsResponse tbRecommendationsResponse, String placement) {
        List<TaboolaItem> items = null;

        if (tbRecommendationsResponse != null &&
                tbRecommendationsResponse.getPlacementsMap() != null &&
                tbRecommendationsResponse.getPlacementsMap().get(placement) != null &&
                tbRecommendationsResponse.getPlacementsMap().get(placement).getItems() != null) {
            items = new ArrayList<>();

            for (TBRecommendationItem item : tbRecommendationsResponse.getPlacementsMap().get(placement).getItems()) {
                items.add(new TaboolaItem(item));
            }
        }

        return items;
    }

    public static void initializeTaboola(Context context) {
        Map<String, String> confMap = new HashMap<>();
        // The user opts out when Taboola may not be used: "true" or "false".
        confMap.put("apiParams", "user.opt_out=" + !StatsManager.sCanUseTaboola);
        TaboolaApi.getInstance().init(context, AdsCommons.TABOOLA_PUBLISHER_ID, AdsCommons.TABOOLA_API_KEY, confMap);
    }

    /**
     * An article host activity opens the URL itself. Otherwise the application opens an activity
     * with the url and an empty type. A null activity, or an application that does not implement
     * the interface, does nothing.
     */
    public static void openUrl(final Activity activity, String url) {
        if (activity instanceof ArticleFragmentHostActivity) {
            ((ArticleFragmentHostActivity) activity).openUrl(url, null, null);
        } else if (activity != null && activity.getApplication() instanceof LeFigaroApplicationInterface) {
            Map<String, Object> properties = new HashMap<>();
            properties.put("url", url);
            properties.put("type", "");
            ((LeFigaroApplicationInterface) activity.getApplication()).openActivity(activity, 3, properties);
        }
    }

    /**
     * Preconditions: items must not be null and taboolaColumnsToAdd must not be empty, because the
     * column index is taken modulo its length. Every id must also resolve to a ViewGroup inside
     * containerView.
     */
    public static void proceedWithTaboolaItems(final Activity activity, View containerView, int[] taboolaColumnsToAdd, List<TaboolaItem> items) {
        if (activity != null && containerView != null) {
            // The index spreads cards over the columns in turn. With 3 columns and 5 items, the
            // cards land in columns 0, 1, 2, 0, 1.
            int index = 0;

            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Emptying every column first makes a repeated call replace the cards instead of
            // adding to them.
            for (int column : taboolaColumnsToAdd) {
                ((ViewGroup)containerView.findViewById(column)).removeAllViews();
            }

            for (final TaboolaItem recommendation : items) {
                View view = inflater.inflate(R.layout.view_taboola_smartphone_item, null);
                ImageView imageView = view.findViewById(R.id.taboola_image);

                // A null or empty image URL shows the placeholder drawable instead of loading
                // through Picasso.
                if (!TextUtils.isEmpty(recommendation.getImage())) {
                    Picasso.get().load(recommendation.getImage()).into(imageView);
                } else {
                    imageView.setImageResource(R.drawable.placeholder);
                }
                ((TextView)view.findViewById(R.id.taboola_title)).setText(recommendation.getTitle());
                ((TextView)view.findViewById(R.id.taboola_source)).setText("Par " + recommendation.getSource());

                // A view can have only one parent, so the SDK's title view is removed from any
                // earlier parent before being added here. addView would throw otherwise.
                TBTextView tbTextView = recommendation.getRecommendationItem().getTitleView(activity);
                if (tbTextView.getParent() != null) {
                    ((ViewGroup)tbTextView.getParent()).removeView(tbTextView);
                }
                // The SDK title view stays in the layout but cannot be seen; the visible title is
                // the separate TextView set above.
                tbTextView.setTextColor(Color.TRANSPARENT);
                tbTextView.setTextSize(0);
                ((ViewGroup)view.findViewById(R.id.taboola_fake_view)).addView(tbTextView);

                // Organic items show the app logo and hide both the sponsor label and the source
                // line.
                if (recommendation.isOrganic()) {
                    view.findViewById(R.id.taboola_app_logo).setVisibility(View.VISIBLE);
                    view.findViewById(R.id.taboola_sponsor).setVisibility(View.GONE);
                    view.findViewById(R.id.taboola_source).setVisibility(View.GONE);
                }

                view.findViewById(R.id.clickable).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (activity != null) {
                            Map<String, Object> properties = new HashMap<>();
                            properties.put("ad_provider", "Taboola");
                            // Non-organic items are reported as "Paid" and organic ones as
                            // "Recommended".
                            properties.put("ad_type", !recommendation.isOrganic() ? "Paid" : "Recommended");
                            StatsManager.handleStat(activity, 4, properties);
                        }

                        if (!recommendation.isOrganic()) {
                            recommendation.getRecommendationItem().handleClick(activity);
                        } else {
                            // An organic item with a null or empty URL does nothing beyond the
                            // stat event.
                            if (!TextUtils.isEmpty(recommendation.getUrl())) {
                                try {
                                    URL url = new URL(recommendation.getUrl());

                                    if (url.getHost().contains("lefigaro.fr")) {
                                        if (TextUtils.isEmpty(url.getProtocol())) {
                                            url = new URL("http", url.getHost(), url.getPort(), url.getFile());
                                        }
                                        if ("premium.lefigaro.fr".equals(url.getHost())) {
                                            url = new URL(url.getProtocol(), "www.lefigaro.fr", url.getPort(), url.getFile());
                                        }

                                        if (activity instanceof ArticleFragmentHostActivity) {
                                            ((ArticleFragmentHostActivity) activity).openSingleArticleByUrl(url.toString());
                                        } else {
                                            openUrl(activity, url.toString());
                                        }
                                    } else {
                                        // URLs on other hosts open as web pages, with the fixed
                                        // query string appended to the original text.
                                        openUrl(activity, recommendation.getUrl() + "?noheader&utm_source=app&utm_medium=sms&utm_campaign=com.sport24.android");
                                    }
                                } catch (Exception e) {
                                    openUrl(activity, recommendation.getUrl() + "?noheader&utm_source=app&utm_medium=sms&utm_campaign=com.sport24.android");
                                }
                            }
                        }
                    }
                });

                ((ViewGroup)containerView.findViewById(taboolaColumnsToAdd[index++ % taboolaColumnsToAdd.length])).addView(view);
            }
        }
    }

    /**
     * This is the number of items the remote configuration asks for in article details.
     */
    public static int getDetailItemsRequested() {
        return CommonsBase.sConfiguration.getTaboolaItemsInArticleDetails();
    }

    public static int[] getDetailsColumnsIds() {
        return AdsCommons.TABOOLA_COLUMNS_SMARTPHONE;
    }

    /**
     * There is one row per smartphone column, so the count equals the length of the column id
     * array.
     */
    public static int getDetailItemsRowCount() {
        return AdsCommons.TABOOLA_COLUMNS_SMARTPHONE.length;
    }
}
