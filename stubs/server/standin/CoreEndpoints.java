/*
 * Stand-in for the game server's SDK init, gameutil and report endpoints, registered on the StandInServer:
 * the IPv6 echo and launch report that SDK init sends, the metadata report after each login, the
 * user info and head/life picture uploads (GameUtilService, CUserInfo) and the report-player server
 * (GameUtil.reportUser) and the client instant log. Profiles, uploaded pictures and each client's
 * instant-log settings are kept in memory while the server runs.
 */
package standin;

import com.alritra.gamesdk.config.AlriTraConfig;
import com.google.gson.JsonObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class CoreEndpoints {
    private static final String[] USER_FIELDS = {"platform", "name", "sex", "trueName", "phoneNumber",
            "idcardno", "address", "headUrl"};
    private static final Map<String, JsonObject> sProfiles = new ConcurrentHashMap<>();
    private static final AtomicInteger sPictures = new AtomicInteger();
    /** clientid -> {upload interval, log level} that its instant-log reports are answered with. */
    private static final Map<String, int[]> sLogSettings = new ConcurrentHashMap<>();

    /** What the instant-log report of clientId answers from now on (default 60, 1). */
    public static void setInstantLogSettings(String clientId, int uploadTime, int logLevel) {
        sLogSettings.put(clientId, new int[]{uploadTime, logLevel});
    }

    static void register(StandInServer s) {
        // The caller reaches this machine over IPv4.
        s.on("ipv6/echo", req -> {
            JsonObject o = new JsonObject();
            o.addProperty("ver", 4);
            o.addProperty("ip", "127.0.0.1");
            return o.toString();
        });
        s.on("v4/report/android/launch_app", req -> req.param("appId") == null
                ? result(1, "appId missing", null) : result(0, "", null));
        s.on("open/v4/tools/set_user_metadata", req -> result(0, "", null));
        s.on("open/v4/user/setUserInfo", req -> {
            JsonObject profile = profile(req.param("userId"));
            for (String f : USER_FIELDS) {
                // a field the request sends empty stays as it was
                if (req.param(f) != null && !req.param(f).isEmpty()) {
                    profile.addProperty(f, req.param(f));
                }
            }
            return result(0, "", profile);
        });
        s.on("open/v4/user/getUserInfo", req -> result(0, "", profile(req.param("userId"))));
        s.on("open/v4/user/uploadPreHead", req -> setHead(req.param("userId"), req.param("headUrl")));
        s.on("open/v4/user/uploadHead", req -> upload(req, "head"));
        s.on("open/v4/user/uploadLifePic", req -> upload(req, "life"));
        s.on("gdss/api/report/user", CoreEndpoints::reportUser);
        // client instant log (the game names this url): each event is kept in the request record
        s.on("log/instant", req -> {
            JsonObject o = new JsonObject();
            String client = req.param("clientid");
            o.addProperty("ok", client == null || req.param("eventid") == null ? 0 : 1);
            int[] set = client == null ? null : sLogSettings.get(client);
            o.addProperty("uploadtime", set == null ? 60 : set[0]);
            o.addProperty("loglevel", set == null ? 1 : set[1]);
            return result(0, "", o);
        });
    }

    private static JsonObject profile(String userId) {
        return sProfiles.computeIfAbsent(userId == null ? "" : userId, k -> {
            JsonObject o = new JsonObject();
            o.addProperty("userId", k);
            return o;
        });
    }

    private static String upload(StandInServer.Request req, String kind) {
        String img = req.param("img");
        if (img == null || img.isEmpty()) {
            return result(1, "img missing", null);
        }
        String url = "http://127.0.0.1:" + System.getProperty("standin.port", "18931") + "/pic/" + kind + "/"
                + req.param("userId") + "_" + sPictures.incrementAndGet() + ".jpg";
        if ("head".equals(kind)) {
            return setHead(req.param("userId"), url);
        }
        JsonObject o = new JsonObject();
        o.addProperty("headUrl", url);
        return result(0, "", o);
    }

    private static String setHead(String userId, String url) {
        if (url == null || url.isEmpty()) {
            return result(1, "headUrl missing", null);
        }
        profile(userId).addProperty("headUrl", url);
        JsonObject o = new JsonObject();
        o.addProperty("headUrl", url);
        return result(0, "", o);
    }

    /** ret 1 when the sign matches the report's fields, else ret 0; result names the accused user. */
    private static String reportUser(StandInServer.Request req) {
        String expected = md5(String.format(AlriTraConfig.REPORT_USER_SIGN_FORMAT, req.param("userid"),
                req.param("accused_userid"), req.param("clientid"), req.param("gameid"), req.param("type")));
        boolean ok = req.param("accused_userid") != null && expected.equalsIgnoreCase(req.param("sign"));
        JsonObject r = new JsonObject();
        r.addProperty("reportuserid", req.param("accused_userid"));
        r.addProperty("info", ok ? "reported" : "bad report");
        JsonObject o = new JsonObject();
        o.addProperty("ret", ok ? 1 : 0);
        o.add("result", r);
        return o.toString();
    }

    /** {"result":{"code":..,"info":..,<fields>}} */
    private static String result(int code, String info, JsonObject fields) {
        JsonObject r = fields == null ? new JsonObject() : fields.deepCopy();
        r.addProperty("code", code);
        r.addProperty("info", info);
        JsonObject o = new JsonObject();
        o.add("result", r);
        return o.toString();
    }

    private static String md5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, d));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
