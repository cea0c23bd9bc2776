/*
 * Stand-in on the JVM for the interface that Realm's annotation processor generates for
 * CacheAdPreviewModel: the realmGet$/realmSet$ accessors of its stored fields, which the model implements
 * on its own fields (the JVM Realm stand-in reads and writes those fields directly).
 */
package io.realm;

import sk.evlenex.autobazar.model.AdPreviewModel;

public interface sk_evlenex_autobazar_model_CacheAdPreviewModelRealmProxyInterface {
    AdPreviewModel realmGet$adPreview();
    int realmGet$order();
    void realmSet$adPreview(AdPreviewModel adPreview);
    void realmSet$order(int order);
}
