package sk.evlenex.autobazar.db.realm;

import io.realm.annotations.RealmModule;

import sk.evlenex.autobazar.model.AdPreviewModel;
import sk.evlenex.autobazar.model.CacheAdPreviewModel;
import sk.evlenex.autobazar.model.RealmString;

/**
 * Realm module for the cache DB storing ad previews.
 */
@RealmModule(classes = {AdPreviewModel.class, CacheAdPreviewModel.class, RealmString.class})
public final class CacheModule {
}
