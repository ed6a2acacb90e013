/*
 * Stand-in for the profile and social server's endpoints (friends, friend requests, nearby players,
 * contacts, rank), registered on the StandInServer. Each path is "open/v3/social/<cmd>" as the
 * client's SNSWrapper.socialRequest sends it; state is kept in memory per userId while it runs.
 */
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

public class SocialEndpoints {
    private static final String PATH = "open/v3/social/";
    private static final Map<String, Set<String>> sFriends = new ConcurrentHashMap<>();
    private static final Map<String, Set<String>> sRequests = new ConcurrentHashMap<>();
    private static final Map<String, double[]> sPositions = new ConcurrentHashMap<>();
    private static final Set<String> sInvited = ConcurrentHashMap.newKeySet();

    static void register(StandInServer s) {
        on(s, "addFriend", (req, r) -> {
            set(sRequests, need(req, "friendId")).add(need(req, "userId"));
            return r.put("friendId", req.param("friendId"));
        });
        on(s, "sendFriendReqVerify", (req, r) -> {
            String me = need(req, "userId"), other = need(req, "friendId");
            if (!set(sRequests, me).remove(other)) {
                throw new IllegalStateException("no friend request from " + other);
            }
            boolean agree = !"0".equals(req.param("agree"));
            if (agree) {
                set(sFriends, me).add(other);
                set(sFriends, other).add(me);
            }
            return r.put("friendId", other).put("agree", agree);
        });
        on(s, "deleteFriend", (req, r) -> {
            String me = need(req, "userId"), other = need(req, "friendId");
            if (!set(sFriends, me).remove(other)) {
                throw new IllegalStateException(other + " is not a friend");
            }
            set(sFriends, other).remove(me);
            return r.put("friendId", other);
        });
        on(s, "getFriendList", (req, r) -> r.put("friends", new JSONArray(set(sFriends, need(req, "userId")))));
        on(s, "getReqFriendList", (req, r) -> r.put("requests", new JSONArray(set(sRequests, need(req, "userId")))));
        on(s, "getNearbyPlayer", (req, r) -> {
            String me = need(req, "userId");
            double[] here = {Double.parseDouble(need(req, "lat")), Double.parseDouble(need(req, "lng"))};
            sPositions.put(me, here);
            List<JSONObject> players = new ArrayList<>();
            for (Map.Entry<String, double[]> e : sPositions.entrySet()) {
                if (!e.getKey().equals(me)) {
                    players.add(new JSONObject().put("userId", e.getKey())
                            .put("distance", Math.hypot(e.getValue()[0] - here[0], e.getValue()[1] - here[1])));
                }
            }
            players.sort((a, b) -> Double.compare(a.optDouble("distance"), b.optDouble("distance")));
            return r.put("players", new JSONArray(players));
        });
        on(s, "postFriendContact", (req, r) -> {
            JSONArray contacts = new JSONArray(need(req, "contacts"));
            JSONArray list = new JSONArray();
            for (int i = 0; i < contacts.length(); i++) {
                String phone = String.valueOf(contacts.get(i));
                list.put(new JSONObject().put("phone", phone).put("invited", sInvited.contains(phone)));
            }
            return r.put("contacts", list);
        });
        on(s, "inviteFriendContact", (req, r) -> {
            sInvited.add(need(req, "phone"));
            return r.put("phone", req.param("phone"));
        });
        // 按好友数排名, 只排本人和好友
        on(s, "getRank", (req, r) -> {
            String me = need(req, "userId");
            List<String> users = new ArrayList<>(set(sFriends, me));
            users.add(me);
            users.sort((a, b) -> set(sFriends, b).size() - set(sFriends, a).size());
            JSONArray rank = new JSONArray();
            for (String u : users) {
                rank.put(new JSONObject().put("userId", u).put("score", set(sFriends, u).size()));
            }
            return r.put("rank", rank);
        });
    }

    private interface Handler {
        JSONObject reply(StandInServer.Request req, JSONObject result) throws Exception;
    }

    private static void on(StandInServer s, String cmd, Handler h) {
        Function<StandInServer.Request, String> f = req -> {
            try {
                return new JSONObject().put("result", h.reply(req, new JSONObject().put("code", 0))).toString();
            } catch (Exception e) {
                return "{\"error\":{\"code\":1,\"info\":" + JSONObject.quote(String.valueOf(e.getMessage())) + "}}";
            }
        };
        s.on(PATH + cmd, f);
    }

    private static String need(StandInServer.Request req, String name) {
        String v = req.param(name);
        if (v == null || v.isEmpty()) {
            throw new IllegalArgumentException("missing " + name);
        }
        return v;
    }

    private static Set<String> set(Map<String, Set<String>> m, String key) {
        return m.computeIfAbsent(key, k -> new TreeSet<>());
    }
}
