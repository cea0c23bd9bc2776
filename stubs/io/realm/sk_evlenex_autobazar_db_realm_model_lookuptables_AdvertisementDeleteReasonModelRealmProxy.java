/*
 * Stand-in on the JVM for the proxy class that Realm's annotation processor generates for
 * AdvertisementDeleteReasonModel: the managed subclass LookupTablesModuleMediator creates (newInstance) and the
 * static members it dispatches to, each handing the work to the JVM Realm stand-in.
 */
package io.realm;

import android.util.JsonReader;

import io.realm.internal.ColumnInfo;
import io.realm.internal.OsObjectSchemaInfo;
import io.realm.internal.OsSchemaInfo;
import io.realm.internal.RealmObjectProxy;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

import sk.evlenex.autobazar.db.realm.model.lookuptables.AdvertisementDeleteReasonModel;

public class sk_evlenex_autobazar_db_realm_model_lookuptables_AdvertisementDeleteReasonModelRealmProxy extends AdvertisementDeleteReasonModel
        implements RealmObjectProxy {

    static final class AdvertisementDeleteReasonModelColumnInfo extends ColumnInfo {
        AdvertisementDeleteReasonModelColumnInfo(OsSchemaInfo schemaInfo) {
            super(schemaInfo.getObjectSchemaInfo("AdvertisementDeleteReasonModel"));
        }
    }

    sk_evlenex_autobazar_db_realm_model_lookuptables_AdvertisementDeleteReasonModelRealmProxy() {
        // Realm's bytecode transformer adds this call to the model's own constructors.
        realm$injectObjectContext();
    }

    @Override
    public void realm$injectObjectContext() {
        BaseRealm.injectObjectContext(this);
    }

    static OsObjectSchemaInfo getExpectedObjectSchemaInfo() {
        return new OsObjectSchemaInfo("AdvertisementDeleteReasonModel", AdvertisementDeleteReasonModel.class);
    }

    static AdvertisementDeleteReasonModelColumnInfo createColumnInfo(OsSchemaInfo schemaInfo) {
        return new AdvertisementDeleteReasonModelColumnInfo(schemaInfo);
    }

    /**
     * cache and flags are ignored here. Realm's generated proxy looks the object up in the cache
     * first, so an object met twice in one call maps to one managed copy.
     */
    static AdvertisementDeleteReasonModel copyOrUpdate(Realm realm, AdvertisementDeleteReasonModelColumnInfo columnInfo, AdvertisementDeleteReasonModel object, boolean update,
            Map<RealmModel, RealmObjectProxy> cache, Set<ImportFlag> flags) {
        return realm.copyOrUpdate(columnInfo, object, update);
    }

    /**
     * The depth arguments and the cache have no effect. Unlike Realm's version, this never returns
     * null beyond maxDepth.
     */
    static AdvertisementDeleteReasonModel createDetachedCopy(AdvertisementDeleteReasonModel realmObject, int currentDepth, int maxDepth,
            Map<RealmModel, RealmObjectProxy.CacheData<RealmModel>> cache) {
        return RealmStore.detachedCopy(realmObject);
    }

    static AdvertisementDeleteReasonModel createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update) {
        return realm.createOrUpdate(AdvertisementDeleteReasonModel.class, json, update);
    }

    static AdvertisementDeleteReasonModel createUsingJsonStream(Realm realm, JsonReader reader) {
        throw new UnsupportedOperationException("Creating objects from a JSON stream is not used by this app.");
    }

    static long insert(Realm realm, AdvertisementDeleteReasonModel object, Map<RealmModel, Long> cache) {
        return realm.insertRow(object, false);
    }

    static void insert(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) {
        while (objects.hasNext()) {
            insert(realm, (AdvertisementDeleteReasonModel) objects.next(), cache);
        }
    }

    static long insertOrUpdate(Realm realm, AdvertisementDeleteReasonModel object, Map<RealmModel, Long> cache) {
        return realm.insertRow(object, true);
    }

    static void insertOrUpdate(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) {
        while (objects.hasNext()) {
            insertOrUpdate(realm, (AdvertisementDeleteReasonModel) objects.next(), cache);
        }
    }
}
