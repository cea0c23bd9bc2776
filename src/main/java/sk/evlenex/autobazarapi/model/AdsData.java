/*
 * Lets any response expose its list of loadable items through one getItems call.
 */
package sk.evlenex.autobazarapi.model;

import java.util.List;

public interface AdsData<ITEM extends LoadableItem> {

    List<ITEM> getItems();
}
