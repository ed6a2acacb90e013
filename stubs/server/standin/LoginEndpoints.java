/*
 * Stand-in for the login server's endpoints, registered on the StandInServer: the paths of
 * login/network/UserService.java and the ones the SDK requests through ApiHelper. Accounts, tokens
 * and sent codes are kept in memory while the server runs; replies use the codes LoginManager reads
 * ({"result":{"code":0,...}}, 17 = token invalid).
 */
package standin;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

public class LoginEndpoints {
    private static final Map<String, Account> sAccounts = new ConcurrentHashMap<>();
    private static final Map<String, String> sTokens = new ConcurrentHashMap<>();
    /** mobile or email -> last code sent to it */
    private static final Map<String, String> sCodes = new ConcurrentHashMap<>();
    /** mobile -> userId waiting for its bind code */
    private static final Map<String, String> sPendingBinds = new ConcurrentHashMap<>();
    private static final Random sRandom = new Random();
    private static int sNextId = 10001;

    static class Account {
        String userId;
        String userName;
        String mobile = "";
        String email = "";
        String pwd = "";
        String deviceId = "";
        String snsId = "";
        boolean guest;
    }

    /** The code the server last sent to this mobile or email, as the user would read it. */
    public static String sentCode(String to) {
        return sCodes.get(to);
    }

    /** Ends every session: later token logins are refused with code 17. */
    public static void expireTokens() {
        sTokens.clear();
    }

    static void register(StandInServer s) {
        s.on("open/v4/user/getLoginType", LoginEndpoints::loginType);
        s.on("open/v4/user/createGuest", LoginEndpoints::createGuest);
        s.on("open/v4/user/loginByToken", req -> {
            Account a = byToken(req.param("token"));
            return a == null ? fail(17, "token invalid") : login(req, a, req.param("token"));
        });
        s.on("open/v3/user/processSnsId", LoginEndpoints::loginBySns);
        s.on("open/v6/user/LoginBySnsId", LoginEndpoints::loginBySns);
        s.on("open/v6/user/accountExistCheck", req -> {
            Account a = find("snsId", req.param("snsId"));
            return reply(ok().with("exist", a == null ? 0 : 1).with("userId", a == null ? "" : a.userId));
        });
        s.on("open/v6/user/bindBySnsId", req -> {
            Account a = sAccounts.get(String.valueOf(req.param("userId")));
            Account other = find("snsId", req.param("snsId"));
            if (a == null || (other != null && other != a)) {
                return fail(1, a == null ? "user not found" : "sns account already bound");
            }
            a.snsId = req.param("snsId");
            return login(req, a, newToken(a));
        });
        s.on("open/v4/user/sendSmsVerifyCode", req -> sendCode(req.param("mobile")));
        s.on("open/v6/user/sendSmsCode", req -> sendCode(req.param("mobile")));
        s.on("open/v4/user/bindByTyID", req -> {
            Account a = sAccounts.get(String.valueOf(req.param("alritraId")));
            if (a == null || (!a.pwd.isEmpty() && !a.pwd.equals(req.param("passwd")))) {
                return fail(1, "user not found");
            }
            if (req.param("mobile") == null || req.param("mobile").isEmpty()) {
                return fail(1, "号码不能为空");
            }
            sendCode(req.param("mobile"));
            sPendingBinds.put(req.param("mobile"), a.userId);
            return token(a);
        });
        s.on("open/v4/user/checkSmsVerifyCode", LoginEndpoints::checkSmsCode);
        s.on("open/v4/user/checkPassword", req -> {
            Account a = find("mobile", req.param("mobile"));
            if (a == null) {
                a = sAccounts.containsKey(String.valueOf(req.param("userId")))
                        ? sAccounts.get(req.param("userId")) : find("mobile", req.param("userId"));
            }
            if (a == null || a.pwd.isEmpty() || !a.pwd.equals(req.param("password"))) {
                return fail(1, "账号或密码错误");
            }
            return token(a);
        });
        s.on("open/v4/user/changePassword", req -> {
            Account a = find("mobile", req.param("mobile"));
            if (!codeMatches(req.param("mobile"), req.param("vcode")) || a == null) {
                return fail(1, a == null ? "手机号未注册" : "验证码错误");
            }
            a.pwd = req.param("password");
            return reply(ok());
        });
        s.on("open/v4/user/checkBindStateByMobile", req ->
                reply(ok().with("bind", find("mobile", req.param("mobile")) == null ? 0 : 1)));
        s.on("open/v6/user/deviceAccountExistCheck", req ->
                reply(ok().with("exist", find("deviceId", req.param("deviceId")) == null ? 0 : 1)));
        s.on("open/v6/user/sendEmailVerifyCode", req -> sendCode(req.param("email")));
        s.on("open/v6/user/LoginBySnsIdNoVerify", req -> {
            String snsId = String.valueOf(req.param("snsId"));
            String email = snsId.substring(snsId.indexOf(':') + 1);
            Account a = find("email", email);
            if (snsId.startsWith("emailpwd")) {
                return a == null || !a.pwd.equals(req.param("passwd")) ? fail(1, "邮箱或密码错误") : login(req, a, newToken(a));
            }
            if (!codeMatches(email, req.param("vcode"))) {
                return fail(1, "验证码错误");
            }
            if (a == null) {
                a = create(false);
                a.email = email;
            }
            return login(req, a, newToken(a));
        });
        s.on("open/v6/user/bindByEmail", req -> {
            Account a = byToken(req.param("token"));
            if (a == null || !codeMatches(req.param("email"), req.param("vcode"))) {
                return fail(1, a == null ? "token invalid" : "验证码错误");
            }
            a.email = req.param("email");
            return reply(ok());
        });
        s.on("open/v6/user/emailBindCheck", req -> {
            Account a = byToken(req.param("token"));
            return a == null ? fail(17, "token invalid") : reply(ok().with("bind", a.email.isEmpty() ? 0 : 1)
                    .with("email", a.email));
        });
        s.on("open/v6/user/emailChangePwd", req -> {
            Account a = find("email", req.param("email"));
            if (a == null || !codeMatches(req.param("email"), req.param("vcode"))) {
                return fail(1, a == null ? "邮箱未注册" : "验证码错误");
            }
            a.pwd = req.param("passwd");
            return reply(ok());
        });
    }

    /** The login ways of the SDKs the client has (clientSdk), in its order. */
    private static String loginType(StandInServer.Request req) {
        List<Map<String, Object>> sdks = new ArrayList<>();
        for (String name : String.valueOf(req.param("clientSdk")).split(",")) {
            if (!name.trim().isEmpty()) {
                sdks.add(new Res().with("name", name.trim()));
            }
        }
        return reply(ok().with("sdks", sdks).with("account", true).with("local", true).with("lotteries", false));
    }

    /** The device's guest (or the one the client names in userInfo), else a new one unless create_false=1. */
    private static synchronized String createGuest(StandInServer.Request req) {
        Account a = sAccounts.get(String.valueOf(req.param("userInfo")));
        if (a == null || !a.guest) {
            a = find("deviceId", req.param("deviceId"));
        }
        if (a == null) {
            if ("1".equals(req.param("create_false"))) {
                return fail(2, "no guest account on this device");
            }
            a = create(true);
            a.deviceId = String.valueOf(req.param("deviceId"));
        }
        return token(a);
    }

    private static synchronized String loginBySns(StandInServer.Request req) {
        String snsId = req.param("snsId");
        if (snsId == null || snsId.isEmpty()) {
            return fail(1, "snsId missing");
        }
        Account a = find("snsId", snsId);
        if (a == null) {
            a = create(false);
            a.snsId = snsId;
        }
        return login(req, a, newToken(a));
    }

    /** A code sent for the mobile logs in its account (created on first use) or binds it to the waiting user. */
    private static synchronized String checkSmsCode(StandInServer.Request req) {
        String mobile = req.param("mobile");
        if (!codeMatches(mobile, req.param("vcode"))) {
            return fail(1, "验证码错误");
        }
        String bindId = sPendingBinds.remove(mobile);
        Account a = bindId != null ? sAccounts.get(bindId) : find("mobile", mobile);
        if (a == null) {
            a = create(false);
        }
        a.mobile = mobile;
        return token(a);
    }

    private static String sendCode(String to) {
        if (to == null || to.isEmpty()) {
            return fail(1, "号码不能为空");
        }
        String code = String.valueOf(1000 + sRandom.nextInt(9000));
        sCodes.put(to, code);
        return reply(ok().with("info", "验证码已发送"));
    }

    private static boolean codeMatches(String to, String code) {
        return to != null && code != null && code.equals(sCodes.get(to)) && sCodes.remove(to) != null;
    }

    private static Account create(boolean guest) {
        Account a = new Account();
        a.userId = String.valueOf(sNextId++);
        a.userName = (guest ? "游客" : "用户") + a.userId;
        a.guest = guest;
        sAccounts.put(a.userId, a);
        return a;
    }

    private static Account find(String field, String value) {
        if (value == null || value.isEmpty()) {
            return null;
        }
        for (Account a : sAccounts.values()) {
            String v = "mobile".equals(field) ? a.mobile : "email".equals(field) ? a.email
                    : "deviceId".equals(field) ? a.deviceId : a.snsId;
            if (value.equals(v)) {
                return a;
            }
        }
        return null;
    }

    private static Account byToken(String token) {
        String id = token == null ? null : sTokens.get(token);
        return id == null ? null : sAccounts.get(id);
    }

    private static String newToken(Account a) {
        String token = Long.toHexString(sRandom.nextLong()) + a.userId;
        sTokens.put(token, a.userId);
        return token;
    }

    private static String token(Account a) {
        return reply(ok().with("userId", a.userId).with("token", newToken(a)));
    }

    /** The client's login model takes appId from the result: the request's own. */
    private static String login(StandInServer.Request req, Account a, String token) {
        return reply(ok().with("userId", a.userId).with("token", token).with("appId", req.param("appId"))
                .with("userName", a.userName)
                .with("mobile", a.mobile).with("authorCode", "auth" + a.userId).with("snsId", a.snsId)
                .with("isGuest", a.guest ? 1 : 0));
    }

    private static Res ok() {
        return new Res().with("code", 0).with("info", "");
    }

    private static String fail(int code, String info) {
        return reply(new Res().with("code", code).with("info", info));
    }

    private static String reply(Res result) {
        return new JSONObject(new Res().with("result", result)).toString();
    }

    static class Res extends LinkedHashMap<String, Object> {
        Res with(String key, Object value) {
            put(key, value);
            return this;
        }
    }
}
