/*
 * Stand-in for the Realm mobile database (io.realm): a transaction started by executeTransaction.
 * The stand-in runs transactions at once, so this handle has nothing left to do.
 */
package io.realm;

public class RealmAsyncTask {
}
