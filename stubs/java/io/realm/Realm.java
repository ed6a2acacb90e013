/*
 * Stand-in for the Realm mobile database (io.realm, the 0.8x API the project calls): a small
 * working object store. Each configuration's file holds, per class, the list of its objects,
 * saved with Java serialization after every transaction and loaded when the file is first opened.
 * Objects with a @PrimaryKey field are updated in place by copyToRealmOrUpdate.
 */
package io.realm;

import io.realm.annotations.PrimaryKey;
import io.realm.annotations.RealmModule;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Realm {
    private static RealmConfiguration sDefaultConfiguration;
    private static final Map<String, Store> sStores = new HashMap<String, Store>();

    private final Store mStore;
    private boolean mClosed;

    private Realm(Store store) {
        mStore = store;
    }

    public static synchronized void setDefaultConfiguration(RealmConfiguration configuration) {
        sDefaultConfiguration = configuration;
    }

    public static synchronized Realm getDefaultInstance() {
        if (sDefaultConfiguration == null) {
            throw new NullPointerException("No default RealmConfiguration was found. Call setDefaultConfiguration() first");
        }
        String path = sDefaultConfiguration.getFile().getAbsolutePath();
        Store store = sStores.get(path);
        if (store == null) {
            store = new Store(sDefaultConfiguration);
            sStores.put(path, store);
        }
        Realm realm = new Realm(store);
        store.migrate(realm);
        return realm;
    }

    /** Runs the transaction at once; on success it is saved and callback.onSuccess runs, else it is undone and onError runs. */
    public RealmAsyncTask executeTransaction(Transaction transaction, Transaction.Callback callback) {
        // Realm runs this form of executeTransaction on a background thread and calls back later
        // on the caller's looper; here the transaction and the callback both run on the calling
        // thread before the task is returned.
        Exception error = null;
        synchronized (mStore) {
            Map<String, ArrayList<RealmObject>> before = mStore.snapshot();
            try {
                transaction.execute(this);
                mStore.save();
            } catch (Exception e) {
                mStore.objects = before;
                error = e;
            }
        }
        if (callback != null) {
            if (error == null) {
                callback.onSuccess();
            } else {
                callback.onError(error);
            }
        }
        return new RealmAsyncTask();
    }

    public <E extends RealmObject> E copyToRealmOrUpdate(E object) {
        // Unlike Realm, this stores the given object itself rather than a managed copy, works
        // outside a transaction, and appends a class without @PrimaryKey instead of throwing.
        return mStore.put(object);
    }

    public <E extends RealmObject> List<E> copyToRealmOrUpdate(Iterable<E> objects) {
        List<E> result = new ArrayList<E>();
        for (E object : objects) {
            result.add(mStore.put(object));
        }
        return result;
    }

    @SuppressWarnings("unchecked")
    public <E extends RealmObject> RealmResults<E> allObjects(Class<E> clazz) {
        synchronized (mStore) {
            // Realm gives live results that follow later writes, but this list is a copy taken
            // now.
            return new RealmResults<E>((List<E>) new ArrayList<RealmObject>(mStore.list(clazz)));
        }
    }

    public boolean isClosed() {
        return mClosed;
    }

    public void close() {
        // Unlike Realm, closing only sets this flag, and the other methods keep working on a
        // closed instance.
        mClosed = true;
    }

    public interface Transaction {
        void execute(Realm realm);

        interface Callback {
            void onSuccess();

            void onError(Exception e);
        }
    }

    /** The objects of one file, shared by every Realm opened on it. */
    static class Store {
        private final RealmConfiguration mConfiguration;
        private long mVersion;
        private boolean mMigrated;
        Map<String, ArrayList<RealmObject>> objects = new LinkedHashMap<String, ArrayList<RealmObject>>();

        @SuppressWarnings("unchecked")
        Store(RealmConfiguration configuration) {
            mConfiguration = configuration;
            mVersion = configuration.getSchemaVersion();
            File file = configuration.getFile();
            if (file.exists()) {
                try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
                    mVersion = in.readLong();
                    objects = (Map<String, ArrayList<RealmObject>>) in.readObject();
                } catch (Exception e) {
                    throw new IllegalStateException("cannot read " + file, e);
                }
                for (ArrayList<RealmObject> list : objects.values()) {
                    for (RealmObject object : list) {
                        object.mStore = this;
                    }
                }
            }
        }

        synchronized void migrate(Realm realm) {
            if (!mMigrated && mVersion < mConfiguration.getSchemaVersion() && mConfiguration.getMigration() != null) {
                mConfiguration.getMigration().migrate(realm, mVersion, mConfiguration.getSchemaVersion());
                mVersion = mConfiguration.getSchemaVersion();
                save();
            }
            mMigrated = true;
        }

        synchronized List<RealmObject> list(Class<?> clazz) {
            ArrayList<RealmObject> list = objects.get(clazz.getName());
            if (list == null) {
                list = new ArrayList<RealmObject>();
                objects.put(clazz.getName(), list);
            }
            return list;
        }

        synchronized <E extends RealmObject> E put(E object) {
            checkInSchema(object.getClass());
            List<RealmObject> list = list(object.getClass());
            Field key = primaryKey(object.getClass());
            for (int i = 0; i < list.size(); i++) {
                RealmObject old = list.get(i);
                if (old == object || (key != null && same(key, old, object))) {
                    old.mStore = null;
                    list.set(i, object);
                    object.mStore = this;
                    return object;
                }
            }
            list.add(object);
            object.mStore = this;
            return object;
        }

        synchronized void remove(RealmObject object) {
            list(object.getClass()).remove(object);
            object.mStore = null;
        }

        synchronized Map<String, ArrayList<RealmObject>> snapshot() {
            Map<String, ArrayList<RealmObject>> copy = new LinkedHashMap<String, ArrayList<RealmObject>>();
            for (Map.Entry<String, ArrayList<RealmObject>> e : objects.entrySet()) {
                copy.put(e.getKey(), new ArrayList<RealmObject>(e.getValue()));
            }
            return copy;
        }

        synchronized void save() {
            // Realm writes its own file format, but this file holds the version and the per-class
            // lists in Java serialization.
            File file = mConfiguration.getFile();
            file.getParentFile().mkdirs();
            try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
                out.writeLong(mVersion);
                out.writeObject(objects);
            } catch (Exception e) {
                throw new IllegalStateException("cannot write " + file, e);
            }
        }

        /** Like Realm, a class outside the configured modules cannot be stored. */
        private void checkInSchema(Class<?> clazz) {
            Object[] modules = mConfiguration.getModules();
            if (modules == null) {
                return;
            }
            for (Object module : modules) {
                RealmModule m = module.getClass().getAnnotation(RealmModule.class);
                if (m != null && Arrays.asList(m.classes()).contains(clazz)) {
                    return;
                }
            }
            throw new IllegalArgumentException(clazz.getName() + " is not part of the schema for this Realm");
        }

        private static Field primaryKey(Class<?> clazz) {
            for (Class<?> c = clazz; c != RealmObject.class; c = c.getSuperclass()) {
                for (Field f : c.getDeclaredFields()) {
                    if (f.isAnnotationPresent(PrimaryKey.class)) {
                        f.setAccessible(true);
                        return f;
                    }
                }
            }
            return null;
        }

        private static boolean same(Field key, Object a, Object b) {
            try {
                Object x = key.get(a);
                return x != null && x.equals(key.get(b));
            } catch (IllegalAccessException e) {
                return false;
            }
        }
    }
}
