/*
 * Turns event-bus requests into network calls for user info, profile pictures and arbitrary HTTP
 * parameters, and sends the results back. getIns builds one instance whose init creates the
 * Retrofit service from SDKWrapper and subscribes six handlers to their request events. The
 * service-backed handlers read the SDKWrapper uid, auth code, client id and app id at call time
 * and subscribe on the IO scheduler. They publish replies as JSON strings on a matching *_BACK
 * event, and failures go out on that same event as text starting with "exception：". Input checks
 * and the raw HTTP path answer through callbacks carried inside the request object instead.
 */
package com.alritra.gamesdk.gameutil;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.alritra.gamecenter.android.thirdSDK.manager.ThirdSDKManager;
import com.alritra.gamesdk.api.SDKWrapper;
import com.alritra.gamesdk.event.EventBus;
import com.alritra.gamesdk.event.EventHandler;
import com.alritra.gamesdk.gameutil.model.GameUtilModel;
import com.alritra.gamesdk.util.Base64;
import com.alritra.gamesdk.util.BitmapUtil;
import com.alritra.gamesdk.util.SDKLog;
import com.alritra.gamesdk.util.SDKValid;
import com.alritra.gamesdk.util.Util;
import com.alritra.gamesdk.util.WXUtil;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

import rx.schedulers.Schedulers;

public class GameUtilManager {
    public static final String PIC_URL = "PIC_URL";
    public static final String PIC_HEAD_PATH = "PIC_HEAD_PATH";

    private static GameUtilManager gameUtilManager = null;
    private GameUtilService gameUtilService = null;
    private SDKWrapper sdkWrapper = null;

    /**
     * Only the first call runs init, so repeated calls never subscribe the handlers twice; init
     * uses the two-argument subscribe, so every handler here runs on the Android main thread.
     */
    public static GameUtilManager getIns() {
        if (null == gameUtilManager) {
            gameUtilManager = new GameUtilManager();
            gameUtilManager.init();
        }
        return gameUtilManager;
    }

    private void init() {
        sdkWrapper = SDKWrapper.getInstance();
        // The handler fields are initialized before init runs, so the subscriptions below receive
        // non-null handlers.
        gameUtilService = sdkWrapper.getRetrofit().create(GameUtilService.class);
        EventBus.subscribe("NET_POST_LIFE_PIC", onPostLifePic);
        EventBus.subscribe("NET_POST_PREHEAD", onPostPreHead);
        EventBus.subscribe("NET_POST_NATIVE_HEAD", onPostNativeHead);
        EventBus.subscribe("NET_SEND_PARAM", onSendParams);
        EventBus.subscribe("NET_SET_USERINFO", onSetUserInfo);
        EventBus.subscribe("NET_GET_USERINFO", onGetUserInfo);
    }

    /**
     * Rebuilds the service without touching the event subscriptions; the handlers read the
     * gameUtilService field on each call, so later requests use the rebuilt service.
     */
    public void refreshApi() {
        sdkWrapper = SDKWrapper.getInstance();
        gameUtilService = sdkWrapper.getRetrofit().create(GameUtilService.class);
    }

    /**
     * The event payload is ignored; any publish on NET_GET_USERINFO triggers a fetch.
     */
    EventHandler<Object> onGetUserInfo = new EventHandler<Object>() {
        @Override
        public void call(Object o) {
            getUserInfo();
        }
    };

    EventHandler<GameUtilModel.USERINFO> onSetUserInfo = new EventHandler<GameUtilModel.USERINFO>() {
        @Override
        public void call(GameUtilModel.USERINFO user) {
            setUserInfo(user);
        }
    };

    /**
     * User fields are passed to the service positionally; openId is not sent and only affects the
     * published reply.
     */
    private void setUserInfo(final GameUtilModel.USERINFO user) {
        gameUtilService.setUserInfo(sdkWrapper.getUid(), sdkWrapper.getAuthCode(), sdkWrapper.getClientId(), sdkWrapper.getAppId(),
                user.platform, user.name, user.sex, user.trueName, user.phoneNumber, user.idcardno,
                user.address, user.headurl).subscribeOn(Schedulers.io())
                .subscribe(new EventHandler<JsonObject>() {
                    @Override
                    public void call(JsonObject data) {
                        SDKLog.d("JSON====>" + data.toString());
                        // When openId is non-empty it is added to the response JSON before
                        // publishing; null or empty leaves the server reply unchanged.
                        if (!TextUtils.isEmpty(user.openId)) {
                            data.addProperty("openId", user.openId);
                        }
                        EventBus.publish("NET_SET_USERINFO_BACK", data.toString());
                    }
                }, new EventHandler<Throwable>() {
                    // Failures are published on the same event as successes, as a string
                    // starting with "exception：".
                    @Override
                    public void call(Throwable t) {
                        t.printStackTrace();
                        EventBus.publish("NET_SET_USERINFO_BACK", "exception：" + t.toString());
                    }
                });
    }

    /**
     * Fetches with only the SDKWrapper credentials and publishes the raw reply or the exception
     * text on NET_GET_USERINFO_BACK.
     */
    private void getUserInfo() {
        gameUtilService.getUserInfo(sdkWrapper.getUid(), sdkWrapper.getAuthCode(),
                sdkWrapper.getClientId(), sdkWrapper.getAppId()).subscribeOn(Schedulers.io())
                .subscribe(new EventHandler<JsonObject>() {
                    @Override
                    public void call(JsonObject data) {
                        SDKLog.d("JSON====>" + data.toString());
                        EventBus.publish("NET_GET_USERINFO_BACK", data.toString());
                    }
                }, new EventHandler<Throwable>() {
                    @Override
                    public void call(Throwable t) {
                        t.printStackTrace();
                        EventBus.publish("NET_GET_USERINFO_BACK", "exception：" + t.toString());
                    }
                });
    }

    /**
     * Sends arbitrary parameters through Util.sendMsg and answers through network.callback rather
     * than the event bus.
     */
    EventHandler<GameUtilModel.NETWORK> onSendParams = new EventHandler<GameUtilModel.NETWORK>() {
        @Override
        public void call(final GameUtilModel.NETWORK network) {
            // A null request, null sendParams or empty url only logs and returns, so
            // network.callback is never called for these inputs.
            if (null == network) {
                SDKLog.e("参数为空!");
                return;
            }
            if (null == network.sendParams || TextUtils.isEmpty(network.url)) {
                SDKLog.e("发送参数或者URL不合法");
                return;
            }
            if (TextUtils.isEmpty(network.httpMethod)) {
                // The GET default is written back into the request object, which the caller
                // therefore sees as changed.
                network.httpMethod = "GET";
            }

            // Success calls back with code 0 and the raw response; each of the three error kinds
            // calls back with -1 and the same localized network-error string. network.callback is
            // not checked for null, so it must be set.
            Util.sendMsg(network.url, network.sendParams, network.isEncrty, new Util.RequestListener() {
                @Override
                public void onComplete(String tag, String response) {
                    network.callback.callback(0, response);
                }

                @Override
                public void onIOException(IOException e) {
                    network.callback.callback(-1, ThirdSDKManager.getString("ty_sdk_net_error_0"));
                }

                // URL and file-not-found errors are reported like other IO errors.
                @Override
                public void onMalformedURLException(MalformedURLException e) {
                    network.callback.callback(-1, ThirdSDKManager.getString("ty_sdk_net_error_0"));
                }

                @Override
                public void onFileNotFoundException(
                        FileNotFoundException e) {
                    network.callback.callback(-1, ThirdSDKManager.getString("ty_sdk_net_error_0"));
                }
            }, null, network.httpMethod);
        }
    };

    /**
     * Uploads a head image already hosted at pic.headURL instead of sending image bytes.
     */
    EventHandler<GameUtilModel.PIC> onPostPreHead = new EventHandler<GameUtilModel.PIC>() {
        @Override
        public void call(GameUtilModel.PIC pic) {
            // An empty URL only logs, so neither NET_POST_PIC_BACK nor any callback reports back
            // to the caller.
            if (TextUtils.isEmpty(pic.headURL)) {
                SDKLog.e("自定义URL为空!检查!");
            } else {
                gameUtilService.uploadPreHead(sdkWrapper.getAppId(),
                        sdkWrapper.getClientId(),
                        sdkWrapper.getAuthCode(),
                        sdkWrapper.getUid(),
                        pic.headURL)
                        .subscribeOn(Schedulers.io())
                        .subscribe(new EventHandler<JsonObject>() {
                                    @Override
                                    public void call(JsonObject data) {
                                        SDKLog.d("JSON====>" + data.toString());
                                        EventBus.publish("NET_POST_PIC_BACK", data.toString());
                                    }
                                },
                                new EventHandler<Throwable>() {
                                    @Override
                                    public void call(Throwable t) {
                                        EventBus.publish("NET_POST_PIC_BACK", "exception：" + t.toString());
                                    }
                                });
            }
        }
    };

    /**
     * Uploads a local picture file as a Base64 thumbnail; local failures answer through
     * pic.uploadCallBack with code 1, and the server reply goes to NET_POST_PIC_BACK.
     */
    EventHandler<GameUtilModel.PIC> onPostLifePic = new EventHandler<GameUtilModel.PIC>() {
        @Override
        public void call(GameUtilModel.PIC pic) {

            Bitmap head = null;
            String pathHead = pic.headPath;

            // An invalid path and an undecodable image both return the same missing-picture
            // message, so the caller cannot tell them apart.
            if (!SDKValid.IsValidString(pathHead)) {
                pic.uploadCallBack.callback(1, ThirdSDKManager.getString("ty_sdk_miss_picture"));
                return;
            }

            // Bitmap decoding and encoding happen here on the main thread, before the upload moves
            // to the IO scheduler.
            head = WXUtil.extractThumbNail(pathHead, 400, 300, false);
            if (head == null) {
                pic.uploadCallBack.callback(1, ThirdSDKManager.getString("ty_sdk_miss_picture"));
                return;
            }

            String headImg = null;
            // The thumbnail bytes are Base64 encoded so the image travels as a string field in the
            // request.
            headImg = Base64.encode(WXUtil.bmpToByteArray(head, false));

            gameUtilService.upLoadLifePic(sdkWrapper.getAppId(), sdkWrapper.getClientId(), sdkWrapper.getAuthCode(),
                    sdkWrapper.getUid(), headImg).subscribeOn(Schedulers.io())
                    .subscribe(new EventHandler<JsonObject>() {
                                   @Override
                                   public void call(JsonObject data) {
                                       SDKLog.d("JSON====>" + data.toString());
                                       EventBus.publish("NET_POST_PIC_BACK", data.toString());
                                   }
                               },
                            new EventHandler<Throwable>() {
                                @Override
                                public void call(Throwable t) {
                                    EventBus.publish("NET_POST_PIC_BACK", "exception：" + t.toString());
                                }
                            });
        }
    };

    /**
     * Scales the file with zipBitmap at 128 by 128, then shrinks its JPEG encoding until it passes
     * the size check before uploading it as Base64.
     */
    EventHandler<GameUtilModel.PIC> onPostNativeHead = new EventHandler<GameUtilModel.PIC>() {
        @Override
        public void call(GameUtilModel.PIC pic) {
            Bitmap headBitmap = null;
            String pathHead = pic.headPath;
            headBitmap = BitmapUtil.zipBitmap(pathHead, 128, 128);
            if (headBitmap != null) {
                SDKLog.i("encode bitmap to string. size[width:" + headBitmap.getWidth()
                        + ", height:" + headBitmap.getHeight() + "]");
                int compressRate = 100;
                ByteArrayOutputStream bao = new ByteArrayOutputStream();
                // The first attempt is at quality 100, so a small image is uploaded without any
                // quality loss.
                headBitmap.compress(Bitmap.CompressFormat.JPEG, compressRate, bao);
                byte[] ba = bao.toByteArray();
                SDKLog.i((ba.length / 1024) + "k");
                // lower the JPEG quality until the image is at most 4 KB
                while (ba.length / 1024 > 4) {
                    // reset is required because compress appends to the stream; without it each
                    // pass would add to the previous bytes and the size would never drop.
                    bao.reset();
                    compressRate -= 15;
                    // Quality steps 100, 85, 70, 55, 40, 25, 10; the next step gives -5, so an
                    // image still too large at quality 10 fails with code 1 after six retries.
                    if (compressRate <= 0) {
                        pic.uploadCallBack.callback(1, ThirdSDKManager.getString("ty_sdk_picture_compress_fail"));
                        return;
                    }
                    headBitmap.compress(Bitmap.CompressFormat.JPEG, compressRate, bao);
                    ba = bao.toByteArray();
                    SDKLog.i((ba.length / 1024) + "k");
                }
                String headImg = Base64.encode(ba);

                gameUtilService.uploadHead(sdkWrapper.getAppId(), sdkWrapper.getClientId(), sdkWrapper.getAuthCode(),
                        sdkWrapper.getUid(), headImg).subscribeOn(Schedulers.io())
                        .subscribe(new EventHandler<JsonObject>() {
                                       @Override
                                       public void call(JsonObject data) {
                                           SDKLog.d("JSON====>" + data.toString());
                                           // All three upload handlers publish on
                                           // NET_POST_PIC_BACK, so one listener there receives
                                           // replies from every upload path.
                                           EventBus.publish("NET_POST_PIC_BACK", data.toString());
                                       }
                                   },
                                new EventHandler<Throwable>() {
                                    @Override
                                    public void call(Throwable t) {
                                        EventBus.publish("NET_POST_PIC_BACK", "exception：" + t.toString());
                                    }
                                });
            } else {
                // Unlike the other failures this message is a fixed English string, not one looked
                // up through ThirdSDKManager.
                pic.uploadCallBack.callback(1, "decode bitmap file failed.");
            }
        }
    };
}
