/*
 * Fetches device advertising identifiers through MdidSdkHelper and serves them two ways: to
 * login-event commands tagged "getOaid", and to OaidGetterManager through getOaid.
 * onApplicationCreate stores the Application and registers this object with the lifecycle,
 * extension and OAID-getter registries, so it must run before either path is used. Both paths
 * share getRequestOaidObservable, which wraps one InitSdk call and emits an array of OAID, VAID
 * and AAID, while each caller adds a 10-second timeout. getCtx picks the context for the request.
 */
package com.alritra.gamecenter.android.thirdSDK;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Looper;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;
import com.alritra.component.oaid.IOaidGetter;
import com.alritra.component.oaid.Oaid;
import com.alritra.component.oaid.OaidGetterManager;
import com.alritra.gamecenter.android.thirdSDK.manager.ExtendSDKs;
import com.alritra.gamecenter.android.thirdSDK.manager.LifeSDKs;
import com.alritra.gamesdk.api.SDKWrapper;
import com.alritra.gamesdk.event.data.GameEventData;
import com.alritra.gamesdk.event.data.LoginEventData;
import com.alritra.gamesdk.util.GAContext;
import com.alritra.gamesdk.util.SDKGAReportProxy;
import com.alritra.gamesdk.util.SDKLog;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Scheduler;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * SDK 提供获取Oaid的操作
 */
public class OaidSDK implements SDKLife, SDKExtend, IOaidGetter {
    /**
     * Set by lifecycle callbacks and read on whatever thread calls command or getOaid; volatile
     * makes the latest value visible there.
     */
    private volatile Activity mAty;
    private volatile Application mApp;

    @Override
    public void onApplicationCreate(Application app) {
        this.mApp = app;
        LifeSDKs.get().regist(this);

        // The "oaid" key is how the extension registry routes commands to this object.
        ExtendSDKs.get().regist("oaid", this);
        OaidGetterManager.getInstance().setOaidGetter(this);
    }

    @Override
    public void onActivityCreate(Activity aty) {
        this.mAty = aty;
        GAContext _context = new GAContext().setChannelType("oaid")
                .setChannelUpdateTime("2024-1-15")
                .setChannelVersion("1.0.25");

        // Start and success are reported back to back because nothing is initialised here beyond
        // storing the Activity.
        SDKGAReportProxy proxy = new SDKGAReportProxy();
        proxy.reportInitStart(_context);
        proxy.reportInitSucc(_context);
    }

    @Override
    public void onActivityResult(GameEventData.ActivityResult result) {
    }

    @Override
    public void onResume(Activity activity) {

    }

    @Override
    public void onPause(Activity activity) {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

    }

    @Override
    public void onAttachBaseContext(Context base, Application app) {

    }


    @Override
    public void command(final LoginEventData.Login _ev) {
        // Any other extend info is ignored, and no callback is made for it.
        if ("getOaid".equals(_ev.thirdExtendInfo)) {

            Context ctx = getCtx();
            // Code 1 signals failure to the caller; success uses 0.
            if (ctx == null) {
                if (_ev.extend != null) {
                    _ev.extend.callback(1, "activity is null");
                }
                return;
            }

            // From the main thread, results are posted back to it; from any other thread, they
            // arrive on whichever thread emits them.
            Scheduler _scheduler = Looper.getMainLooper() == Looper.myLooper() ? AndroidSchedulers.mainThread() : Schedulers.immediate();

            SDKLog.d("OaidV1SDK, command," + "create");
            // InitSdk runs on the io scheduler, and the timeout turns a listener that never fires
            // into an onError.
            getRequestOaidObservable(ctx)
                    .timeout(10, TimeUnit.SECONDS)
                    .subscribeOn(Schedulers.io())
                    .observeOn(_scheduler)
                    .subscribe(new Subscriber<String[]>() {
                        @Override
                        public void onError(Throwable e) {
                            SDKLog.d("OaidV1SDK, command," + "onError:" + e);
                            e.printStackTrace();
                            if (_ev.extend != null) {
                                _ev.extend.callback(1, "" + e + "," + e.getMessage());
                            }
                        }

                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onNext(String[] s) {
                            SDKLog.d("OaidV1SDK, command," + "onNext");
                            if (_ev.extend != null) {
                                // Only the OAID is passed on; it is an empty string when the
                                // device reports no support.
                                _ev.extend.callback(0, s[0]);
                            }
                        }
                    });
        }
    }


    @Override
    public void getOaid(Context context, final Oaid.AppIdsUpdater callback) {
        // From the main thread the request moves to io; otherwise it runs on the calling thread,
        // and there is no observeOn, so callback runs on the emitting thread.
        Scheduler _scheduler = Looper.getMainLooper() == Looper.myLooper() ? Schedulers.io() : Schedulers.immediate();

        SDKLog.e("getOaid");
        Observable<String[]> ob = getRequestOaidObservable(getCtx());
        ob.timeout(10, TimeUnit.SECONDS)
                .subscribeOn(_scheduler)
                .subscribe(new Subscriber<String[]>() {
                    @Override
                    public void onCompleted() {
                        SDKLog.d("OaidV1SDK, getOaid," + "onComplete");
                    }

                    @Override
                    public void onError(Throwable e) {
                        SDKLog.d("OaidV1SDK, getOaid," + "onError, e:" + e.getMessage() + ", e:" + e);
                        // Failure is reported with empty ids and the error text in the last
                        // argument.
                        callback.onIdsAvalid(false, "", "", "", "" + e + "," + e.getMessage());
                    }

                    @Override
                    public void onNext(String[] s) {
                        SDKLog.d("OaidV1SDK, getOaid," + "onNext, s:" + Arrays.toString(s));
                        // The array order from getRequestOaidObservable is OAID, VAID, AAID.
                        callback.onIdsAvalid(true, s[0], s[1], s[2], "");
                    }
                });
    }


    /**
     * Emits at most once per subscription, either one array followed by completion, or an error.
     */
    private Observable<String[]> getRequestOaidObservable(final Context context) {
        return Observable.create(new Observable.OnSubscribe<String[]>() {
            @Override
            public void call(final Subscriber<? super String[]> subscriber) {
                SDKLog.d("oaid, call");
                IIdentifierListener listener = new IIdentifierListener() {
                    @Override
                    public void OnSupport(boolean b, IdSupplier idSupplier) {
                        SDKLog.d("oaid,OnSupport");
                        // Without support, OAID is blank, yet VAID and AAID are still read from
                        // the supplier.
                        String oaid = b ? idSupplier.getOAID() : "";
                        subscriber.onNext(new String[]{oaid, idSupplier.getVAID(), idSupplier.getAAID()});
                        subscriber.onCompleted();
                    }
                };
                // The return code is known at once, while the listener may fire later on another
                // thread.
                int res = MdidSdkHelper.InitSdk(context.getApplicationContext(), true, listener);

                //不支持的设备厂商
                if (res == 1008611) {
                    subscriber.onError(new Throwable("code:" + res + "," + "msg:不支持的设备厂商"));
                } else if (res == 1008612) {
                    subscriber.onError(new Throwable("code:" + res + "," + "msg:不支持的设备"));
                } else if (res == 1008613) {
                    subscriber.onError(new Throwable("code:" + res + "," + "msg:加载配置文件出错"));
                } else if (res == 1008615) {
                    subscriber.onError(new Throwable("code:" + res + "," + "msg:反射调用出错"));
                }
            }
        });
    }

    /**
     * Prefers the Activity, then the Application, then the context held by SDKWrapper; before any
     * lifecycle call only the last is available.
     */
    private Context getCtx() {
        if (mAty != null) {
            return mAty;
        } else if (mApp != null) {
            return mApp;
        } else {
            return SDKWrapper.getInstance().getContext();
        }
    }
}
