/*
 * Stores one category group as a Realm object keyed by a long id, and builds it from the API's
 * lookup data. Companion.factory casts the generic LookupTableData to the category-groups result
 * type, copies idGroup and name through the setters and returns a new unmanaged object. When the
 * data has another type, it logs the failure and returns null instead.
 */
package sk.evlenex.autobazar.db.realm.model.lookuptables;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.internal.RealmObjectProxy;
import io.realm.sk_evlenex_autobazar_db_realm_model_lookuptables_CategoryGroupModelRealmProxyInterface;

import sk.evlenex.autobazarapi.model.lookuptables.LookupTableData;
import sk.evlenex.autobazarapi.rest.request.lookuptables.CategoryGroupsRequest;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import timber.log.Timber;
import unnamed.Strings;

public class CategoryGroupModel extends RealmObject implements sk_evlenex_autobazar_db_realm_model_lookuptables_CategoryGroupModelRealmProxyInterface {
    private String name;
    /**
     * Primary key, so no two stored groups share an id; the constructor's -1 holds only until the
     * factory or setIdGroup replaces it.
     */
    @PrimaryKey
    private long idGroup;

    public static final CategoryGroupModel.Companion Companion = new CategoryGroupModel.Companion((DefaultConstructorMarker)null);
    public static final String TAG = "CategoryGroupModel";

    public CategoryGroupModel() {
        // A proxy instance gets its object context first, because the setter calls below are
        // overridden by the proxy.
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        realmSet$idGroup(-1L);
        realmSet$name("");
    }

    public final long getIdGroup() {
        return this.realmGet$idGroup();
    }

    public final void setIdGroup(long idGroup) {
        this.realmSet$idGroup(idGroup);
    }

    public final String getName() {
        return this.realmGet$name();
    }

    public final void setName(String name) {
        // Throws NullPointerException on null, so name is never set to null through this setter.
        Intrinsics.checkNotNullParameter(name, "<set-?>");
        this.realmSet$name(name);
    }

    @Override
    public long realmGet$idGroup() {
        return this.idGroup;
    }

    @Override
    public String realmGet$name() {
        return this.name;
    }

    @Override
    public void realmSet$idGroup(long idGroup) {
        this.idGroup = idGroup;
    }

    @Override
    public void realmSet$name(String name) {
        this.name = name;
    }

    public static final class Companion {
        /**
         * Only a wrong data type leads to null. A null idGroup or name throws NullPointerException
         * from the checks, and the catch does not handle it.
         */
        public final CategoryGroupModel factory(LookupTableData data) {
            Intrinsics.checkNotNullParameter(data, "data");
            try {
                CategoryGroupsRequest.Result.Data.Lookuptable lookupTableData = (CategoryGroupsRequest.Result.Data.Lookuptable)data;
                CategoryGroupModel model = new CategoryGroupModel();
                Long idGroup = lookupTableData.getIdGroup();
                Intrinsics.checkNotNullExpressionValue(idGroup, "lookupTableData.getIdGroup()");
                // The Long is unboxed to long; the check above has already rejected null.
                model.setIdGroup(idGroup);
                String name = lookupTableData.getName();
                Intrinsics.checkNotNullExpressionValue(name, "lookupTableData.getName()");
                model.setName(name);
                return model;
            } catch (ClassCastException e) {
                e.printStackTrace();
                // Logs at error level under TAG, with the exception message appended to the fixed
                // text, after the stack trace has gone to standard error.
                Timber.tag(CategoryGroupModel.TAG).e(Strings.builder("Failed to map lookup table data for table model - ").append(e.getMessage()).toString());
                return null;
            }
        }

        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
