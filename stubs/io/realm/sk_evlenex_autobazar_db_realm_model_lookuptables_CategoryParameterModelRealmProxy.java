/*
 * Stand-in on the JVM for the proxy class that Realm's annotation processor generates for
 * CategoryParameterModel: the managed subclass LookupTablesModuleMediator creates (newInstance) and the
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

import sk.evlenex.autobazar.db.realm.model.lookuptables.CategoryParameterModel;

public class sk_evlenex_autobazar_db_realm_model_lookuptables_CategoryParameterModelRealmProxy extends CategoryParameterModel
        implements RealmObjectProxy {

    static final class CategoryParameterModelColumnInfo extends ColumnInfo {
        CategoryParameterModelColumnInfo(OsSchemaInfo schemaInfo) {
            super(schemaInfo.getObjectSchemaInfo("CategoryParameterModel"));
        }
    }

    sk_evlenex_autobazar_db_realm_model_lookuptables_CategoryParameterModelRealmProxy() {
        // Realm's bytecode transformer adds this call to the model's own constructors.
        realm$injectObjectContext();
    }

    @Override
    public void realm$injectObjectContext() {
        BaseRealm.injectObjectContext(this);
    }

    static OsObjectSchemaInfo getExpectedObjectSchemaInfo() {
        return new OsObjectSchemaInfo("CategoryParameterModel", CategoryParameterModel.class);
    }

    static CategoryParameterModelColumnInfo createColumnInfo(OsSchemaInfo schemaInfo) {
        return new CategoryParameterModelColumnInfo(schemaInfo);
    }

    /**
     * cache and flags are ignored. Realm's generated proxy checks the cache first so one object
     * copied twice in a call yields one managed object.
     */
    static CategoryParameterModel copyOrUpdate(Realm realm, CategoryParameterModelColumnInfo columnInfo, CategoryParameterModel object, boolean update,
            Map<RealmModel, RealmObjectProxy> cache, Set<ImportFlag> flags) {
        return realm.copyOrUpdate(columnInfo, object, update);
    }

    static CategoryParameterModel createDetachedCopy(CategoryParameterModel realmObject, int currentDepth, int maxDepth,
            Map<RealmModel, RealmObjectProxy.CacheData<RealmModel>> cache) {
        return RealmStore.detachedCopy(realmObject);
    }

    static CategoryParameterModel createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update) {
        return realm.createOrUpdate(CategoryParameterModel.class, json, update);
    }

    /**
     * Unlike Realm's generated proxy, which parses the stream, this always throws.
     */
    static CategoryParameterModel createUsingJsonStream(Realm realm, JsonReader reader) {
        throw new UnsupportedOperationException("Creating objects from a JSON stream is not used by this app.");
    }

    static long insert(Realm realm, CategoryParameterModel object, Map<RealmModel, Long> cache) {
        return realm.insertRow(object, false);
    }

    static void insert(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) {
        while (objects.hasNext()) {
            insert(realm, (CategoryParameterModel) objects.next(), cache);
        }
    }

    /**
     * The cache is unused. Realm's generated version records each written row key in it.
     */
    static long insertOrUpdate(Realm realm, CategoryParameterModel object, Map<RealmModel, Long> cache) {
        return realm.insertRow(object, true);
    }

    static void insertOrUpdate(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) {
        while (objects.hasNext()) {
            insertOrUpdate(realm, (CategoryParameterModel) objects.next(), cache);
        }
    }
}
