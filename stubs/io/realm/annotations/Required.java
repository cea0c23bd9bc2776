/*
 * Stand-in for Realm's io.realm.annotations.Required on the JVM: marks a field (or the elements of
 * a RealmList) as not nullable. The JVM Realm stand-in stores it like any other field.
 */
package io.realm.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD, ElementType.METHOD})
public @interface Required {
}
