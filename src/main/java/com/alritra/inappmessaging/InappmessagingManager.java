/*
 * Keeps a single MQTT connection for the app's main process and routes every incoming message to
 * whoever is waiting for it. init or onApplicationCreate must supply the Application before
 * connect, because connect does nothing without it. connect builds the client and starts a timer
 * that expires pending requests. If the connection attempt fails, it schedules a retry through
 * mConnectHandler. request adds a msg_id to the topic, stores a pending entry under that exact
 * topic and publishes; PushCallback completes the entry when a message arrives on the same topic.
 * Arriving messages are checked against system topics first, then pending requests, then listeners
 * registered with on, and only then go to the external callback.
 */
package com.alritra.inappmessaging;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.alritra.inappmessaging.net.LogNetMsgCenter;
import com.alritra.inappmessaging.utils.CommonUtils;
import com.alritra.inappmessaging.utils.LogUtils;

import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.eclipse.paho.android.service.MqttAndroidClient;
import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttCallbackExtended;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.json.JSONObject;

public class InappmessagingManager {
    private Application mApplication;
    /**
     * Default broker URI, used only when init is never called; onApplicationCreate leaves it
     * unchanged.
     */
    private String mServerHost = "tcp://172.16.13.29:3563"; // 可配置参数添加自定义域名
    private MqttAndroidClient mClient;
    private MessageCallback mConnectCallback;
    private MqttCallbackExtended mMqttCallbackExtended;
    private static final String CLIENT_ID = "clientId";
    private Timer mTimer;
    /**
     * Pending request replies, keyed by the full topic including msg_id. Entries leave on reply,
     * on publish failure or when the timer finds them expired. A concurrent map is used because
     * the timer thread iterates it while MQTT callbacks remove entries.
     */
    private Map<String, MessageBean> mMessageMap = new ConcurrentHashMap<>();
    /**
     * Persistent topic listeners; unlike pending requests, an entry stays after a message is
     * delivered and is only removed by unOn.
     */
    private Map<String, MessageBean> mOnMap = new ConcurrentHashMap<>();
    /**
     * Set while a connect attempt is in flight so repeated connect or reconnect calls do not start
     * overlapping attempts.
     */
    private boolean mIsConnecting;
    private CommonData mCommonData; // 通用参数
    private LoginData mLoginData;
    /**
     * Upper bound on retries scheduled from failed connect attempts; mRconnectNum resets to 0 on a
     * successful connect or on connectComplete.
     */
    private static final int MAX_RECONNECT_NUM = 1000;
    // 自动重连默认30s后
    private static final long RECONNECT_DEFAULT_MILLIS = TimeUnit.SECONDS.toMillis(30);
    // 自动重连默认30s后
    private static final long RECONNECT_DEFAULT_DELAY_MILLIS = TimeUnit.SECONDS.toMillis(30);
    private ConnectHandler mConnectHandler = new ConnectHandler();
    /**
     * Count of consecutive failed connect attempts, compared against MAX_RECONNECT_NUM and used to
     * report the first failure only.
     */
    private int mRconnectNum = 0;
    private String mDeviceId;

    /**
     * Holder class: the singleton is created on the first getInstance call, and the JVM's class
     * initialisation makes that creation happen once even across threads.
     */
    private static class Creator {
        private final static InappmessagingManager ins = new InappmessagingManager();
    }


    public static InappmessagingManager getInstance() {
        return Creator.ins;
    }

    /**
     * Registers foreground callbacks but keeps the default host and debug setting; use init to
     * change those.
     */
    public void onApplicationCreate(Application application) {
        this.mApplication = application;
        initForegroundCallback(mApplication);
    }

    /**
     * Unlike onApplicationCreate, this does not register foreground callbacks.
     */
    public void init(Application application, String serverHost, boolean isDebug) {
        this.mApplication = application;
        this.mServerHost = serverHost;
        LogUtils.setIsDebug(isDebug);
    }

    private void initForegroundCallback(Application application) {
        ForegroundCallbacks.init(application);
    }

    /**
     * 连接
     */
    public synchronized void connect(final MessageCallback callback) {
        if (mApplication == null) {
            LogUtils.d("connect:mContext is null !  maybe not init inAppmessageSdk");
            return;
        }
        LogUtils.d("开始连接MQtt---200610.0");

        // Only the process whose name equals the package name connects, so the app's other
        // processes never open a second client.
        if (!mApplication.getApplicationContext().getPackageName().equals(
                CommonUtils.getCurrentProcessName())) {
            LogUtils.e("MQtt连接失败，当前进程并非主进程！");
            return;
        }
        LogUtils.d("当前进程为主进程");
        // The callback is stored before the in-flight check, so a caller that returns early still
        // replaces the callback that receives later connect results.
        mConnectCallback = callback;
        try {
            // Guards against overlapping attempts. Both connect callbacks, the early return for a
            // connected client and an MqttException thrown by connect reset the flag.
            if (mIsConnecting) {
                return;
            }
            mIsConnecting = true;
            // The timer is created once and reused; release cancels it and clears it, so the next
            // connect starts a fresh one.
            if (mTimer == null) {
                mTimer = new Timer();
                // 定时清理超时未回复的请求
                TimerTask timerTask = new TimerTask() {
                    @Override
                    public void run() {
                        Iterator<Map.Entry<String, MessageBean>> iterator = mMessageMap.entrySet().iterator();
                        while (iterator.hasNext()) {
                            Map.Entry<String, MessageBean> next = iterator.next();
                            MessageBean value = next.getValue();
                            // The timer fires every 100 ms after a 1 s start delay, so with an
                            // overtime of 5000 ms a request that gets no reply fails with
                            // "timeout" roughly 5000 to 5100 ms after it was sent. Entries with a
                            // null overtime never expire.
                            if (value != null && value.overtime != null && value.overtime.before(new Date())) {
                                mMessageMap.remove(next.getKey());
                                if (value.callback != null) {
                                    value.callback.messageFailure(new Throwable("timeout"));
                                }
                            }
                        }
                    }
                };
                mTimer.schedule(timerTask, 1000, 100);
            }
            // The id is read only when the client is first created, so calling setDeviceId after
            // that does not change the id of the existing client.
            String clientId = TextUtils.isEmpty(mDeviceId) ? CLIENT_ID + System.currentTimeMillis() : mDeviceId;
            if (mClient == null) {
                mClient = new MqttAndroidClient(mApplication, mServerHost, clientId);
            }
            if (mClient.isConnected()) {
                mIsConnecting = false;
                return;
            }
            MqttConnectOptions options = new MqttConnectOptions();
            // The library's automatic reconnect covers a dropped connection, while a failed
            // initial attempt is retried by onFailure below.
            options.setMqttVersion(MqttConnectOptions.MQTT_VERSION_3_1);
            options.setConnectionTimeout(30);
            options.setKeepAliveInterval(30);
            options.setAutomaticReconnect(true);
            // PushCallback is installed on every attempt, so incoming messages are always routed
            // through this class's maps.
            mClient.setCallback(new PushCallback());
            LogUtils.d("连接MQtt");
            mClient.connect(options, mApplication, new IMqttActionListener() {
                @Override
                public void onSuccess(IMqttToken asyncActionToken) {
                    LogUtils.d("onSuccess=" + asyncActionToken);
                    mRconnectNum = 0;
                    mIsConnecting = false;
                }

                @Override
                public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
                    LogUtils.e("onFailure=", exception);
                    if (mConnectCallback != null) {
                        mConnectCallback.messageFailure(new Throwable("disconnect"));
                    }
                    // Each failure posts message 1 to mConnectHandler after 30 s, as long as fewer
                    // than 1000 retries have been made. Only the first failure in a run is
                    // reported as log 6005 with error code 6001; for example, failures 2 to 1000
                    // only log their count.
                    if (mRconnectNum < MAX_RECONNECT_NUM) {
                        mRconnectNum++;
                        LogUtils.d("重连次数：" + mRconnectNum);
                        mConnectHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mConnectHandler.sendEmptyMessage(1);
                            }
                        }, RECONNECT_DEFAULT_MILLIS);
                        if (1 == mRconnectNum) {
                            Map<String, String> params = new HashMap<>();
                            params.put("sdk_err_code", "6001");
                            String errMessage = exception.getMessage();
                            // The exception message can be null or empty, so "disconnect" is
                            // reported in its place.
                            if (TextUtils.isEmpty(errMessage)) errMessage = "disconnect";
                            params.put("sdk_err_msg", errMessage);
                            LogNetMsgCenter.getIns().reportLog(6005, params);
                        }
                    }
                    // The flag is cleared after the retry is scheduled, so a retry that fires
                    // later can start a new attempt.
                    mIsConnecting = false;
                }
            });
            LogUtils.d("ClientId=" + mClient.getClientId());
        } catch (MqttException e) {
            e.printStackTrace();
            LogUtils.e("connect: ", e);
            // A synchronous failure from connect goes straight to the stored callback and
            // schedules no retry.
            mIsConnecting = false;
            if (mConnectCallback != null) {
                mConnectCallback.messageFailure(e);
            }
        }
    }

    /**
     * Registering the same topic again replaces the earlier callback. Delivery needs the arriving
     * topic to equal topicName exactly.
     */
    public void on(String topicName, MessageCallback callback) {
        MessageBean messageBean = new MessageBean();
        messageBean.callback = callback;
        messageBean.topic = topicName;
        mOnMap.put(topicName, messageBean);
    }

    public void unOn(String topicName) {
        if (topicName != null && mOnMap != null) {
            mOnMap.remove(topicName);
        }
    }

    /**
     * 无需接收回执
     */
    public void requestNR(String topicName, byte[] payload, MessageCallback callback) {
        // An empty topic returns silently, and the callback is never called.
        if (TextUtils.isEmpty(topicName)) {
            return;
        }
        try {
            // The topic is parsed as a URI, so a malformed topic is reported to the callback as a
            // URISyntaxException rather than being published.
            URI uri = new URI(topicName);
            MqttMessage message = new MqttMessage();
            message.setQos(0);
            message.setPayload(payload);
            // QoS 0 with no pending entry, so the callback hears only about a disconnect or an
            // exception, never a reply.
            publish(uri.toString(), message, callback);
        } catch (MqttException e) {
            e.printStackTrace();
            if (callback != null) {
                callback.messageFailure(e);
            }
        } catch (URISyntaxException e) {
            e.printStackTrace();
            if (callback != null) {
                callback.messageFailure(e);
            }
        }
    }

    /**
     * Publishes and waits for a reply on the same topic until the overtime elapses.
     */
    public void request(String topicName, byte[] payload, long overtime, MessageCallback callback) {
        if (TextUtils.isEmpty(topicName)) {
            return;
        }
        try {
            URI uri = new URI(topicName);
            if (uri.getScheme() == null || !uri.getScheme().startsWith("http")) {
                String params = "msg_id=" + new Date().getTime();
                if (uri.getQuery() != null) {
                    params = uri.getQuery() + "&" + params;
                }
                uri = new URI(uri.getScheme(), uri.getUserInfo(), uri.getHost(), uri.getPort(), uri.getPath()
                        , params, uri.getFragment());
            }
            MqttMessage message = new MqttMessage();
            message.setQos(0);
            message.setPayload(payload);
            final MessageBean messageBean = new MessageBean();
            messageBean.callback = callback;
            messageBean.topic = uri.toString();
            // overtime is a relative duration in milliseconds that becomes an absolute deadline
            // here, which the timer compares with the current time.
            messageBean.overtime = new Date(System.currentTimeMillis() + overtime);
            // The entry is stored before publishing so a fast reply finds it. If publish fails or
            // the client is disconnected, the entry is taken out again so the callback is told of
            // the failure once.
            mMessageMap.put(messageBean.topic, messageBean);
            try {
                publish(messageBean.topic, message, new MessageCallback() {
                    @Override
                    public void messageFailure(Throwable e) {
                        mMessageMap.remove(messageBean.topic);
                        if (messageBean.callback != null) {
                            messageBean.callback.messageFailure(e);
                        }
                    }

                    @Override
                    public void messageArrived(String topic, MqttMessage message) {
                    }
                });
            } catch (MqttException e) {
                // The exception is rethrown so the outer catch reports it to the caller's callback
                // after the pending entry is removed.
                mMessageMap.remove(messageBean.topic);
                throw e;
            }
        } catch (MqttException e) {
            e.printStackTrace();
            if (callback != null) {
                callback.messageFailure(e);
            }
        } catch (URISyntaxException e) {
            e.printStackTrace();
            if (callback != null) {
                callback.messageFailure(e);
            }
        }
    }

    /**
     * When the client is missing or disconnected, nothing is thrown: the callback gets a
     * "disconnect" failure instead. A successful publish does not call the callback.
     */
    public void publish(String topic, MqttMessage message, MessageCallback callback) throws MqttException {
        if (mClient != null && mClient.isConnected()) {
            mClient.publish(topic, message);
            LogUtils.d("topic=" + topic);
        } else {
            if (callback != null) {
                callback.messageFailure(new Throwable("disconnect"));
            }
        }
    }

    public void setMqttCallback(MqttCallbackExtended mqttCallback) {
        this.mMqttCallbackExtended = mqttCallback;
    }

    /**
     * An already connected client is disconnected first and connected again once that disconnect
     * has finished: until then the service no longer knows the client and isConnected() throws.
     */
    public void reconnect() {
        // A client that is not connected, or one that was never created, goes straight to connect
        // with the last stored callback.
        if (mClient != null) {
            if (!mClient.isConnected()) {
                try {
                    connect(mConnectCallback);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    mClient.disconnect(null, new IMqttActionListener() {
                        @Override
                        public void onSuccess(IMqttToken asyncActionToken) {
                            // Success and failure of the disconnect both lead to a new connect, so
                            // a reconnect is tried even if the disconnect reported an error.
                            connect(mConnectCallback);
                        }

                        @Override
                        public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
                            connect(mConnectCallback);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            try {
                connect(mConnectCallback);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Acts only on a connected client and keeps mClient for reuse. release then stops the timer,
     * so pending requests stop expiring until connect creates a new one.
     */
    public void disconnect() {
        if (mClient != null && mClient.isConnected()) {
            try {
                mClient.disconnect();
                release();
            } catch (MqttException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * purge then cancel stops every timeout check. Setting mTimer to null lets connect build a new
     * timer.
     */
    public void release() {
        if (mTimer != null) {
            mTimer.purge();
            mTimer.cancel();
            mTimer = null;
        }
    }

    public boolean isConnected() {
        return mClient != null && mClient.isConnected();
    }


    /**
     * Shared shape for pending requests and listeners; for listeners overtime stays null.
     */
    private class MessageBean {
        String topic;
        MessageCallback callback;
        MqttMessage message;
        Date overtime;
    }

    /**
     * Builds a TLS context that trusts only the single X.509 certificate read from the stream. The
     * key store starts empty, gets that certificate as entry "ca", and no client key managers are
     * set.
     */
    public SSLContext sslContextFromStream(InputStream inputStream) throws Exception {
        CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
        Certificate cert = certificateFactory.generateCertificate(inputStream);
        KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
        keyStore.load((InputStream) null, (char[]) null);
        keyStore.setCertificateEntry("ca", cert);
        TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        factory.init(keyStore);
        SSLContext sslContext = SSLContext.getInstance("TLS");
        sslContext.init((KeyManager[]) null, factory.getTrustManagers(), (SecureRandom) null);
        return sslContext;
    }

    /**
     * Receives every event from the client and forwards each one to the external
     * MqttCallbackExtended when one is set.
     */
    public class PushCallback implements MqttCallbackExtended {
        @Override
        public void connectionLost(Throwable cause) {
            LogUtils.e("connectionLost: ", cause);
            if (mMqttCallbackExtended != null) {
                mMqttCallbackExtended.connectionLost(cause);
            }
        }

        @Override
        public void deliveryComplete(IMqttDeliveryToken asyncActionToken) {
            if (mMqttCallbackExtended != null) {
                mMqttCallbackExtended.deliveryComplete(asyncActionToken);
            }
        }

        @Override
        public void messageArrived(final String topicName, final MqttMessage message) throws Exception {
            // A ping is answered by publishing the same payload to the pong topic at QoS 0;
            // failures are only logged.
            if (topicName.equals("system://local/ping")) {
                requestNR("system://local/pong", message.getPayload(), new MessageCallback() {
                    @Override
                    public void messageFailure(Throwable e) {
                        LogUtils.e("system://local/pong", e);
                    }

                    @Override
                    public void messageArrived(String topic, MqttMessage message) {
                    }
                });
            } else if (topicName.equals("system://local/reconnect")) {
                // A server-requested reconnect disconnects first, then posts message 1 to
                // mConnectHandler after DelayTime seconds read from the JSON payload. For example,
                // {"DelayTime":5} gives 5000 ms; a payload that fails to parse keeps the 30 s
                // default. If disconnect throws, nothing is scheduled.
                try {
                    mClient.disconnect();
                    long delayTime = RECONNECT_DEFAULT_DELAY_MILLIS;
                    try {
                        String jsonStr = new String(message.getPayload());
                        JSONObject object = new JSONObject(jsonStr);
                        delayTime = object.getInt("DelayTime") * 1000;
                    } catch (Exception e) {
                        e.printStackTrace();
                        LogUtils.e("messageArrived 解析重连 DelayTime异常", e);
                    }
                    mConnectHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mConnectHandler.sendEmptyMessage(1);
                        }
                    }, delayTime);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if ("system://local/disconnection".equals(topicName)) {
                // Reports log 6006 with no parameters, then runs the same disconnect and release
                // as a caller would.
                final Map<String, String> params = new HashMap<>();
                LogNetMsgCenter.getIns().reportLog(6006, params);
                InappmessagingManager.this.disconnect();
            } else if ("account://modulus/re_init_by_deviceid".equals(topicName)) {
                InappmessagingUtils.reportDeviceId(mApplication);
            } else if ("account://modulus/re_login_by_user_id".equals(topicName)) {
                InappmessagingUtils.reportUserInfo();
            } else if (mMessageMap.containsKey(topicName)) {
                MessageBean bean = mMessageMap.get(topicName);
                mMessageMap.remove(topicName);
                if (bean != null && bean.callback != null) {
                    bean.callback.messageArrived(topicName, message);
                } else {
                    LogUtils.e("topicName messagemap callback is null");
                }
            } else if (mOnMap.containsKey(topicName)) {
                MessageBean bean = mOnMap.get(topicName);
                if (bean != null && bean.callback != null) {
                    bean.callback.messageArrived(topicName, message);
                } else {
                    LogUtils.e("topicName on callback is null");
                    mMessageMap.remove(topicName);
                }
            } else {
                // Only topics matched by none of the branches above reach the external callback.
                if (mMqttCallbackExtended != null) {
                    mMqttCallbackExtended.messageArrived(topicName, message);
                }
            }
        }

        @Override
        public void connectComplete(boolean reconnect, String serverURI) {
            LogUtils.d("连接成功==" + reconnect + " " + serverURI);
            if (mMqttCallbackExtended != null) {
                mMqttCallbackExtended.connectComplete(reconnect, serverURI);
            }
            // Connect success is signalled through messageArrived with a null topic and a null
            // message, so the connect callback must accept nulls.
            if (mConnectCallback != null) {
                mConnectCallback.messageArrived(null, (MqttMessage) null);
            }
            // Resets the failure count after a successful automatic reconnect as well, so the next
            // failure is again reported as the first.
            mRconnectNum = 0;
            final Map<String, String> params = new HashMap<>();
            LogNetMsgCenter.getIns().reportLog(6004, params);
        }
    }

    /**
     * Returns the callback from the most recent connect call, which reconnect reuses.
     */
    public MessageCallback getmConnectCallback() {
        return mConnectCallback;
    }

    public void setCommonData(CommonData commonData) {
        this.mCommonData = commonData;
    }

    public CommonData getCommonData() {
        return mCommonData;
    }

    public LoginData getLoginData() {
        return mLoginData;
    }

    /**
     * Login 登录属主属性
     **/
    public void setLoginData(LoginData loginData) {
        this.mLoginData = loginData;
    }

    public Context getmContext(){
        return mApplication;
    }

    public void setDebug(boolean debug) {
        LogUtils.setIsDebug(debug);
    }

    /**
     * Takes effect only when connect next creates a client; an existing client keeps its id.
     */
    public void setDeviceId(String mDeviceId) {
        this.mDeviceId = mDeviceId;
    }

    public String getDeviceId() {
        return mDeviceId;
    }
}
