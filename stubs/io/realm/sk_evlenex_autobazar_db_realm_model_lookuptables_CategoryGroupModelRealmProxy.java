/*
 * Stand-in on the JVM for the proxy class that Realm's annotation processor generates for
 * CategoryGroupModel: the managed subclass LookupTablesModuleMediator creates (newInstance) and the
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

import sk.evlenex.autobazar.db.realm.model.lookuptables.CategoryGroupModel;

public class sk_evlenex_autobazar_db_realm_model_lookuptables_CategoryGroupModelRealmProxy extends CategoryGroupModel
        implements RealmObjectProxy {

    static final class CategoryGroupModelColumnInfo extends ColumnInfo {
        CategoryGroupModelColumnInfo(OsSchemaInfo schemaInfo) {
            super(schemaInfo.getObjectSchemaInfo("CategoryGroupModel"));
        }
    }

    sk_evlenex_autobazar_db_realm_model_lookuptables_CategoryGroupModelRealmProxy() {
        // Realm's bytecode transformer adds this call to the model's own constructors.
        realm$injectObjectContext();
    }

    @Override
    public void realm$injectObjectContext() {
        BaseRealm.injectObjectContext(this);
    }

    static OsObjectSchemaInfo getExpectedObjectSchemaInfo() {
        return new OsObjectSchemaInfo("CategoryGroupModel", CategoryGroupModel.class);
    }

    static CategoryGroupModelColumnInfo createColumnInfo(OsSchemaInfo schemaInfo) {
        return new CategoryGroupModelColumnInfo(schemaInfo);
    }

    /**
     * cache and flags are unused. Realm's generated proxy consults the cache so an object seen
     * earlier in the same copy maps to one managed object.
     */
    static CategoryGroupModel copyOrUpdate(Realm realm, CategoryGroupModelColumnInfo columnInfo, CategoryGroupModel object, boolean update,
            Map<RealmModel, RealmObjectProxy> cache, Set<ImportFlag> flags) {
        return realm.copyOrUpdate(columnInfo, object, update);
    }

    static CategoryGroupModel createDetachedCopy(CategoryGroupModel realmObject, int currentDepth, int maxDepth,
            Map<RealmModel, RealmObjectProxy.CacheData<RealmModel>> cache) {
        return RealmStore.detachedCopy(realmObject);
    }

    static CategoryGroupModel createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update) {
        return realm.createOrUpdate(CategoryGroupModel.class, json, update);
    }

    /**
     * This always throws UnsupportedOperationException, where Realm's generated proxy reads the
     * object from the stream.
     */
    static CategoryGroupModel createUsingJsonStream(Realm realm, JsonReader reader) {
        throw new UnsupportedOperationException("Creating objects from a JSON stream is not used by this app.");
    }

    static long insert(Realm realm, CategoryGroupModel object, Map<RealmModel, Long> cache) {
        return realm.insertRow(object, false);
    }

    static void insert(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) {
        while (objects.hasNext()) {
            insert(realm, (CategoryGroupModel) objects.next(), cache);
        }
    }

    static long insertOrUpdate(Realm realm, CategoryGroupModel object, Map<RealmModel, Long> cache) {
        return realm.insertRow(object, true);
    }

    static void insertOrUpdate(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) {
        while (objects.hasNext()) {
            insertOrUpdate(realm, (CategoryGroupModel) objects.next(), cache);
        }
    }
}
