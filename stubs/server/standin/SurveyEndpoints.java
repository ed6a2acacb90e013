/*
 * Stand-in for the survey (real-name anti-addiction) server's endpoints, registered on the StandInServer:
 * the REST checks of survey/net/SdkService.java and, on the MQTT stand-in, the request topics the
 * in-app messaging client publishes (device init, user login, refresh) and the survey-info push.
 */
package standin;

import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SurveyEndpoints {
    /** user id -> the citizen id that user was verified with. */
    private static final Map<String, String> sVerified = new ConcurrentHashMap<>();
    private static volatile String sLoggedInUser;

    static void register(StandInServer s) {
        s.on("anti-addiction/v1/user/authentication.json", req -> {
            if (!validId(req.param("citizen_id")) || isEmpty(req.param("citizen_name"))) {
                return reply(301, "身份证号码或姓名不正确");
            }
            sVerified.put(req.param("user_id"), req.param("citizen_id"));
            pushInfo(req.param("user_id"));
            return reply(0, "");
        });
        s.on("anti-addiction/v1/user/authentication/update.json", req -> {
            String old = sVerified.get(req.param("user_id"));
            if (old == null || !old.equals(req.param("old_citizen_id")) || !validId(req.param("citizen_id"))) {
                return reply(303, "原实名信息不符");
            }
            sVerified.put(req.param("user_id"), req.param("citizen_id"));
            pushInfo(req.param("user_id"));
            return reply(0, "");
        });
        s.on("anti-addiction/v1/user/authentication/by/library", req ->
                sVerified.containsKey(req.param("user_id")) ? reply(0, "") : reply(304, "未实名"));

        s.on("inappmessaging/log/", req -> "{}");

        MqttStandIn mqtt = MqttStandIn.get();
        mqtt.on("account://modulus/init_by_deviceid", payload ->
                error(isEmpty(json(payload).optString("DeviceId")) ? "no DeviceId" : ""));
        mqtt.on("account://modulus/login_by_user_id", payload -> {
            JSONObject o = json(payload);
            if (isEmpty(o.optString("UserId")) || isEmpty(o.optString("JwtToken"))) {
                return error("no user");
            }
            sLoggedInUser = o.optString("UserId");
            return error("");
        });
        mqtt.on("anti-addiction://modulus/refresh", payload -> {
            pushInfo(json(payload).optString("UserId", sLoggedInUser));
            return null;
        });
    }

    /** Pushes the user's current survey info to every connected client. */
    public static void pushInfo(String userId) {
        MqttStandIn.get().push("anti-addiction://modulus/push", new JSONObject(Map.of(
                "user_id", String.valueOf(userId), "verified", userId != null && sVerified.containsKey(userId))).toString());
    }

    private static JSONObject json(String payload) {
        try {
            return new JSONObject(payload);
        } catch (Exception e) {
            return new JSONObject();
        }
    }

    private static boolean validId(String id) {
        return id != null && id.matches("\\d{17}[\\dXx]");
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    private static String reply(int code, String error) {
        return new JSONObject(Map.of("code", code, "error", error)).toString();
    }

    private static String error(String error) {
        return new JSONObject(Map.of("Error", error)).toString();
    }
}
