/*
 * Int constants for message styles and durations. Each group has a source-retained IntDef
 * annotation, so lint can flag other int values where a parameter carries the annotation.
 */
package sk.evlenex.isauth.utils;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class NotificationMessage {

    public static final int ALERT = 1;
    public static final int CONFIRM = 2;
    public static final int INFO = 3;
    public static final int DEBUG = 4;

    public static final int LENGTH_SHORT = 2000;
    public static final int LENGTH_LONG = 3500;

    /**
     * SOURCE retention drops the annotation after compilation, so nothing is checked at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({ALERT, CONFIRM, INFO, DEBUG})
    public @interface MessageStyle {}

    @Retention(RetentionPolicy.SOURCE)
    @IntDef({LENGTH_SHORT, LENGTH_LONG})
    public @interface MessageDuration {}

}
