/*
 * Declares the login and account HTTP endpoints as a Retrofit interface. Each method maps to one
 * GET request: the annotation value gives the path and the annotated arguments become query
 * parameters. Each method returns an RxJava Observable that yields the response body parsed by
 * Gson into a JsonObject. Calling a method sends nothing; Retrofit issues the request when the
 * Observable is subscribed, and each new subscription repeats it. Most methods end with a QueryMap
 * whose entries are appended after the named parameters, so callers can add shared fields without
 * changing these signatures.
 */
package com.alritra.gamesdk.login.network;

import com.google.gson.JsonObject;

import java.util.HashMap;

import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

import rx.Observable;

public interface UserService {

    /**
     * 获取账号可登陆的方式
     */
    @GET("open/v4/user/getLoginType")
    Observable<JsonObject> configLoginWay(@Query("appId") String appId,
                                          @Query("deviceId") String deviceId,
                                          @Query("clientId") String clientId,
                                          @Query("phoneType") String phoneType,
                                          @Query("deviceName") String deviceName,
                                          @Query("mac") String mac,
                                          @Query("imei") String imei,
                                          @Query("imsi") String imsi,
                                          @Query("androidId") String androidId,
                                          @Query("iccid") String iccid,
                                          @Query("clientSdk") String clientSdk,
                                          @Query("package") String packageName);

    /**
     * Sends the token with the same device fields as configLoginWay. The app package goes out
     * under the key packageName here but under package in configLoginWay, so reuse the exact key
     * each annotation names. versionCode is a primitive int, so it is always sent, 0 included.
     * imei1 and imei2 travel next to imei as separate keys.
     */
    @GET("open/v4/user/loginByToken")
    Observable<JsonObject> loginByToken(@Query("appId") String appId,
                                           @Query("clientId") String clientId,
                                           @Query("token") String token,
                                           @Query("phoneType") String phoneType,
                                           @Query("deviceName") String deviceName,
                                           @Query("mac") String mac,
                                           @Query("imei") String imei,
                                           @Query("imsi") String imsi,
                                           @Query("androidId") String androidId,
                                           @Query("iccid") String iccid,
                                           @Query("packageName") String packageName,
                                           @Query("channelName") String channelName,
                                           @Query("buildNumber") String buildNumber,
                                           @Query("versionCode") int versionCode,
                                           @Query("uuid_v4") String uuidV4,
                                           @Query("imei1") String imei1,
                                           @Query("imei2") String imei2,
                                           @QueryMap HashMap<String, String> params);

    /**
     * The mobile account's password change is tied to a vcode rather than the old password. The
     * new password and the code are sent as query parameters of this GET.
     */
    @GET("open/v4/user/changePassword")
    Observable<JsonObject> changePassword(@Query("appId") String appId,
                                @Query("clientId") String clientId,
                                @Query("mobile") String mobile,
                                @Query("password") String password,
                                @Query("vcode") String vcode,
                                @QueryMap HashMap<String, String> params);

    /**
     * Sends the password with both mobile and userId. Reading the verdict from the returned
     * JsonObject is left to the subscriber.
     */
    @GET("open/v4/user/checkPassword")
    Observable<JsonObject> checkPassword(@Query("appId") String appId,
                                @Query("clientId") String clientId,
                                @Query("mobile") String mobile,
                                @Query("password") String password,
                                @Query("userId") String userId,
                                @QueryMap HashMap<String, String> params);

    /**
     * Sends only the mobile number and the code plus the extra map, so it carries no password or
     * user id.
     */
    @GET("open/v4/user/checkSmsVerifyCode")
    Observable<JsonObject> checkSmsVerifyCode(@Query("appId") String appId,
                                @Query("clientId") String clientId,
                                @Query("mobile") String mobile,
                                @Query("vcode") String vcode,
                                @QueryMap HashMap<String, String> params);

    /**
     * The Java parameter password reaches the server under the key passwd, and alritraId is sent
     * as named.
     */
    @GET("open/v4/user/bindByTyID")
    Observable<JsonObject> bindByTyId(@Query("appId") String appId,
                                      @Query("clientId") String clientId,
                                      @Query("mobile") String mobile,
                                      @Query("alritraId") String alritraId,
                                      @Query("passwd") String password,
                                      @QueryMap HashMap<String, String> params);

    /**
     * The only call here that sends just access_token, with no appId or clientId.
     */
    @GET("open/v4/360user/info")
    Observable<JsonObject> get360UserInfo(@Query("access_token") String access_token);

    /**
     * Identifies the account by token alone, with appId and clientId, and has no QueryMap for
     * extra fields.
     */
    @GET("open/v4/user/listUser")
    Observable<JsonObject> listSamePhoneUser(@Query("appId") String appId,
                                               @Query("clientId") String clientId,
                                               @Query("token") String token);

    /**
     * Has the same parameter list as getSmsLoginVerifyCodeVietnam; only the path differs. whatfor
     * and type are passed through unchanged, and a null userId is dropped from the URL.
     */
    @GET("open/v4/user/sendSmsVerifyCode")
    Observable<JsonObject> getSmsLoginVerifyCode(@Query("appId") String appId,
                                           @Query("clientId") String clientId,
                                           @Query("mobile") String mobile,
                                           @Query("whatfor") String whatfor,
                                           @Query("type") String type,
                                           @Query("userId") String userId,
                                           @QueryMap HashMap<String, String> params);

    /**
     * Mirrors getSmsLoginVerifyCode, so any change to one signature has to be repeated here to
     * keep the two interchangeable for callers.
     */
    @GET("open/v4/user/send_sms_in_vietnam")
    Observable<JsonObject> getSmsLoginVerifyCodeVietnam(@Query("appId") String appId,
                                                 @Query("clientId") String clientId,
                                                 @Query("mobile") String mobile,
                                                 @Query("whatfor") String whatfor,
                                                 @Query("type") String type,
                                                 @Query("userId") String userId,
                                                 @QueryMap HashMap<String, String> params);

    /**
     * Sends the device fields together with imei1 and imei2. userInfo and create_false are plain
     * strings, and any of these left null is omitted from the request.
     */
    @GET("open/v4/user/createGuest")
    Observable<JsonObject> guestLogin(@Query("appId") String appId,
                              @Query("deviceId") String deviceId,
                              @Query("clientId") String clientId,
                              @Query("phoneType") String phoneType,
                              @Query("deviceName") String deviceName,
                              @Query("mac") String mac,
                              @Query("imei") String imei,
                              @Query("imsi") String imsi,
                              @Query("androidId") String androidId,
                              @Query("iccid") String iccid,
                              @Query("imei1") String imei1,
                              @Query("imei2") String imei2,
                              @Query("userInfo") String userInfo,
                              @Query("create_false") String create_false,
                              @QueryMap HashMap<String, String> params);

    /**
     * Path "/" targets the root of the host rather than an open/v4 route: act selects the action
     * and sign is sent with it. Its keys are lowercase (userid, clientid, gameid), unlike the
     * camelCase keys of the other endpoints.
     */
    @GET("/")
    Observable<JsonObject> reportUser(@Query("act") String act,
                                        @Query("userid") String userid,
                                        @Query("clientid") String clientid,
                                        @Query("gameid") String gameid,
                                        @Query("accused_userid") String accused_userid,
                                        @Query("type") String type,
                                        @Query("sign") String sign);

    /**
     * Takes only the mobile number, with no app, client or device identifiers.
     */
    @GET("open/v4/user/checkBindStateByMobile")
    Observable<JsonObject> checkUserIsBindMobile(@Query("mobile") String mobile);

    /**
     * Sends the same device fields as v6accountExistCheck but has no QueryMap, so no extra
     * parameters can be added to this call.
     */
    @GET("open/v6/user/deviceAccountExistCheck")
    Observable<JsonObject> v6deviceAccountExistCheck(@Query("appId") String appId,
                                                     @Query("deviceId") String deviceId,
                                                     @Query("clientId") String clientId,
                                                     @Query("phoneType") String phoneType,
                                                     @Query("deviceName") String deviceName,
                                                     @Query("mac") String mac,
                                                     @Query("imei") String imei,
                                                     @Query("imsi") String imsi,
                                                     @Query("androidId") String androidId,
                                                     @Query("iccid") String iccid);

    /**
     * The v6 existence check that also accepts the extra map on top of the device fields.
     */
    @GET("open/v6/user/accountExistCheck")
    Observable<JsonObject> v6accountExistCheck(@Query("appId") String appId,
                                               @Query("deviceId") String deviceId,
                                               @Query("clientId") String clientId,
                                               @Query("phoneType") String phoneType,
                                               @Query("deviceName") String deviceName,
                                               @Query("mac") String mac,
                                               @Query("imei") String imei,
                                               @Query("imsi") String imsi,
                                               @Query("androidId") String androidId,
                                               @Query("iccid") String iccid,
                                               @QueryMap HashMap<String, String> params);

    /**
     * Resolves from the host root because of its leading slash. It sends passwd, vcode and the new
     * mobile together, and extra is a single string passed as given.
     */
    @GET("/open/v6/user/unbindMobile")
    Observable<JsonObject> exchangeMobile(@Query("appId") String appId,
                                          @Query("clientId") String clientId,
                                          @Query("imei") String imei,
                                          @Query("androidId") String androidId,
                                          @Query("mac") String mac,
                                          @Query("uuid") String uuid,
                                          @Query("userId") String userId,
                                          @Query("passwd") String passwd,
                                          @Query("vcode") String vcode,
                                          @Query("mobile") String mobile,
                                          @Query("extra") String extra);

    /**
     * Identifies the device by imei, androidId, mac and uuid instead of the v4 deviceId and
     * phoneType set; type is passed through unchanged.
     */
    @GET("/open/v6/user/sendSmsCode")
    Observable<JsonObject> getVerifyCode(@Query("appId") String appId, @Query("clientId") String clientId,
                                         @Query("imei") String imei, @Query("androidId") String androidId,
                                         @Query("mac") String mac, @Query("uuid") String uuid,
                                         @Query("mobile") String mobile, @Query("type") String type,
                                         @QueryMap HashMap<String, String> params);

    /**
     * Unlike the neighbouring v6 calls it has no QueryMap, so only these eight fields are sent.
     */
    @GET("/open/v6/user/accountInfoCheck")
    Observable<JsonObject> v6AccountInfoCheck(@Query("appId") String appId, @Query("clientId") String clientId,
                                              @Query("imei") String imei, @Query("androidId") String androidId,
                                              @Query("mac") String mac, @Query("uuid") String uuid,
                                              @Query("mobile") String mobile, @Query("userId") String userId);

    /**
     * Sends snsId and snsToken with userId and passwd on top of the full device field set.
     */
    @GET("open/v6/user/bindBySnsId")
    Observable<JsonObject> v6BindBySnsId(@Query("appId") String appId,
                                         @Query("deviceId") String deviceId,
                                         @Query("clientId") String clientId,
                                         @Query("phoneType") String phoneType,
                                         @Query("deviceName") String deviceName,
                                         @Query("mac") String mac,
                                         @Query("imei") String imei,
                                         @Query("imsi") String imsi,
                                         @Query("androidId") String androidId,
                                         @Query("iccid") String iccid,
                                         @Query("snsId") String snsId,
                                         @Query("snsToken") String snsToken,
                                         @Query("userId") String userId,
                                         @Query("passwd") String passwd,
                                         @QueryMap HashMap<String, String> params);


    /**
     * Identifies the account by userId and token and sends the email with its vcode.
     */
    @GET("open/v6/user/bindByEmail")
    Observable<JsonObject> v6BindByEmailCode(@Query("appId") String appId,
                                             @Query("clientId") String clientId,
                                             @Query("uuid") String uuid,
                                             @Query("userId") String userId,
                                             @Query("token") String token,
                                             @Query("email") String email,
                                             @Query("vcode") String vcode,
                                             @QueryMap HashMap<String, String> params);

    /**
     * send_type is a primitive int, so it is always present in the URL, even as 0.
     */
    @GET("open/v6/user/sendEmailVerifyCode")
    Observable<JsonObject> v6SendEmailVerifyCode(@Query("appId") String appId,
                                                 @Query("clientId") String clientId,
                                                 @Query("uuid") String uuid,
                                                 @Query("email") String email,
                                                 @Query("send_type") int send_type,
                                                 @QueryMap HashMap<String, String> params);

    /**
     * Identifies the account by userId and token; no email address is sent.
     */
    @GET("open/v6/user/emailBindCheck")
    Observable<JsonObject> checkUserIsBindEmail(@Query("appId") String appId,
                                                @Query("clientId") String clientId,
                                                @Query("uuid") String uuid,
                                                @Query("userId") String userId,
                                                @Query("token") String token,
                                                @QueryMap HashMap<String, String> params);

    /**
     * Shares the path LoginBySnsIdNoVerify with v6LoginByEmailPwd. The two requests differ only in
     * whether vcode or passwd is present. A null vcode is dropped, which leaves a request carrying
     * snsId alone.
     */
    @GET("open/v6/user/LoginBySnsIdNoVerify")
    Observable<JsonObject> v6LoginByEmailCode(@Query("appId") String appId,
                                     @Query("clientId") String clientId,
                                     @Query("uuid") String uuid,
                                     @Query("snsId") String snsId,
                                     @Query("vcode") String vcode,
                                     @QueryMap HashMap<String, String> params);

    /**
     * The password variant of the shared LoginBySnsIdNoVerify path; passwd replaces vcode and
     * everything else matches v6LoginByEmailCode.
     */
    @GET("open/v6/user/LoginBySnsIdNoVerify")
    Observable<JsonObject> v6LoginByEmailPwd(@Query("appId") String appId,
                                              @Query("clientId") String clientId,
                                              @Query("uuid") String uuid,
                                              @Query("snsId") String snsId,
                                              @Query("passwd") String passwd,
                                              @QueryMap HashMap<String, String> params);

    /**
     * Sends the email, vcode and new passwd together in one request identified by uuid.
     */
    @GET("open/v6/user/emailChangePwd")
    Observable<JsonObject> emailChangePwd(@Query("appId") String appId,
                                             @Query("clientId") String clientId,
                                             @Query("uuid") String uuid,
                                             @Query("email") String email,
                                             @Query("vcode") String vcode,
                                             @Query("passwd") String passwd,
                                             @QueryMap HashMap<String, String> params);

}
