/*
 * Declares the three form-encoded POST endpoints that SdkNetMsgCenter uses, each returning the raw
 * response as an Observable of a Gson JsonObject. The paths are relative, so they resolve against
 * the base URL given to Retrofit, and each @Field name sets the form key the server receives.
 */
package com.alritra.survey.net;

import com.google.gson.JsonObject;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface SdkService {
    @POST("anti-addiction/v1/user/authentication.json")
    @FormUrlEncoded
    Observable<JsonObject> survey(@Field("namespace") String namespace, @Field("user_id") String userId,
            @Field("duid") String duid, @Field("citizen_id") String citizenId,
            @Field("citizen_name") String citizenName,
            @Field("token") String jwtToken, @Field("client_id") String clientId,
            @Field("app_id") String appId, @Field("game_id") String gameId);

    /**
     * Same fields as the authentication call, plus old_citizen_id and old_citizen_name, which sit
     * between token and client_id in the parameter list.
     */
    @POST("anti-addiction/v1/user/authentication/update.json")
    @FormUrlEncoded
    Observable<JsonObject> reSurvey(@Field("namespace") String namespace, @Field("user_id") String userId,
            @Field("duid") String duid, @Field("citizen_id") String citizenId,
            @Field("citizen_name") String citizenName,
            @Field("token") String jwtToken, @Field("old_citizen_id") String oldCitizenId,
            @Field("old_citizen_name") String oldCitizenName, @Field("client_id") String clientId,
            @Field("app_id") String appId, @Field("game_id") String gameId);

    /**
     * Unlike the other two paths, this one has no .json suffix, and it sends no citizen fields.
     */
    @POST("anti-addiction/v1/user/authentication/by/library")
    @FormUrlEncoded
    Observable<JsonObject> easySurvey(@Field("namespace") String namespace, @Field("client_id") String clientId,
            @Field("game_id") String gameId, @Field("app_id") String appId,
            @Field("user_id") String uid,
            @Field("token") String jwtToken, @Field("duid") String duid);

}
