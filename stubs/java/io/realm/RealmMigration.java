/*
 * Stand-in for the Realm mobile database (io.realm): brings a file written with an older schema
 * version up to the configured one.
 */
package io.realm;

public interface RealmMigration {
    void migrate(Realm realm, long oldVersion, long newVersion);
}
