/*
 * Stand-in for the Realm mobile database (io.realm): the field that identifies an object, so that
 * copyToRealmOrUpdate replaces the stored object with the same key.
 */
package io.realm.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface PrimaryKey {
}
