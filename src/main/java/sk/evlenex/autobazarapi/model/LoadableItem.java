/*
 * Contract for list items: a string identifier and an identity check against another item.
 */
package sk.evlenex.autobazarapi.model;

/**
 * Interface for items.
 */
public interface LoadableItem {

    String getIdentifier();
    boolean compareTo(LoadableItem loadableItem);

}
