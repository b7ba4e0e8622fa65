/*
 * Builds the livescore Retrofit client once at class load, against a root taken from a system
 * property or chosen by the preprod flag, and returns it from getLivescore. Its OkHttp client
 * comes from UtilsBase.setupClient with false, where the gazette client passes true.
 */
package fr.fentefen.lefigarov3.communication;

import fr.fentefen.lefigarov3.CommonsBase;
import fr.fentefen.lefigarov3.utils.UtilsBase;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class LivescoreRestClient {

    /**
     * CommonsBase.IS_PREPROD chooses the preprod host or the production host.
     */
    // The system property sport24.livescore.root, when set, replaces both.
    public static final String ROOT_LIVESCORE_BASE_NO_SLASH = System.getProperty("sport24.livescore.root", CommonsBase.IS_PREPROD
            ? "https://preprod-api-livescore.example" : "https://api-livescore.example");
    public static final String ROOT_LIVESCORE_BASE = ROOT_LIVESCORE_BASE_NO_SLASH + "/";
    private static final String ROOT_LIVESCORE = ROOT_LIVESCORE_BASE + "v2/";

    private static LivescoreApiCalls REST_LIVESCORE_CLIENT;
    static {
        setupLivescoreRestClient();
    }

    private static void setupLivescoreRestClient() {
        // With a single thread, enqueued callbacks run one at a time and off the main thread.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(ROOT_LIVESCORE)
                .addConverterFactory(GsonConverterFactory.create())
                .client(UtilsBase.setupClient(false, null))
                .callbackExecutor(executor).build();
        REST_LIVESCORE_CLIENT = retrofit.create(LivescoreApiCalls.class);
    }

    public static LivescoreApiCalls getLivescore() {
        return REST_LIVESCORE_CLIENT;
    }
}
