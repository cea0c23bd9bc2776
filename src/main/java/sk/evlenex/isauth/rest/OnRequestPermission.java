/*
 * Callback `RequestQueue` uses to ask for the named permissions.
 */
package sk.evlenex.isauth.rest;

public interface OnRequestPermission {
    /**
     * The array holds permission names, despite the parameter name.
     */
    void requestPermission(String[] clazz);
}
