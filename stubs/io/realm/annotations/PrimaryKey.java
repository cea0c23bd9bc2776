/*
 * Stand-in for Realm's io.realm.annotations.PrimaryKey on the JVM (Realm's native library cannot
 * load here). Kept at run time: the JVM Realm stand-in finds the key field by this annotation.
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
