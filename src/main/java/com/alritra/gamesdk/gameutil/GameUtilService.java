/*
 * Retrofit declarations for the user-profile and head-picture endpoints, each returning an
 * Observable of the raw Gson JsonObject reply. Every call carries the user id, author code, client
 * id and app id. Profile fields and the head URL go as GET query parameters, while base64 images
 * go as POST form fields, which keeps them out of the URL. Paths are relative and resolve against
 * the base URL of whichever Retrofit creates the service.
 */
package com.alritra.gamesdk.gameutil;

import com.google.gson.JsonObject;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import rx.Observable;

/**
 * 用户资料与头像
 */
public interface GameUtilService {

    /**
     * Parameter names differ from their keys in places (uid to userId, authCode to authorCode,
     * headurl to headUrl); the annotation strings, not the Java names, reach the server.
     */
    @GET("open/v4/user/setUserInfo")
    Observable<JsonObject> setUserInfo(@Query("userId") String uid,
                                       @Query("authorCode") String authCode,
                                       @Query("clientId") String clientId,
                                       @Query("appId") String appId,
                                       @Query("platform") String platform,
                                       @Query("name") String name,
                                       @Query("sex") String sex,
                                       @Query("trueName") String trueName,
                                       @Query("phoneNumber") String phoneNumber,
                                       @Query("idcardno") String idcardno,
                                       @Query("address") String address,
                                       @Query("headUrl") String headurl);

    @GET("open/v4/user/getUserInfo")
    Observable<JsonObject> getUserInfo(@Query("userId") String uid,
                                       @Query("authorCode") String authCode,
                                       @Query("clientId") String clientId,
                                       @Query("appId") String appId);

    /**
     * Parameter order here (appId, clientId, authorCode, userId) differs from setUserInfo, and
     * callers pass these strings by position.
     */
    @GET("open/v4/user/uploadPreHead")
    Observable<JsonObject> uploadPreHead(@Query("appId") String appId,
                                         @Query("clientId") String clientId,
                                         @Query("authorCode") String authCode,
                                         @Query("userId") String uid,
                                         @Query("headUrl") String headUrl);

    /**
     * FormUrlEncoded is required for Field parameters; without it, Retrofit rejects the method
     * when creating the service.
     */
    @FormUrlEncoded
    @POST("open/v4/user/uploadLifePic")
    Observable<JsonObject> upLoadLifePic(@Field("appId") String appId,
                                         @Field("clientId") String clientId,
                                         @Field("authorCode") String authCode,
                                         @Field("userId") String uid,
                                         @Field("img") String base64Img);

    /**
     * Takes the same form fields as upLoadLifePic, sent to the head endpoint.
     */
    @FormUrlEncoded
    @POST("open/v4/user/uploadHead")
    Observable<JsonObject> uploadHead(@Field("appId") String appId,
                                      @Field("clientId") String clientId,
                                      @Field("authorCode") String authCode,
                                      @Field("userId") String uid,
                                      @Field("img") String base64Img);
}
