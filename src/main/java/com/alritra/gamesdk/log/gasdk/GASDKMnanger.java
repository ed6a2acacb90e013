/*
 * Collects analytics events and forwards them to an IGASDK that init() creates. Before init,
 * send() queues each event (type, name, params) in pending, and init replays them in order once
 * the SDK exists, then clears the queue. A user id set earlier is applied to the SDK right after
 * it is created. The tracker from getGASDK() routes both track overloads into send, so callers can
 * log from startup onward, and all state access is synchronized on the singleton.
 */
package com.alritra.gamesdk.log.gasdk;

import com.alritra.gamecenter.android.thirdSDK.manager.ThirdSDKManager;
import com.alritra.gamesdk.api.SDKWrapper;
import com.barton.log.GASDK2InnerFactory;
import com.barton.log.builder.GAConfiguration;
import com.barton.log.builder.ParamsBuilder;
import com.barton.log.ebarton.BaseUrl;
import com.barton.log.ebarton.EventType;
import com.barton.log.logapi.IGASDK;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * SDK 打点. getGASDK() 在 init() 之前也可用: 之前的事件先保存, init 后按顺序发出.
 * addProperty 的属性加到之后的每个事件上.
 */
public class GASDKMnanger {
    /**
     * Created eagerly; the anonymous tracker calls straight into it.
     */
    private static final GASDKMnanger instance = new GASDKMnanger();
    private IGASDK gaSdk;
    private String userId;
    private final HashMap<String, String> properties = new HashMap<>();
    /**
     * Each entry is {EventType or null, event name, params}, cast back in that order by init.
     */
    private final ArrayList<Object[]> pending = new ArrayList<>();

    private final IGASDK tracker = new IGASDK() {
        @Override
        public void setUserId(String userId) {
            instance.setUserId(userId);
        }

        @Override
        public void track(EventType type, String event, ParamsBuilder params) {
            instance.send(type, event, params);
        }

        @Override
        public void track(String event, ParamsBuilder params) {
            instance.send(null, event, params);
        }
    };

    public static GASDKMnanger getInstance() {
        return instance;
    }

    public static IGASDK getGASDK() {
        return instance.tracker;
    }

    public synchronized void init() {
        gaSdk = GASDK2InnerFactory.createGASDK(new GAConfiguration.Builder()
                .withContext(SDKWrapper.getInstance().getContext())
                .withProjectId(ThirdSDKManager.getString("proj_project_id"))
                .withClientId(ThirdSDKManager.getString("alritra_clientId"))
                .withGameId(ThirdSDKManager.getString("alritra_gameId"))
                .withBaseUrl(BaseUrl.INTERNAL)
                .build());
        if (userId != null) {
            gaSdk.setUserId(userId);
        }
        // Replays through send, which now sees a non-null gaSdk, so queued events go out with the
        // properties present at init rather than those present when they were first tracked.
        for (Object[] event : pending) {
            send((EventType) event[0], (String) event[1], (ParamsBuilder) event[2]);
        }
        pending.clear();
    }

    public synchronized void setUserId(String userId) {
        this.userId = userId;
        if (gaSdk != null) {
            gaSdk.setUserId(userId);
        }
    }

    public synchronized void addProperty(String key, String value) {
        properties.put(key, value);
    }

    /**
     * A null type selects the track overload without an EventType, matching the two-argument
     * tracker call. Properties are appended at send time, so every event picks up the properties
     * added before it is sent.
     */
    private synchronized void send(EventType type, String event, ParamsBuilder params) {
        if (gaSdk == null) {
            pending.add(new Object[]{type, event, params});
        } else if (type == null) {
            gaSdk.track(event, params.append(properties));
        } else {
            gaSdk.track(type, event, params.append(properties));
        }
    }
}
