package sk.evlenex.autobazar.db.realm;

import io.realm.annotations.RealmModule;

import sk.evlenex.autobazar.model.LastVisitedAd;

/**
 * Realm module for storing last visited ads.
 */
@RealmModule(classes = {LastVisitedAd.class}) public final class LastVisitedAdsModule {}
