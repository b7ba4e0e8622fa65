package fr.fentefen.lefigarov3.communication;

import fr.fentefen.lefigarov3.utils.UtilsBase;

import java.util.concurrent.Executors;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Holds one GraphQLApiCalls instance, built once when the class is loaded. Its root is the system
 * property sport24.graphql.root.
 */
public class GraphQLRestClient {

    /**
     * Also the root of the configuration file (see ConfigurationWorker).
     */
    public static final String ROOT_GRAPHQL = System.getProperty("sport24.graphql.root", "https://graphql.example/");

    private static final GraphQLApiCalls REST_GRAPHQL_CLIENT = new Retrofit.Builder()
            .baseUrl(ROOT_GRAPHQL)
            .addConverterFactory(GsonConverterFactory.create())
            .client(UtilsBase.setupClient(false, null))
            .callbackExecutor(Executors.newSingleThreadExecutor()).build()
            .create(GraphQLApiCalls.class);

    private GraphQLRestClient() {
    }

    public static GraphQLApiCalls getRestGraphQL() {
        return REST_GRAPHQL_CLIENT;
    }
}
