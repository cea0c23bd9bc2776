/*
 * Maps one parameter value entry from a lookup-table response onto a Realm object that has no
 * primary key, so identical entries can be stored twice. The factory casts the generic data to the
 * parameter values response entry and copies the ids, the order, the parent and the level. It also
 * adds a search-friendly name derived from the display name. Data of another type is logged and
 * yields null.
 */
package sk.evlenex.autobazar.db.realm.model.lookuptables;

import io.realm.RealmObject;

import lombok.Getter;
import lombok.NonNull;
import lombok.Setter;

import sk.evlenex.autobazar.core.util.AutobazarUtil;
import sk.evlenex.autobazarapi.model.lookuptables.LookupTableData;
import sk.evlenex.autobazarapi.rest.request.lookuptables.ParameterValuesRequest;

import unnamed.Logger;

public class ParameterValueModel extends RealmObject {
    public static final String TAG = "ParameterValueModel";

    @Getter
    @Setter
    private long idVal;
    @Getter
    @Setter
    private long idParam;
    @Getter
    @Setter
    private long idOrder;
    @Getter
    @Setter
    private long idParent;
    @Getter
    @Setter
    @NonNull
    private String name;
    @Getter
    @Setter
    @NonNull
    private String sefName;
    @Getter
    @Setter
    private int level;

    /**
     * Every id and the level start at -1 and both strings start empty, so an instance built
     * outside the factory still satisfies the non-null string fields.
     */
    public ParameterValueModel() {
        this.idVal = -1;
        this.idParam = -1;
        this.idParent = -1;
        this.idOrder = -1;
        this.name = "";
        this.sefName = "";
        this.level = -1;
    }

    public static final Companion Companion = new Companion();

    public static final class Companion {
        private Companion() {}

        public final ParameterValueModel factory(@NonNull LookupTableData data) {
            try {
                ParameterValuesRequest.Result.Data.Lookuptable parameterValueData =
                        (ParameterValuesRequest.Result.Data.Lookuptable) data;
                ParameterValueModel parameterValue = new ParameterValueModel();
                parameterValue.setName(parameterValueData.getName());
                parameterValue.setIdParam(parameterValueData.getIdParam());
                parameterValue.setIdOrder(parameterValueData.getIdOrder());
                parameterValue.setIdParent(parameterValueData.getIdParent());
                parameterValue.setIdVal(parameterValueData.getIdVal());
                parameterValue.setLevel(parameterValueData.getLevel());
                // Lower-case name without diacritics
                String sefName = AutobazarUtil.removeDiacritic(parameterValueData.getName()
                        .toLowerCase());
                // The derived value is stored next to the original name, which stays unchanged;
                // the lower-casing uses the JVM default locale.
                parameterValue.setSefName(sefName);
                return parameterValue;
            } catch (ClassCastException e) {
                e.printStackTrace();
                Logger.tag(TAG).e("Failed to map lookup table data for table model - "
                        + e.getMessage());
            }
            return null;
        }
    }
}
