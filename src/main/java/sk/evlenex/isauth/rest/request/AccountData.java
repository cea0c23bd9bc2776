/*
 * Common read access to an account's location id, name and rating.
 */
package sk.evlenex.isauth.rest.request;

public interface AccountData {
    long getLocationId();

    String getName();

    int getRating();
}
