/*
 * Stand-in for Realm's io.realm.Realm on the JVM (Realm's native library cannot load under
 * Robolectric). Each named realm is a JSON file under the app's files dir:
 *   {"schemaVersion": <long>, "objects": {"<model class simple name>": [ {"<java field>": value, ...}, ... ]}}
 * (RealmList fields are arrays, linked model objects nested objects, dates epoch milliseconds).
 * The file is read when the first instance for it opens, and written back on every commit; all
 * instances of one file share its rows. Rows are the model objects themselves (for classes of a
 * module with a generated mediator, that mediator's proxies), so changes made to a row inside a
 * write transaction are saved by the commit. As in Realm, getInstance hands out one counted instance
 * per thread and file. executeTransactionAsync runs the transaction at once on the calling thread.
 * Realm.init may be called again (each Robolectric test has its own application and files dir).
 */
package io.realm;

import android.content.Context;

import io.realm.internal.ColumnInfo;
import io.realm.internal.RealmProxyMediator;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class Realm extends BaseRealm {
    private static Context applicationContext;
    private static RealmConfiguration defaultConfiguration;
    private static final ThreadLocal<Map<String, Realm>> THREAD_INSTANCES = ThreadLocal.withInitial(HashMap::new);

    private int threadReferences;
    private boolean closed;
    private boolean inTransaction;

    private Realm(RealmConfiguration configuration) {
        super(configuration, RealmStore.open(configuration));
    }

    public interface Transaction {
        void execute(Realm realm);
    }

    public static synchronized void init(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("Non-null context required.");
        }
        applicationContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        defaultConfiguration = new RealmConfiguration.Builder().build();
    }

    static synchronized Context getApplicationContext() {
        return applicationContext;
    }

    public static synchronized void setDefaultConfiguration(RealmConfiguration configuration) {
        if (configuration == null) {
            throw new IllegalArgumentException("A non-null RealmConfiguration must be provided");
        }
        defaultConfiguration = configuration;
    }

    public static Realm getDefaultInstance() {
        RealmConfiguration configuration;
        synchronized (Realm.class) {
            configuration = defaultConfiguration;
        }
        if (configuration == null) {
            throw new IllegalStateException("Call `Realm.init(Context)` before calling this method.");
        }
        return getInstance(configuration);
    }

    public static Realm getInstance(RealmConfiguration configuration) {
        if (configuration == null) {
            throw new IllegalArgumentException("A non-null RealmConfiguration must be provided");
        }
        Map<String, Realm> instances = THREAD_INSTANCES.get();
        Realm realm = instances.get(configuration.getPath());
        if (realm == null) {
            realm = new Realm(configuration);
            instances.put(configuration.getPath(), realm);
        }
        realm.threadReferences++;
        return realm;
    }

    /** Rewrites the file of a realm that no instance has open; false while one is open. */
    public static boolean compactRealm(RealmConfiguration configuration) {
        return RealmStore.compact(configuration);
    }

    public static boolean deleteRealm(RealmConfiguration configuration) {
        return RealmStore.delete(configuration);
    }

    public RealmConfiguration getConfiguration() {
        return configuration;
    }

    public String getPath() {
        return configuration.getPath();
    }

    public RealmSchema getSchema() {
        return store.schema;
    }

    public boolean isClosed() {
        return closed;
    }

    /** Closes this thread's instance once every getInstance of this thread has been matched by a close. */
    public void close() {
        if (closed || --threadReferences > 0) {
            return;
        }
        if (inTransaction) {
            cancelTransaction();
        }
        closed = true;
        Map<String, Realm> instances = THREAD_INSTANCES.get();
        if (instances.get(getPath()) == this) {
            instances.remove(getPath());
        }
        store.release();
    }

    public <E extends RealmModel> RealmQuery<E> where(Class<E> clazz) {
        checkIfValid();
        store.schema.checkClass(clazz);
        return new RealmQuery<>(this, clazz);
    }

    public void beginTransaction() {
        checkIfValid();
        if (inTransaction) {
            throw new IllegalStateException("The Realm is already in a write transaction in " + getPath());
        }
        store.writeLock.lock();
        inTransaction = true;
    }

    public void commitTransaction() {
        checkInTransaction();
        try {
            store.commit();
        } finally {
            inTransaction = false;
            store.writeLock.unlock();
        }
    }

    public void cancelTransaction() {
        checkInTransaction();
        try {
            store.rollback();
        } finally {
            inTransaction = false;
            store.writeLock.unlock();
        }
    }

    public void executeTransaction(Transaction transaction) {
        if (transaction == null) {
            throw new IllegalArgumentException("Transaction should not be null");
        }
        beginTransaction();
        try {
            transaction.execute(this);
            commitTransaction();
        } catch (Throwable e) {
            if (inTransaction) {
                cancelTransaction();
            }
            throw e;
        }
    }

    public void executeTransactionAsync(Transaction transaction) {
        executeTransaction(transaction);
    }

    public <E extends RealmModel> List<E> copyToRealm(Iterable<E> objects) {
        List<E> managed = new ArrayList<>();
        for (E object : objects) {
            managed.add(copyOrUpdate(object, false));
        }
        return managed;
    }

    public <E extends RealmModel> List<E> copyToRealmOrUpdate(Iterable<E> objects) {
        List<E> managed = new ArrayList<>();
        for (E object : objects) {
            managed.add(copyOrUpdate(object, true));
        }
        return managed;
    }

    public void insert(RealmModel object) {
        RealmProxyMediator mediator = mediatorOf(object);
        if (mediator != null) {
            mediator.insert(this, object, new HashMap<>());
        } else {
            insertRow(object, false);
        }
    }

    public void insertOrUpdate(RealmModel object) {
        RealmProxyMediator mediator = mediatorOf(object);
        if (mediator != null) {
            mediator.insertOrUpdate(this, object, new HashMap<>());
        } else {
            insertRow(object, true);
        }
    }

    public void insertOrUpdate(Collection<? extends RealmModel> objects) {
        Iterator<? extends RealmModel> iterator = objects.iterator();
        RealmProxyMediator mediator = iterator.hasNext() ? mediatorOf(iterator.next()) : null;
        if (mediator != null) {
            mediator.insertOrUpdate(this, objects);
            return;
        }
        for (RealmModel object : objects) {
            insertRow(object, true);
        }
    }

    public <E extends RealmModel> E copyFromRealm(E realmObject) {
        if (!(realmObject instanceof RealmObject) || ((RealmObject) realmObject).realm$store == null) {
            throw new IllegalArgumentException("Only valid managed objects can be copied from Realm.");
        }
        RealmProxyMediator mediator = mediatorOf(realmObject);
        return mediator != null
                ? mediator.createDetachedCopy(realmObject, Integer.MAX_VALUE, new HashMap<>())
                : RealmStore.detachedCopy(realmObject);
    }

    public <E extends RealmModel> List<E> copyFromRealm(Iterable<E> realmObjects) {
        List<E> copies = new ArrayList<>();
        for (E realmObject : realmObjects) {
            copies.add(copyFromRealm(realmObject));
        }
        return copies;
    }

    public void delete(Class<? extends RealmModel> clazz) {
        checkInTransaction();
        store.schema.checkClass(clazz);
        store.clear(store.schema.getClassName(clazz));
    }

    public void deleteAll() {
        checkInTransaction();
        store.clear(null);
    }

    /** copyToRealm(OrUpdate) of one object: through the module's mediator where there is one. */
    private <E extends RealmModel> E copyOrUpdate(E object, boolean update) {
        RealmProxyMediator mediator = mediatorOf(object);
        if (mediator != null) {
            return mediator.copyOrUpdate(this, object, update, new HashMap<>(), EnumSet.noneOf(ImportFlag.class));
        }
        return copyOrUpdate(store.schema.getColumnInfo(RealmStore.modelClass(object)), object, update);
    }

    /** Stores a copy of the object (or, with update, overwrites the row of the same primary key) and returns the row. */
    <E extends RealmModel> E copyOrUpdate(ColumnInfo columnInfo, E object, boolean update) {
        checkInTransaction();
        if (object instanceof RealmObject && ((RealmObject) object).realm$store == store) {
            return object;
        }
        return store.put(this, columnInfo, object, update);
    }

    /** insert(OrUpdate) of one object; returns the row's position in its table. */
    long insertRow(RealmModel object, boolean update) {
        RealmModel row = copyOrUpdate(store.schema.getColumnInfo(RealmStore.modelClass(object)), object, update);
        return store.indexOf(this, row);
    }

    <E extends RealmModel> E createOrUpdate(Class<E> clazz, JSONObject json, boolean update) {
        E object = RealmStore.fromJson(null, clazz, json);
        return copyOrUpdate(store.schema.getColumnInfo(clazz), object, update);
    }

    /** A new managed row object of the class: the mediator's proxy, or the model itself. */
    RealmModel newRow(Class<? extends RealmModel> clazz) {
        RealmProxyMediator mediator = store.schema.getMediator(clazz);
        if (mediator != null) {
            return mediator.newInstance(clazz, this, null, store.schema.getColumnInfo(clazz), false, Collections.<String>emptyList());
        }
        RealmModel row = RealmStore.instantiate(clazz);
        if (row instanceof RealmObject) {
            ((RealmObject) row).realm$store = store;
        }
        return row;
    }

    private RealmProxyMediator mediatorOf(RealmModel object) {
        return store.schema.getMediator(RealmStore.modelClass(object));
    }

    private void checkIfValid() {
        if (closed) {
            throw new IllegalStateException("This Realm instance has already been closed, making it unusable.");
        }
    }

    private void checkInTransaction() {
        checkIfValid();
        if (!inTransaction) {
            throw new IllegalStateException("Changing Realm data can only be done from inside a transaction.");
        }
    }
}
