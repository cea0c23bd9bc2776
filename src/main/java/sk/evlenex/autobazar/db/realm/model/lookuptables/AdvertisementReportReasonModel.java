/*
 * Stores one reason for reporting an advertisement as a Realm object keyed by a string id, and
 * builds it from the API's lookup data. Companion.factory casts the generic LookupTableData to the
 * report-reasons result type, copies idReason and name through the setters and returns a new
 * unmanaged object. When the data has another type, it logs the failure and returns null instead.
 */
package sk.evlenex.autobazar.db.realm.model.lookuptables;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.internal.RealmObjectProxy;
import io.realm.sk_evlenex_autobazar_db_realm_model_lookuptables_AdvertisementReportReasonModelRealmProxyInterface;

import sk.evlenex.autobazarapi.model.lookuptables.LookupTableData;
import sk.evlenex.autobazarapi.rest.request.lookuptables.AdvertisementReportReasonsRequest;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import timber.log.Timber;
import unnamed.Strings;

public class AdvertisementReportReasonModel extends RealmObject implements sk_evlenex_autobazar_db_realm_model_lookuptables_AdvertisementReportReasonModelRealmProxyInterface {
    public static final AdvertisementReportReasonModel.Companion Companion = new AdvertisementReportReasonModel.Companion((DefaultConstructorMarker)null);
    public static final String TAG = "AdvertisementReportReasonModel";
    /**
     * String primary key. Every fresh instance starts with the same empty id, so each needs its
     * own id before two of them can be stored.
     */
    @PrimaryKey
    private String idReason;
    private String name;

    public AdvertisementReportReasonModel() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        // Both defaults are empty strings rather than null, which keeps them consistent with the
        // setters, since both reject null.
        realmSet$idReason("");
        realmSet$name("");
    }

    public final String getIdReason() {
        return realmGet$idReason();
    }

    public final void setIdReason(String idReason) {
        // Throws NullPointerException on null, so the key can be empty but never null through this
        // setter.
        Intrinsics.checkNotNullParameter(idReason, "<set-?>");
        realmSet$idReason(idReason);
    }

    public final String getName() {
        return realmGet$name();
    }

    public final void setName(String name) {
        Intrinsics.checkNotNullParameter(name, "<set-?>");
        realmSet$name(name);
    }

    @Override
    public String realmGet$idReason() {
        return this.idReason;
    }

    @Override
    public String realmGet$name() {
        return this.name;
    }

    @Override
    public void realmSet$idReason(String idReason) {
        this.idReason = idReason;
    }

    @Override
    public void realmSet$name(String name) {
        this.name = name;
    }

    public static final class Companion {
        /**
         * Only a wrong data type leads to null. A null idReason or name throws
         * NullPointerException from the checks, and the catch does not handle it.
         */
        public final AdvertisementReportReasonModel factory(LookupTableData data) {
            Intrinsics.checkNotNullParameter(data, "data");
            try {
                AdvertisementReportReasonsRequest.Result.Data.LookupTable reportReasonData = (AdvertisementReportReasonsRequest.Result.Data.LookupTable)data;
                AdvertisementReportReasonModel model = new AdvertisementReportReasonModel();
                // One local variable carries first the id and then the name; each value is checked
                // for null before it reaches its setter.
                String value = reportReasonData.getIdReason();
                Intrinsics.checkNotNullExpressionValue(value, "reportReasonData.idReason");
                model.setIdReason(value);
                value = reportReasonData.getName();
                Intrinsics.checkNotNullExpressionValue(value, "reportReasonData.name");
                model.setName(value);
                return model;
            } catch (ClassCastException e) {
                e.printStackTrace();
                // Logs at error level under TAG, with the exception message appended to the fixed
                // text, after the stack trace has gone to standard error.
                Timber.tag(AdvertisementReportReasonModel.TAG).e(Strings.builder("Failed to map lookup table data for table model - ").append(e.getMessage()).toString());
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
