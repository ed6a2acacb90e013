/*
 * Stand-in for the Realm mobile database (io.realm): the objects a query found (a list).
 */
package io.realm;

import java.util.AbstractList;
import java.util.List;

public class RealmResults<E extends RealmObject> extends AbstractList<E> {
    private final List<E> mObjects;

    RealmResults(List<E> objects) {
        mObjects = objects;
    }

    /** The stand-in's results are loaded at once. */
    public boolean load() {
        return true;
    }

    @Override
    public E get(int index) {
        return mObjects.get(index);
    }

    @Override
    public int size() {
        return mObjects.size();
    }
}
