/*
 * Stand-in for the adbox ad-mediation server's endpoints, registered on the StandInServer:
 * /api/adbox/1.8/init lists the ad networks it serves (with the timeouts in seconds),
 * /api/adbox/1.8/load gives a unit one waterfall layer of those networks, less the ones whose init
 * failed on the device (the request's initBad), /api/adbox/1.8/reward takes reward notices.
 */
package standin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class AdsEndpoints {
    /** The providers the stand-in serves, in waterfall order. */
    public static final List<String> PROVIDERS = new CopyOnWriteArrayList<>(Arrays.asList("applovin"));
    /** Providers of a unit (policy id) set by a test; any other unit gets PROVIDERS. */
    public static final Map<String, List<String>> UNITS = new ConcurrentHashMap<>();
    /** Load timeout per provider, in seconds. */
    public static volatile int loadTimeout = 10;

    static void register(StandInServer s) {
        s.on("api/adbox/1.8/init", req -> json(() -> init(req)));
        s.on("api/adbox/1.8/load", req -> json(() -> load(req)));
        s.on("api/adbox/1.8/reward", req -> json(() -> reward(req)));
    }

    private interface Reply {
        String get() throws JSONException;
    }

    private static String json(Reply reply) {
        try {
            return reply.get();
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    private static String init(StandInServer.Request req) throws JSONException {
        JSONArray providers = new JSONArray();
        for (String p : PROVIDERS) {
            providers.put(new JSONObject().put("provider", p).put("appKey", req.param("adid") + "_" + p)
                    .put("params", new JSONObject().put("appId", req.param("projectId"))));
        }
        return new JSONObject().put("initTimeout", 6).put("loadTimeout", loadTimeout).put("hbLoadTimeout", 5)
                .put("providers", providers).toString();
    }

    private static String load(StandInServer.Request req) throws JSONException {
        String unit = req.param("slotId");
        List<String> names = new ArrayList<>(UNITS.getOrDefault(unit, PROVIDERS));
        String bad = req.param("initBad");
        if (bad != null) {
            JSONArray initBad = new JSONArray(bad);
            for (int i = 0; i < initBad.length(); i++) {
                names.remove(initBad.optString(i));
            }
        }
        JSONArray providers = new JSONArray();
        for (String p : names) {
            providers.put(new JSONObject().put("provider", p).put("name", p).put("floorPrice", 0)
                    .put("params", new JSONObject().put("slotId", unit + "_" + p)));
        }
        JSONArray layers = new JSONArray().put(new JSONObject().put("priority", 1).put("providers", providers));
        return new JSONObject().put("loadParallel", 0).put("configId", unit).put("layers", layers).toString();
    }

    private static String reward(StandInServer.Request req) throws JSONException {
        return new JSONObject().put("code", 0).put("adid", req.param("adid")).put("userId", req.param("userId"))
                .put("rewardInfo", req.param("rewardInfo")).toString();
    }
}
