package sk.evlenex.autobazar.db.realm;

import io.realm.annotations.RealmModule;

import sk.evlenex.autobazar.model.AdPreviewModel;
import sk.evlenex.autobazar.model.RealmString;

/**
 * Realm module for storing favourite ads.
 */
@RealmModule(classes = {AdPreviewModel.class, RealmString.class}) public final class FavoriteAdsModule {}
