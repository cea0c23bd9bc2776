/*
 * Splash screen view model that starts a lookup table version check as soon as it is constructed.
 * On request, clearData wipes cached ad data: a legacy cache Realm file, two named cache Realms,
 * and the saved scroll position of the main search.
 */
package sk.evlenex.autobazar.viewmodel;

import android.content.Context;

import io.realm.Realm;
import io.realm.RealmConfiguration;

import java.io.File;

import sk.evlenex.autobazar.core.util.AppPrefs;
import sk.evlenex.autobazar.db.LookupTablesUpdater;
import sk.evlenex.autobazar.db.realm.RealmCacheDb;

import androidx.lifecycle.ViewModel;

public final class SplashViewModel extends ViewModel {

    private final Realm realm;

    private final LookupTablesUpdater lookupTblUpdater;

    public SplashViewModel(Context context, Realm realm) {
        this.realm = realm;
        // The updater shares the injected Realm, and the check starts once for each view model
        // instance, during construction.
        this.lookupTblUpdater = new LookupTablesUpdater(context, this.realm);
        this.lookupTblUpdater.checkVersion(false);
    }

    public final Realm getRealm() {
        return this.realm;
    }

    private final void deleteLegacyCacheDb() {
        //Delete legacy DB
        RealmConfiguration config = new RealmConfiguration.Builder().name("cache.realm").build();

        String realmPath = config.getPath();


        File realmFile = new File(realmPath);
        realmFile.delete();
    }

    private final void resetScrollState() {
        // Set to 0 so the main search list starts at the top once its cached ads are gone.
        AppPrefs.Companion.setMainSearchPositionIndex(0);
    }

    public final void clearData() {
        // Removes the old single cache file first, then clears the current search and agent caches
        // by name.
        deleteLegacyCacheDb();

        //Delete new DBs
        RealmCacheDb.Companion.clear("search_ads_cache.realm"); //TODO: Change to const
        RealmCacheDb.Companion.clear("agent_ads_cache.realm");

        resetScrollState();
    }

}
