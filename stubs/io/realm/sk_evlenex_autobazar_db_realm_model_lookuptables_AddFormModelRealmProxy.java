/*
 * Stand-in on the JVM for the proxy class that Realm's annotation processor generates for
 * AddFormModel: the managed subclass LookupTablesModuleMediator creates (newInstance) and the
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

import sk.evlenex.autobazar.db.realm.model.lookuptables.AddFormModel;

public class sk_evlenex_autobazar_db_realm_model_lookuptables_AddFormModelRealmProxy extends AddFormModel
        implements RealmObjectProxy {

    static final class AddFormModelColumnInfo extends ColumnInfo {
        AddFormModelColumnInfo(OsSchemaInfo schemaInfo) {
            super(schemaInfo.getObjectSchemaInfo("AddFormModel"));
        }
    }

    sk_evlenex_autobazar_db_realm_model_lookuptables_AddFormModelRealmProxy() {
        // Realm's bytecode transformer adds this call to the model's own constructors.
        realm$injectObjectContext();
    }

    @Override
    public void realm$injectObjectContext() {
        BaseRealm.injectObjectContext(this);
    }

    static OsObjectSchemaInfo getExpectedObjectSchemaInfo() {
        return new OsObjectSchemaInfo("AddFormModel", AddFormModel.class);
    }

    static AddFormModelColumnInfo createColumnInfo(OsSchemaInfo schemaInfo) {
        return new AddFormModelColumnInfo(schemaInfo);
    }

    static AddFormModel copyOrUpdate(Realm realm, AddFormModelColumnInfo columnInfo, AddFormModel object, boolean update,
            Map<RealmModel, RealmObjectProxy> cache, Set<ImportFlag> flags) {
        return realm.copyOrUpdate(columnInfo, object, update);
    }

    /**
     * currentDepth, maxDepth and cache are ignored, so the copy is never cut off by depth. Realm's
     * generated version returns null past maxDepth and reuses copies it has already made from the
     * cache.
     */
    static AddFormModel createDetachedCopy(AddFormModel realmObject, int currentDepth, int maxDepth,
            Map<RealmModel, RealmObjectProxy.CacheData<RealmModel>> cache) {
        return RealmStore.detachedCopy(realmObject);
    }

    static AddFormModel createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update) {
        return realm.createOrUpdate(AddFormModel.class, json, update);
    }

    /**
     * This always throws. Realm's generated proxy instead builds the object from the JSON stream.
     */
    static AddFormModel createUsingJsonStream(Realm realm, JsonReader reader) {
        throw new UnsupportedOperationException("Creating objects from a JSON stream is not used by this app.");
    }

    static long insert(Realm realm, AddFormModel object, Map<RealmModel, Long> cache) {
        return realm.insertRow(object, false);
    }

    static void insert(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) {
        while (objects.hasNext()) {
            insert(realm, (AddFormModel) objects.next(), cache);
        }
    }

    static long insertOrUpdate(Realm realm, AddFormModel object, Map<RealmModel, Long> cache) {
        return realm.insertRow(object, true);
    }

    static void insertOrUpdate(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) {
        while (objects.hasNext()) {
            insertOrUpdate(realm, (AddFormModel) objects.next(), cache);
        }
    }
}
