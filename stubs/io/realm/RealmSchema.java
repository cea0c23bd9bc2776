/*
 * Stand-in for Realm's io.realm.RealmSchema on the JVM. For a Realm it is the set of model classes
 * its configuration's modules name: a module with a generated mediator (io.realm.<Module>Mediator,
 * e.g. LookupTablesModuleMediator) gives its classes, names and column infos through that mediator;
 * any other module through @RealmModule(classes = ...); no module means any class. For the
 * DynamicRealm of a migration it is the stored tables, by class name.
 */
package io.realm;

import io.realm.annotations.RealmModule;
import io.realm.internal.ColumnInfo;
import io.realm.internal.OsObjectSchemaInfo;
import io.realm.internal.OsSchemaInfo;
import io.realm.internal.RealmProxyMediator;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;

public class RealmSchema {
    private final Map<String, Class<? extends RealmModel>> classes = new LinkedHashMap<>();
    private final Map<Class<? extends RealmModel>, RealmProxyMediator> mediators = new LinkedHashMap<>();
    private final Map<RealmProxyMediator, OsSchemaInfo> osSchemaInfos = new LinkedHashMap<>();
    private final Map<Class<? extends RealmModel>, ColumnInfo> columnInfos = new ConcurrentHashMap<>();
    private final boolean anyClass;
    private final Map<String, JSONArray> dynamicTables;

    RealmSchema(RealmConfiguration configuration) {
        this.dynamicTables = null;
        this.anyClass = configuration.getModules().isEmpty();
        for (Object module : configuration.getModules()) {
            RealmProxyMediator mediator = findMediator(module.getClass());
            if (mediator != null) {
                osSchemaInfos.put(mediator, new OsSchemaInfo(mediator.getExpectedObjectSchemaInfoMap().values()));
                for (Class<? extends RealmModel> clazz : mediator.getModelClasses()) {
                    classes.put(mediator.getSimpleClassNameImpl(clazz), clazz);
                    mediators.put(clazz, mediator);
                }
                continue;
            }
            RealmModule annotation = module.getClass().getAnnotation(RealmModule.class);
            if (annotation == null) {
                throw new IllegalArgumentException(module.getClass().getCanonicalName() + " is not a RealmModule. Add @RealmModule to the class definition.");
            }
            for (Class<?> clazz : annotation.classes()) {
                classes.put(clazz.getSimpleName(), clazz.asSubclass(RealmModel.class));
            }
        }
    }

    RealmSchema(Map<String, JSONArray> dynamicTables) {
        this.dynamicTables = dynamicTables;
        this.anyClass = true;
    }

    private static RealmProxyMediator findMediator(Class<?> moduleClass) {
        try {
            Class<?> mediatorClass = Class.forName("io.realm." + moduleClass.getSimpleName() + "Mediator");
            return (RealmProxyMediator) mediatorClass.getDeclaredConstructor().newInstance();
        } catch (ClassNotFoundException e) {
            return null;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Could not create the mediator of " + moduleClass.getName(), e);
        }
    }

    /** The schema of a stored class of a migration's DynamicRealm, or null when the file has no such class. */
    public RealmObjectSchema get(String className) {
        if (dynamicTables == null || !dynamicTables.containsKey(className)) {
            return null;
        }
        return new RealmObjectSchema(className, dynamicTables.get(className));
    }

    ColumnInfo getColumnInfo(Class<? extends RealmModel> clazz) {
        ColumnInfo info = columnInfos.get(clazz);
        if (info == null) {
            RealmProxyMediator mediator = mediators.get(clazz);
            info = mediator != null
                    ? mediator.createColumnInfo(clazz, osSchemaInfos.get(mediator))
                    : new ColumnInfo(OsObjectSchemaInfo.of(clazz));
            columnInfos.put(clazz, info);
        }
        return info;
    }

    /** The generated mediator that handles this class, or null. */
    RealmProxyMediator getMediator(Class<?> clazz) {
        return mediators.get(clazz);
    }

    void checkClass(Class<? extends RealmModel> clazz) {
        if (!anyClass && !classes.containsValue(clazz)) {
            throw new IllegalArgumentException(clazz.getSimpleName() + " is not part of the schema for this Realm.");
        }
    }

    String getClassName(Class<? extends RealmModel> clazz) {
        RealmProxyMediator mediator = mediators.get(clazz);
        return mediator != null ? mediator.getSimpleClassNameImpl(clazz) : clazz.getSimpleName();
    }

    /** The stored class names of the modules, in module order (empty for "any class"). */
    Iterable<String> getClassNames() {
        return classes.keySet();
    }
}
