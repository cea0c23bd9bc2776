/*
 * Stores one reason for deleting an advertisement as a Realm object keyed by an integer id, and
 * builds it from the API's lookup data. Companion.factory casts the generic LookupTableData to the
 * delete-reasons result type, copies idReason and name through the setters and returns a new
 * unmanaged object. When the data has another type, it logs the failure and returns null instead.
 */
package sk.evlenex.autobazar.db.realm.model.lookuptables;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.internal.RealmObjectProxy;
import io.realm.sk_evlenex_autobazar_db_realm_model_lookuptables_AdvertisementDeleteReasonModelRealmProxyInterface;

import sk.evlenex.autobazarapi.model.lookuptables.LookupTableData;
import sk.evlenex.autobazarapi.rest.request.lookuptables.AdvertisementDeleteReasonsRequest;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import timber.log.Timber;
import unnamed.Strings;

public class AdvertisementDeleteReasonModel extends RealmObject implements sk_evlenex_autobazar_db_realm_model_lookuptables_AdvertisementDeleteReasonModelRealmProxyInterface {
    public static final AdvertisementDeleteReasonModel.Companion Companion = new AdvertisementDeleteReasonModel.Companion((DefaultConstructorMarker)null);
    public static final String TAG = "AdvertisementDeleteReasonModel";
    /**
     * Primary key, so two stored reasons can't share an id. The -1 default holds only until the
     * factory or setIdReason replaces it.
     */
    @PrimaryKey
    private int idReason;

    public final String getName() {
        return realmGet$name();
    }

    private String name;

    public AdvertisementDeleteReasonModel() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        // Every new instance starts with id -1 and an empty name; these go through the accessors
        // so that a proxy instance stores them as well.
        realmSet$idReason(-1);
        realmSet$name("");
    }

    public final int getIdReason() {
        return realmGet$idReason();
    }

    public final void setIdReason(int idReason) {
        realmSet$idReason(idReason);
    }

    public final void setName(String name) {
        // Throws NullPointerException on null, so name is never set to null through this setter.
        Intrinsics.checkNotNullParameter(name, "<set-?>");
        realmSet$name(name);
    }

    @Override
    public int realmGet$idReason() {
        return this.idReason;
    }

    @Override
    public String realmGet$name() {
        return this.name;
    }

    @Override
    public void realmSet$idReason(int idReason) {
        this.idReason = idReason;
    }

    @Override
    public void realmSet$name(String name) {
        this.name = name;
    }

    public static final class Companion {
        /**
         * Only a wrong data type leads to null. A null idReason or name throws
         * NullPointerException from the checks and is not caught.
         */
        public final AdvertisementDeleteReasonModel factory(LookupTableData data) {
            Intrinsics.checkNotNullParameter(data, "data");
            try {
                AdvertisementDeleteReasonsRequest.Result.Data.LookupTable deleteReasonData = (AdvertisementDeleteReasonsRequest.Result.Data.LookupTable)data;
                AdvertisementDeleteReasonModel model = new AdvertisementDeleteReasonModel();
                Integer idReason = deleteReasonData.getIdReason();
                Intrinsics.checkNotNullExpressionValue(idReason, "deleteReasonData.idReason");
                // The Integer is unboxed to int; the check above has already rejected null.
                model.setIdReason(idReason);
                String name = deleteReasonData.getName();
                Intrinsics.checkNotNullExpressionValue(name, "deleteReasonData.name");
                model.setName(name);
                return model;
            } catch (ClassCastException e) {
                e.printStackTrace();
                // Logs at error level under TAG, with the exception message appended to the fixed
                // text, after the stack trace has gone to standard error.
                Timber.tag(AdvertisementDeleteReasonModel.TAG).e(Strings.builder("Failed to map lookup table data for table model - ").append(e.getMessage()).toString());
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
