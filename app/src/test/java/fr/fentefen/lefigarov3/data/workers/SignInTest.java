/*
 * Checks sign-in paths that run without the sign-in service answering: restoring a saved user and
 * token at start, and sending a stored purchase token. Both tests read the static
 * CommonsBase.sUser and sAgoraToken, which @After clears so that one test's user cannot leak into
 * the next.
 */
package fr.fentefen.lefigarov3.data.workers;

import static fr.fentefen.lefigarov3.data.BaseServerTest.awaitWork;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.Context;

import fr.fentefen.lefigarov3.CommonsBase;
import fr.fentefen.lefigarov3.utils.UtilsBase;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's own code around the sign-in service, which is not rebuilt: a saved session and a
 * purchase give no premium that the service did not give.
 */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    private final Application mContext = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        // These statics outlive the application that Robolectric builds for each test.
        CommonsBase.sUser = null;
        CommonsBase.sAgoraToken = null;
    }

    @Test
    public void savedUserIsSignedInAgainFromItsTokenWithoutPremium() throws Exception {
        // The saved user JSON has premiumLevel 0, and the token sits beside it.
        mContext.getSharedPreferences("com.sport24.android.settings", Context.MODE_PRIVATE).edit()
                .putString("com.sport24.android.settings.user_logged_new", "{\"id\":\"user-1\",\"premiumLevel\":0}")
                .putString("com.sport24.android.settings.agora_token", "agora-1").commit();

        // As the app's start does.
        UtilsBase.loadUser(mContext);
        // loadUser queues AgoraLoginFromTokenWorker, and the checks wait until it has run.
        awaitWork(mContext, AgoraLoginFromTokenWorker.class);

        assertEquals("user-1", CommonsBase.sUser.getId());
        assertEquals("agora-1", CommonsBase.sAgoraToken);
        // Even with the user and token restored, premium stays false.
        assertFalse(UtilsBase.isPremium());
    }

    @Test
    public void purchaseTokenStaysUnusedWithoutAnswer() throws Exception {
        mContext.getSharedPreferences("com.sport24.android.settings", Context.MODE_PRIVATE).edit()
                .putString("com.sport24.android.settings.subscription_token", "purchase-1").commit();
        // Sets a token so the worker has a session to send the purchase with.
        CommonsBase.sAgoraToken = "agora-1";

        AgoraSubscriptionWorker.Companion.scheduleWork();
        awaitWork(mContext, AgoraSubscriptionWorker.class);

        // With no answer, the token is not marked used and no user is set.
        assertFalse(mContext.getSharedPreferences("com.sport24.android.settings", Context.MODE_PRIVATE).getBoolean("com.sport24.android.settings.subscription_token_used", false));
        assertNull(CommonsBase.sUser);
        assertFalse(UtilsBase.isPremium());
    }
}
