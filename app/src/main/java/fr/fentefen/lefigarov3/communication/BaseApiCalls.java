/*
 * Retrofit interface that BaseRestClient turns into its single client: a form-encoded POST that
 * registers this device's push token, and a GET of whatever absolute url is passed in.
 */
package fr.fentefen.lefigarov3.communication;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Url;

public interface BaseApiCalls {

    /**
     * Registers the push token of this device.
     */
    @FormUrlEncoded
    @POST("register_token")
    Call<Object> registerToken(@Field("env") String env, @Field("project") String project, @Field("version") String version,
                               @Field("device_id") String deviceId, @Field("token") String token);

    /**
     * Hits a tracking pixel.
     */
    @GET
    Call<Object> statHit(@Url String url);
}
