/*
 * Gives each subclass a log tag of "(Isauth) " followed by its runtime simple class name, and all
 * three getters return that tag.
 */
package sk.evlenex.isauth.core;

public abstract class CoreObject {

    private final String TAG = new StringBuilder().append("(Isauth) ").append(getClass().getSimpleName()).toString();

    public String getLogTag() {
        return getTag();
    }

    /**
     * getLogTag and toDisplayName both delegate here, so overriding this method changes all three.
     */
    public String getTag() {
        return TAG;
    }

    public String toDisplayName() {
        return getTag();
    }
}
