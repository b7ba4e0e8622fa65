/*
 * Builds one Retrofit client for the gazette host when the class loads, and getGazette hands out
 * that same instance. The static block runs the setup before any getter call can happen. The
 * private constructor keeps the class static-only.
 */
package fr.fentefen.lefigarov3.communication;

import fr.fentefen.lefigarov3.utils.UtilsBase;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class FigaroRestClient {

    /**
     * A value supplied through the system property must also end with a slash, because Retrofit
     * rejects a base URL that does not.
     */
    private static final String ROOT_GAZETTE = System.getProperty("sport24.gazette.root", "http://gazette-assets.example/h/assets-mobile/");

    private static FigaroApiCalls REST_GAZETTE_CLIENT;
    static {
        setupGazetteRestClient();
    }

    private static void setupGazetteRestClient() {
        ExecutorService executor = Executors.newSingleThreadExecutor();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(ROOT_GAZETTE)
                .addConverterFactory(GsonConverterFactory.create())
                .client(UtilsBase.setupClient(true, null))
                .callbackExecutor(executor).build();
        REST_GAZETTE_CLIENT = retrofit.create(FigaroApiCalls.class);
    }

    private FigaroRestClient() {
    }

    public static FigaroApiCalls getGazette() {
        return REST_GAZETTE_CLIENT;
    }
}
