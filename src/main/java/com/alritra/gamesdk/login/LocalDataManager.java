/*
 * Keeps the locally saved login accounts in a Realm taken from the default instance, and reads
 * them back sorted by newest login first. Every read goes through all(), which reopens the Realm
 * when needed and returns an empty list if it cannot. Lookups by id, token or guest flag scan that
 * sorted list, so the first match is always the most recent one. Writes (logout, saveLoginInfo,
 * updateUserList) run as Realm transactions through DataManager, changing objects read here and
 * storing them with copyToRealmOrUpdate. The singleton holds one Realm until release() closes it.
 */
package com.alritra.gamesdk.login;

import android.text.TextUtils;

import com.alritra.gamesdk.api.SDKCallBack;
import com.alritra.gamesdk.api.SDKWrapper;
import com.alritra.gamesdk.data.DataManager;
import com.alritra.gamesdk.login.model.LocalLoginData;
import com.alritra.gamesdk.login.model.LoginResult;
import com.alritra.gamesdk.login.model.data.LocalLoginDataWrapper;
import com.alritra.gamesdk.login.model.data.LoginInfo;
import com.alritra.gamesdk.login.model.data.ServerUserInfo;
import com.alritra.gamesdk.util.SDKLog;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 本地账号：保存在 DataManager 配置的 Realm 中，loginTime 最大的是上次登录的账号
 */
public class LocalDataManager {

    private static LocalDataManager ins;
    private Realm realm;

    /**
     * Synchronized so concurrent first calls still create a single instance.
     */
    public static synchronized LocalDataManager getIns() {
        if (ins == null) {
            ins = new LocalDataManager();
        }
        return ins;
    }

    /**
     * Opens only when there is no open Realm. A failure is logged and leaves realm null, which
     * all() treats as having no accounts.
     */
    public void init() {
        if (realm != null && !realm.isClosed()) {
            return;
        }
        try {
            realm = Realm.getDefaultInstance();
        } catch (Exception e) {
            SDKLog.e(e.getMessage(), e);
        }
    }

    /**
     * Nulling the field makes the next all() call open a fresh instance.
     */
    public void release() {
        if (realm != null && !realm.isClosed()) {
            realm.close();
        }
        realm = null;
    }

    /**
     * 按登录时间倒序
     */
    private List<LocalLoginData> all() {
        init();
        if (realm == null) {
            return new ArrayList<LocalLoginData>();
        }
        // Copies the Realm results into an ArrayList so they can be sorted locally.
        List<LocalLoginData> list = new ArrayList<LocalLoginData>(realm.allObjects(LocalLoginData.class));
        Collections.sort(list, new Comparator<LocalLoginData>() {
            @Override
            public int compare(LocalLoginData a, LocalLoginData b) {
                // Comparing b to a gives descending order: login times 100, 300, 200 sort as 300,
                // 200, 100, so index 0 is the last login.
                return Long.compare(b.getLoginTime(), a.getLoginTime());
            }
        });
        return list;
    }

    /**
     * A null id matches nothing. If two entries share an id, the more recently logged-in one wins
     * because of the sort.
     */
    private LocalLoginData find(String id) {
        for (LocalLoginData data : all()) {
            if (id != null && id.equals(data.getId())) {
                return data;
            }
        }
        return null;
    }

    /**
     * Null in gives null out, so callers can pass a missing entry straight through.
     */
    private static LocalLoginDataWrapper wrap(LocalLoginData data) {
        if (data == null) {
            return null;
        }
        LocalLoginDataWrapper wrapper = new LocalLoginDataWrapper();
        wrapper.read(data);
        return wrapper;
    }

    /**
     * 清除当前账号的token，账号仍保留在本地列表中
     */
    public void logout(final SDKCallBack.Base cb) {
        List<LocalLoginData> list = all();
        String uid = SDKWrapper.getInstance().getUid();
        // With a known uid the account is looked up by id; with no uid the most recent account is
        // used. An empty list or an unknown uid reports 0 without writing anything.
        final LocalLoginData data = !TextUtils.isEmpty(uid) ? find(uid) : list.isEmpty() ? null : list.get(0);
        if (data == null) {
            cb.callback(0);
            return;
        }
        DataManager.getInstance().execute(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                // Only the token is emptied; id, phone and password stay, so the account remains
                // in the list.
                data.setToken("");
                realm.copyToRealmOrUpdate(data);
            }
        }, new Realm.Transaction.Callback() {
            @Override
            public void onSuccess() {
                cb.callback(0);
            }

            @Override
            public void onError(Exception e) {
                SDKLog.e("local logout error:" + e.getMessage(), e);
                // 1 tells the caller the write failed.
                cb.callback(1);
            }
        });
    }

    /**
     * 最近的游客账号id，没有时为""
     */
    public String getLocalGuest() {
        for (LocalLoginData data : all()) {
            if (data.isGuest()) {
                return data.getId();
            }
        }
        // Returns an empty string instead of null when no guest account is saved.
        return "";
    }

    public LocalLoginDataWrapper getLastLoginInfo() {
        List<LocalLoginData> list = all();
        return list.isEmpty() ? null : wrap(list.get(0));
    }

    public LocalLoginDataWrapper getUserInfoWrapperByToken(String token) {
        for (LocalLoginData data : all()) {
            // An empty token never matches, so accounts whose token was cleared on logout cannot
            // be found this way.
            if (!TextUtils.isEmpty(token) && token.equals(data.getToken())) {
                return wrap(data);
            }
        }
        return null;
    }

    /**
     * 保存登录成功的账号并记为最近登录
     */
    public LocalLoginData saveLoginInfo(LoginResult result) {
        final LoginInfo info = result.loginInfo;
        // Without a user id nothing is saved and null is returned.
        if (info == null || TextUtils.isEmpty(info.userId)) {
            return null;
        }
        LocalLoginData found = find(info.userId);
        // Reusing the found entry updates the existing account instead of adding a second one with
        // the same id.
        final LocalLoginData data = found != null ? found : new LocalLoginData();
        DataManager.getInstance().execute(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                data.setId(info.userId);
                data.setName(info.userName);
                data.setToken(info.token);
                data.setPhone(info.mobile);
                // An empty password leaves the saved one unchanged.
                if (!TextUtils.isEmpty(info.userPwd)) {
                    data.setPwd(info.userPwd);
                }
                // 没有手机号也没有第三方账号的视为游客
                data.setGuest(TextUtils.isEmpty(info.mobile) && TextUtils.isEmpty(info.snsId));
                // Stamping the current time puts this account first in all() order.
                data.setLoginTime(System.currentTimeMillis());
                realm.copyToRealmOrUpdate(data);
            }
        });
        return data;
    }

    /**
     * 手机号变更后更新本地账号：原来绑定该手机号的账号去掉手机号，再写入服务器返回的账号
     */
    public void updateUserList(final String mobile, final ArrayList<ServerUserInfo> users) {
        // Read once before the transaction and used inside it for both passes.
        final List<LocalLoginData> local = all();
        DataManager.getInstance().execute(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                for (LocalLoginData data : local) {
                    // First pass: local accounts holding this phone number lose it, so afterwards
                    // only accounts listed by the server can carry it.
                    if (!TextUtils.isEmpty(mobile) && mobile.equals(data.getPhone())) {
                        data.setPhone("");
                        realm.copyToRealmOrUpdate(data);
                    }
                }
                // With a null server list, only the phone removal is done.
                if (users == null) {
                    return;
                }
                for (ServerUserInfo user : users) {
                    LocalLoginData data = null;
                    for (LocalLoginData d : local) {
                        // The last local entry whose id matches is reused; if none matches, a new
                        // entry is created with the server id.
                        if (d.getId() != null && d.getId().equals(user.userId)) {
                            data = d;
                        }
                    }
                    if (data == null) {
                        data = new LocalLoginData();
                        data.setId(user.userId);
                    }
                    // Server values overwrite name, token, phone, picture, coins and juan.
                    // Password, guest flag and loginTime of existing entries are kept.
                    data.setName(user.userName);
                    data.setToken(user.token);
                    data.setPhone(user.mobile);
                    data.setPicUrl(user.picUrl);
                    data.setCoins(user.coins);
                    data.setJuan(user.juan);
                    realm.copyToRealmOrUpdate(data);
                }
            }
        });
    }

    /**
     * Wraps each entry, so the list keeps all() order and is empty, not null, when nothing is
     * saved.
     */
    public ArrayList<LocalLoginDataWrapper> getLocalList() {
        ArrayList<LocalLoginDataWrapper> list = new ArrayList<LocalLoginDataWrapper>();
        for (LocalLoginData data : all()) {
            list.add(wrap(data));
        }
        return list;
    }
}
