package com.alritra.gamesdk.data;

import com.alritra.gamesdk.util.SDKLog;

import io.realm.Realm;
import io.realm.RealmMigration;

/**
 * 数据库升级: the schema is still at its first version, so nothing moves.
 */
public class DataMigration implements RealmMigration {

    @Override
    public void migrate(Realm realm, long oldVersion, long newVersion) {
        // Logs both versions and changes no data.
        SDKLog.i("realm migrate " + oldVersion + " -> " + newVersion);
    }
}
