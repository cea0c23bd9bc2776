/*
 * Stand-in on the JVM for the proxy class that Realm's annotation processor generates for
 * SearchFormModel: the managed subclass LookupTablesModuleMediator creates (newInstance) and the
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

import sk.evlenex.autobazar.db.realm.model.lookuptables.SearchFormModel;

public class sk_evlenex_autobazar_db_realm_model_lookuptables_SearchFormModelRealmProxy extends SearchFormModel
        implements RealmObjectProxy {

    static final class SearchFormModelColumnInfo extends ColumnInfo {
        SearchFormModelColumnInfo(OsSchemaInfo schemaInfo) {
            super(schemaInfo.getObjectSchemaInfo("SearchFormModel"));
        }
    }

    sk_evlenex_autobazar_db_realm_model_lookuptables_SearchFormModelRealmProxy() {
        // Realm's bytecode transformer adds this call to the model's own constructors.
        realm$injectObjectContext();
    }

    @Override
    public void realm$injectObjectContext() {
        BaseRealm.injectObjectContext(this);
    }

    static OsObjectSchemaInfo getExpectedObjectSchemaInfo() {
        return new OsObjectSchemaInfo("SearchFormModel", SearchFormModel.class);
    }

    static SearchFormModelColumnInfo createColumnInfo(OsSchemaInfo schemaInfo) {
        return new SearchFormModelColumnInfo(schemaInfo);
    }

    static SearchFormModel copyOrUpdate(Realm realm, SearchFormModelColumnInfo columnInfo, SearchFormModel object, boolean update,
            Map<RealmModel, RealmObjectProxy> cache, Set<ImportFlag> flags) {
        return realm.copyOrUpdate(columnInfo, object, update);
    }

    /**
     * Ignores currentDepth, maxDepth and cache, unlike the proxy Realm generates, which returns
     * null once currentDepth exceeds maxDepth and reuses cached copies.
     */
    static SearchFormModel createDetachedCopy(SearchFormModel realmObject, int currentDepth, int maxDepth,
            Map<RealmModel, RealmObjectProxy.CacheData<RealmModel>> cache) {
        return RealmStore.detachedCopy(realmObject);
    }

    static SearchFormModel createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update) {
        return realm.createOrUpdate(SearchFormModel.class, json, update);
    }

    /**
     * Always throws here, unlike the proxy Realm generates, which reads the object from the
     * JsonReader into the Realm.
     */
    static SearchFormModel createUsingJsonStream(Realm realm, JsonReader reader) {
        throw new UnsupportedOperationException("Creating objects from a JSON stream is not used by this app.");
    }

    static long insert(Realm realm, SearchFormModel object, Map<RealmModel, Long> cache) {
        return realm.insertRow(object, false);
    }

    static void insert(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) {
        while (objects.hasNext()) {
            insert(realm, (SearchFormModel) objects.next(), cache);
        }
    }

    static long insertOrUpdate(Realm realm, SearchFormModel object, Map<RealmModel, Long> cache) {
        return realm.insertRow(object, true);
    }

    static void insertOrUpdate(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) {
        while (objects.hasNext()) {
            insertOrUpdate(realm, (SearchFormModel) objects.next(), cache);
        }
    }
}
