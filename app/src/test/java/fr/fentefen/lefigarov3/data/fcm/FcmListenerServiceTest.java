/*
 * Tests feed data messages to FcmListenerService through the Firebase Messaging SDK's
 * handleIntent, then inspect the notifications posted on the shadow NotificationManager and the
 * intents saved inside their PendingIntents. Pushes are built as string maps; matchPush fixes the
 * match fields and varies the message and age so each gate that drops a push can be probed. Other
 * tests check that the splash forwards tray extras to the match screen and that a new token is
 * stored, registered and its topics subscribed.
 */
package fr.fentefen.lefigarov3.data.fcm;

import static fr.fentefen.lefigarov3.data.BaseServerTest.awaitWork;
import static fr.fentefen.lefigarov3.data.NewsDataTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.provider.Settings;

import fr.fentefen.lefigarov3.GraphQLCategories;
import fr.fentefen.lefigarov3.data.ArticleDatabaseService;
import fr.fentefen.lefigarov3.data.ArticleDirectDatabase;
import fr.fentefen.lefigarov3.data.workers.RegisterTokenWorker;
import fr.fentefen.lefigarov3.ui.activities.ArticleActivity;
import fr.fentefen.lefigarov3.ui.activities.MatchActivity;
import fr.fentefen.lefigarov3.ui.activities.SingleSectionCategoryActivity;
import fr.fentefen.lefigarov3.ui.activities.SplashActivity;
import fr.fentefen.lefigarov3.ui.fragments.MenuScreens;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Pushes as Firebase Messaging hands them to the app's service: the notification each one posts,
 * the screen its tap opens, and the pushes that post nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class FcmListenerServiceTest {

    private final Application mContext = RuntimeEnvironment.getApplication();

    /**
     * Hands a data message sent to the general topic to the app's service, through the SDK.
     */
    private void receive(Map<String, String> data) {
        // The SDK's handleIntent treats this action as an incoming message, and the "from" extra
        // marks it as sent to the general topic.
        Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE");
        intent.putExtra("from", "/topics/graphql_sport24_general");
        // Each data entry becomes a string extra, the form in which the SDK passes message data on
        // to the service.
        data.forEach(intent::putExtra);
        Robolectric.buildService(FcmListenerService.class).create().get().handleIntent(intent);
    }

    private NotificationManager notificationManager() {
        return (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private List<Notification> notifications() {
        return shadowOf(notificationManager()).getAllNotifications();
    }

    private static String now(int minutesAgo) {
        // Returns epoch seconds shifted back, for example 5 minutes ago gives now minus 300; the
        // long literal keeps the product from overflowing an int.
        return String.valueOf(System.currentTimeMillis() / 1000 - minutesAgo * 60L);
    }

    private Map<String, String> matchPush(String message, int minutesAgo) {
        return Map.of("matchId", "1001", "mainCompetition", "football", "competitionId", "24", "hasComments", "true",
                "message", message, "timestamp", now(minutesAgo));
    }

    @Test
    public void matchPushOpensTheMatch() {
        receive(Map.of("matchId", "1001", "mainCompetition", "football", "competitionId", "24", "hasComments", "true",
                "message", "But du PSG !", "title", "PSG - OM", "timestamp", now(1), "image", "https://img.example/psg.jpg"));

        assertEquals(1, notifications().size());
        Notification notification = notifications().get(0);
        assertEquals("match_channel_notifications", notification.getChannelId());
        assertEquals("PSG - OM", notification.extras.getString(Notification.EXTRA_TITLE));
        assertNotNull(notification.getLargeIcon());
        assertNotNull(notification.extras.get(Notification.EXTRA_PICTURE));
        // getSavedIntent reads the intent stored inside the notification's PendingIntent.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MatchActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("1001", tap.getStringExtra("match_id"));
        assertEquals("football", tap.getStringExtra("competition"));
        assertEquals("24", tap.getStringExtra("competition_id"));
        assertTrue(tap.getBooleanExtra("has_comments", false));
        assertEquals("But du PSG !", tap.getStringExtra("push_title"));
        // The channel name is the topic taken from "from" without its /topics/ prefix.
        assertEquals("graphql_sport24_general", tap.getStringExtra("push_channel_name"));

        // A later push of the match replaces the notification, and its tap tells of that push.
        receive(matchPush("Fin du match", 1));
        // A later push for the same match replaces the notification instead of adding one.
        assertEquals(1, notifications().size());
        assertEquals("Fin du match", shadowOf(notifications().get(0).contentIntent).getSavedIntent().getStringExtra("push_title"));
    }

    @Test
    public void articlePushOpensTheArticleAndOffersItsActions() throws Exception {
        String url = "https://www.sport24.example/football/art-1001";
        Map<String, String> push = Map.of("url", url, "format", "article", "message", "Lyon renverse Lille", "timestamp", now(5),
                "push_id", "12", "push_source", "nl", "push_format", "article");
        receive(push);

        assertEquals(1, notifications().size());
        Notification notification = notifications().get(0);
        assertEquals("news_channel_notifications", notification.getChannelId());
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(ArticleActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals(url, tap.getStringExtra("article_url"));
        assertEquals(3, tap.getIntExtra("articles_from", 0));
        // push_info joins push_id, push_source and push_format with underscores, so 12, nl and
        // article give 12_nl_article.
        assertEquals("12_nl_article", tap.getStringExtra("push_info"));

        // Favourites: the article service saves the article of the url.
        Intent favourite = shadowOf(notification.actions[0].actionIntent).getSavedIntent();
        // Running the first action's intent in the article service must save the article as a
        // favourite.
        Robolectric.buildIntentService(ArticleDatabaseService.class, favourite).create().handleIntent();
        assertEquals(1, ArticleDirectDatabase.getNumberOFavouriteArticles(mContext));
        // The second action's intent holds the share intent under EXTRA_INTENT.
        Intent share = shadowOf(notification.actions[1].actionIntent).getSavedIntent().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(url, share.getStringExtra(Intent.EXTRA_TEXT));

        // The same push again, once the first is dismissed, is a duplicate.
        notificationManager().cancelAll();
        receive(push);
        assertEquals(0, notifications().size());
    }

    @Test
    public void categoryPushesOpenTheSection() {
        // Two section pushes: one names a category id, the other a section url with a ranking
        // type.
        receive(Map.of("categoryId", "2", "message", "Tout le rugby"));
        receive(Map.of("url", "https://www.sport24.example/tennis", "type_ranking", "last", "title", "Tennis", "format", "page_v1",
                "message", "Le tennis", "timestamp", now(1)));

        assertEquals(2, notifications().size());
        for (Notification notification : notifications()) {
            Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
            assertEquals(SingleSectionCategoryActivity.class.getName(), tap.getComponent().getClassName());
            // The category-id push opens through a VIEW data uri, while the url push passes its
            // fields as extras under the UNCATEGORIZED id.
            if (tap.getData() != null) {
                assertEquals(Intent.ACTION_VIEW, tap.getAction());
                assertEquals("sport24://category/2", tap.getDataString());
            } else {
                assertEquals(GraphQLCategories.UNCATEGORIZED, tap.getLongExtra("category_id", 0));
                assertEquals("Tennis", tap.getStringExtra("label"));
                assertEquals("last", tap.getStringExtra("type_ranking"));
                assertEquals("https://www.sport24.example/tennis", tap.getStringExtra("url"));
            }
        }
    }

    @Test
    public void uriPushOpensItsLink() {
        receive(Map.of("format", "uri", "uri", "sport24://livescore/match/football/1001", "message", "Le match commence", "timestamp", now(1)));

        assertEquals(1, notifications().size());
        Intent tap = shadowOf(notifications().get(0).contentIntent).getSavedIntent();
        assertEquals(Intent.ACTION_VIEW, tap.getAction());
        // The tap carries only a uri, so the package manager must resolve it to the match screen
        // through the app's intent filters.
        assertEquals(MatchActivity.class.getName(), mContext.getPackageManager().resolveActivity(tap, 0).activityInfo.name);
    }

    @Test
    public void trayPushOpensItsTargetFromTheSplash() {
        Intent launch = mContext.getPackageManager().getLaunchIntentForPackage(mContext.getPackageName());
        // Puts the match push fields on the launch intent as the system tray would deliver them.
        matchPush("But du PSG !", 1).forEach(launch::putExtra);
        // The splash finishes in onCreate, so Android runs none of its later steps.
        Robolectric.buildActivity(SplashActivity.class, launch).create();

        Intent opened = shadowOf(mContext).getNextStartedActivity();
        assertEquals(MatchActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("1001", opened.getStringExtra("match_id"));
        assertEquals("football", opened.getStringExtra("competition"));
    }

    @Test
    public void gatesDropPushes() {
        // In turn: an empty message, a push 480 minutes old, the app's notification setting off,
        // and system notifications off; none may post.
        receive(matchPush("", 1));
        receive(matchPush("Trop tard", 480));
        mContext.getSharedPreferences("com.sport24.android.settings", Context.MODE_PRIVATE).edit().putBoolean("com.sport24.android.settings.notifications", false).commit();
        receive(matchPush("Réglages coupés", 1));
        mContext.getSharedPreferences("com.sport24.android.settings", Context.MODE_PRIVATE).edit().putBoolean("com.sport24.android.settings.notifications", true).commit();
        shadowOf(notificationManager()).setNotificationsEnabled(false);
        receive(matchPush("Système coupé", 1));
        assertEquals(0, notifications().size());

        shadowOf(notificationManager()).setNotificationsEnabled(true);
        // A push 479 minutes old passes while one 480 minutes old was dropped, so the age limit
        // lies between the two.
        receive(matchPush("Reçu", 479));
        assertEquals(1, notifications().size());
    }

    @Test
    public void newTokenIsStoredAndRegistered() throws Exception {
        // The registration the start asks for runs first, with no token yet.
        Settings.Secure.putString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
        // The registration that the app's start schedules is awaited first, so it cannot race the
        // new token's run.
        awaitWork(mContext, RegisterTokenWorker.class);

        Intent intent = new Intent("com.google.firebase.messaging.NEW_TOKEN");
        intent.putExtra("token", "token-2");
        // This action makes the SDK hand the token extra to the service's new-token callback.
        Robolectric.buildService(FcmListenerService.class).create().get().handleIntent(intent);

        SharedPreferences data = mContext.getSharedPreferences("com.sport24.android.data", Context.MODE_PRIVATE);
        assertEquals("token-2", data.getString("com.sport24.android.data.token", ""));
        // last_send_token changes only once the registration has run with the new token.
        await(() -> "token-2".equals(data.getString("com.sport24.android.data.last_send_token", "")));
        // The token service records the token's app version and subscribes every saved topic.
        MenuScreens.runStartedServices();
        assertEquals(38, data.getInt("com.sport24.android.data.version", 0));
        SharedPreferences topics = mContext.getSharedPreferences("com.google.android.gms.appid", Context.MODE_PRIVATE);
        // The SDK's topic operation queue, kept in its own preferences, must begin with the
        // general topic's entry.
        await(() -> topics.getString("topic_operation_queue", "").startsWith("S!graphql_sport24_general,"));
    }
}
