/*
 * Keeps one process-wide Realm database and a DESPlus cipher. init must run first: it builds the
 * cipher from KEY, picks the database folder, sets the default Realm configuration and opens the
 * instance the other methods use. save, delete and both execute overloads pass work to Realm's
 * executeTransaction with a callback and return the RealmAsyncTask. All of them except the
 * two-argument execute only log the outcome. encrypt and decrypt return their input unchanged when
 * the cipher fails.
 */
package com.alritra.gamesdk.data;

import android.content.Context;

import com.alritra.gamesdk.api.SDKWrapper;
import com.alritra.gamesdk.util.DESPlus;
import com.alritra.gamesdk.util.SDKLog;

import io.realm.Realm;
import io.realm.RealmAsyncTask;
import io.realm.RealmConfiguration;
import io.realm.RealmObject;

import java.io.File;
import java.util.List;

public class DataManager {

    /**
     * Given to DESPlus in init, and also encrypted to build the byte array in getKey.
     */
    private static final String KEY = "YOUR_DES_KEY";

    private static final String DB_NAME = "alritra.realm";

    /**
     * Realm schema version; a stored database with a different version is upgraded through
     * DataMigration.
     */
    private static final long VERSION = 0;

    private DESPlus desPlus = null;

    private Realm realm = null;

    private static DataManager manager;

    private DataManager() {

    }

    /**
     * Creates the single instance lazily on the first call.
     */
    public static DataManager getInstance() {
        if (manager == null) {
            manager = new DataManager();
        }
        return manager;
    }

    public void init(Context context) {
        // A non-null realm marks init as done. If opening failed, realm stays null and a later
        // init tries again.
        if (realm != null) {
            SDKLog.e("DataManager Repeated Call Init");
            return;
        }
        try {
            // If this fails, desPlus stays null; encrypt and decrypt then catch the resulting
            // exception and return their input.
            desPlus = new DESPlus(KEY);
        } catch (Exception localException1) {
            SDKLog.e(localException1.getMessage(), localException1);
        }
        File realmFolder = null;
        String path = SDKWrapper.getInstance().getDBFolderPath(context);
        File rootFileFolder = new File(path);
        // The SDK folder is used only when it exists, is a directory and is both readable and
        // writable. Otherwise the app's private files directory holds the database.
        if (!rootFileFolder.exists() || !rootFileFolder.isDirectory() || !rootFileFolder.canWrite() || !rootFileFolder.canRead()) {
            realmFolder = context.getFilesDir();
        } else {
            realmFolder = rootFileFolder;
        }
        // This sets the process default, so any other Realm.getDefaultInstance call opens this
        // same file.
        Realm.setDefaultConfiguration(new RealmConfiguration.Builder(realmFolder)
                .name(DB_NAME)
                .schemaVersion(VERSION)
                .setModules(new DataModules())
                .migration(new DataMigration())
                .build());
        try {
            // A failure here is only printed. realm then stays null, and save, delete and execute
            // would throw NullPointerException.
            realm = Realm.getDefaultInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns data unchanged on any failure, so the result does not show whether it was encrypted.
     */
    public String encrypt(String data) {
        try {
            return desPlus.encrypt(data);
        } catch (Exception localException) {
            SDKLog.e(localException.getMessage(), localException);
            return data;
        }
    }

    public String decrypt(String data) {
        try {
            return desPlus.decrypt(data);
        } catch (Exception localException) {
            SDKLog.e(localException.getMessage(), localException);
            return data;
        }
    }

    /**
     * copyToRealmOrUpdate inserts each element or overwrites the stored object with the same
     * primary key. The returned task can be used to cancel the transaction.
     */
    public <T extends RealmObject> RealmAsyncTask save(final List<T> list) {
        return realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                realm.copyToRealmOrUpdate(list);
            }
        }, new Realm.Transaction.Callback() {
            @Override
            public void onSuccess() {
                SDKLog.i("save realm list success:[" + list.toString() + "]");
            }

            @Override
            public void onError(Exception e) {
                SDKLog.e("save realm list error:" + e.getMessage(), e);
            }
        });
    }

    public <T extends RealmObject> RealmAsyncTask save(final T t) {
        return realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                realm.copyToRealmOrUpdate(t);
            }
        }, new Realm.Transaction.Callback() {
            @Override
            public void onSuccess() {
                SDKLog.i("save realm object success:[" + t.toString() + "]");
            }

            @Override
            public void onError(Exception e) {
                SDKLog.e("save realm object error:" + e.getMessage(), e);
            }
        });
    }

    /**
     * The transaction calls removeFromRealm on t itself, so t must be an object managed by Realm.
     */
    public <T extends RealmObject> RealmAsyncTask delete(final T t) {
        return realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                t.removeFromRealm();
            }
        }, new Realm.Transaction.Callback() {
            @Override
            public void onSuccess() {
                SDKLog.i("delete realm object success:[" + t.toString() + "]");
            }

            @Override
            public void onError(Exception e) {
                SDKLog.e("delete realm object error:" + e.getMessage(), e);
            }
        });
    }

    public RealmAsyncTask execute(final Realm.Transaction trans) {
        return realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                trans.execute(realm);
            }
        }, new Realm.Transaction.Callback() {
            @Override
            public void onSuccess() {
                SDKLog.i("realm transaction success");
            }

            @Override
            public void onError(Exception e) {
                SDKLog.e("realm transaction error:" + e.getMessage(), e);
            }
        });
    }

    /**
     * Pass-through for callers that need their own result handling instead of the logging
     * callback.
     */
    public RealmAsyncTask execute(Realm.Transaction transaction, Realm.Transaction.Callback callback) {
        return realm.executeTransaction(transaction, callback);
    }

    /**
     * Example: if the encrypted key gives 24 bytes, positions 0 to 23 copy them and positions 24
     * to 63 repeat byte 0. Longer input is cut to 64 bytes, and an empty encrypted string makes
     * keyBytes[0] throw. getBytes uses the platform default charset.
     */
    private byte[] getKey() {
        byte[] key = new byte[64];
        byte[] keyBytes = encrypt(KEY).getBytes();
        SDKLog.i("" + keyBytes.length);
        // 不足64字节时用首字节填充
        for (int i = 0; i < 64; i++) {
            if (i < keyBytes.length) {
                key[i] = keyBytes[i];
            } else {
                key[i] = keyBytes[0];
            }
        }
        return key;
    }

    /**
     * Closes the instance but leaves the field set, so a later init sees realm non-null, logs a
     * repeated call and does not reopen.
     */
    public void release() {
        if (realm != null && !realm.isClosed()) {
            realm.close();
        }
    }

}
