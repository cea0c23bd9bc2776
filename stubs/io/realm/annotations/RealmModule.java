/*
 * Stand-in for Realm's io.realm.annotations.RealmModule on the JVM. Kept at run time: the JVM
 * Realm stand-in reads classes() of the modules given to RealmConfiguration.Builder.modules to
 * know which model classes a realm file holds.
 */
package io.realm.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface RealmModule {
    boolean library() default false;

    Class<?>[] classes() default {};
}
