/*
 * Stand-in for the Realm mobile database (io.realm): the base class of stored model classes.
 * The stand-in stores model objects with Java serialization.
 */
package io.realm;

import java.io.Serializable;

public abstract class RealmObject implements Serializable {
    transient Realm.Store mStore;

    /** Removes this object from the Realm that holds it (saved with the transaction it runs in). */
    public void removeFromRealm() {
        if (mStore != null) {
            mStore.remove(this);
        }
    }
}
