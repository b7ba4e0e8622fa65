/*
 * Both getters return the same instance, so token registration and the other calls share one
 * OkHttp client, one root and one callback executor.
 */
package fr.fentefen.lefigarov3.communication;

import fr.fentefen.lefigarov3.utils.UtilsBase;

import java.util.concurrent.Executors;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Holds the BaseApiCalls client, built once when the class is loaded. Its root is the system
 * property sport24.base.root.
 */
public class BaseRestClient {

    /**
     * Read once, when the class loads; setting the property later has no effect. Retrofit requires
     * the base url to end with a slash.
     */
    private static final String ROOT_BASE = System.getProperty("sport24.base.root", "https://base.example/");

    /**
     * Callbacks of enqueued calls run one at a time on a dedicated thread, not on the main thread.
     */
    private static final BaseApiCalls REST_BASE_CLIENT = new Retrofit.Builder()
            .baseUrl(ROOT_BASE)
            .addConverterFactory(GsonConverterFactory.create())
            .client(UtilsBase.setupClient(false, null))
            .callbackExecutor(Executors.newSingleThreadExecutor()).build()
            .create(BaseApiCalls.class);

    private BaseRestClient() {
    }

    public static BaseApiCalls get() {
        return REST_BASE_CLIENT;
    }

    public static BaseApiCalls getRegisterToken() {
        return REST_BASE_CLIENT;
    }
}
