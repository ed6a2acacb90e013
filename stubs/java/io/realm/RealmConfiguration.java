/*
 * Stand-in for the Realm mobile database (io.realm): where a Realm lives and what it holds.
 */
package io.realm;

import java.io.File;

public class RealmConfiguration {
    private final File mFile;
    private final long mSchemaVersion;
    private final Object[] mModules;
    private final RealmMigration mMigration;

    private RealmConfiguration(Builder builder) {
        mFile = new File(builder.mFolder, builder.mName);
        mSchemaVersion = builder.mSchemaVersion;
        mModules = builder.mModules;
        mMigration = builder.mMigration;
    }

    File getFile() {
        return mFile;
    }

    long getSchemaVersion() {
        return mSchemaVersion;
    }

    Object[] getModules() {
        return mModules;
    }

    RealmMigration getMigration() {
        return mMigration;
    }

    public static class Builder {
        private final File mFolder;
        private String mName = "default.realm";
        private long mSchemaVersion;
        private Object[] mModules;
        private RealmMigration mMigration;

        public Builder(File folder) {
            // Unlike Realm, which rejects a folder that is null, not a directory or not writable,
            // the stub takes any folder, and save creates it.
            mFolder = folder;
        }

        public Builder name(String name) {
            mName = name;
            return this;
        }

        public Builder schemaVersion(long schemaVersion) {
            mSchemaVersion = schemaVersion;
            return this;
        }

        /** module: an object of a class annotated with @RealmModule, naming the classes stored. */
        public Builder setModules(Object module) {
            mModules = new Object[]{module};
            return this;
        }

        public Builder migration(RealmMigration migration) {
            mMigration = migration;
            return this;
        }

        public RealmConfiguration build() {
            return new RealmConfiguration(this);
        }
    }
}
