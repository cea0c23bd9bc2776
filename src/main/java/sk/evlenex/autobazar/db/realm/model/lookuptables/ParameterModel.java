/*
 * Maps one parameter entry from a lookup-table response onto a Realm object keyed by parameter id.
 * The companion's factory casts the generic LookupTableData to the parameters response entry,
 * copies its fields into a new instance and returns it. Data of any other type is logged and
 * yields null, so callers must check the result.
 */
package sk.evlenex.autobazar.db.realm.model.lookuptables;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import lombok.Getter;
import lombok.NonNull;
import lombok.Setter;

import sk.evlenex.autobazarapi.model.lookuptables.LookupTableData;
import sk.evlenex.autobazarapi.rest.request.lookuptables.ParametersRequest;

import unnamed.Logger;

public class ParameterModel extends RealmObject {
    public static final String TAG = "ParameterModel";
    @PrimaryKey
    @Getter
    @Setter
    private long idParam;
    @Getter
    @Setter
    private int type;
    @Getter
    @Setter
    private boolean isGlobal;
    @Getter
    @Setter
    @NonNull
    private String name;
    @Getter
    @Setter
    @NonNull
    private String unitLabel;

    /**
     * Defaults of -1 and empty strings give an unsaved instance values before the factory
     * overwrites them, and the non-null name and unit label start empty rather than null.
     */
    public ParameterModel() {
        this.idParam = -1;
        this.name = "";
        this.unitLabel = "";
        this.type = -1;
    }

    public static final Companion Companion = new Companion();

    public static final class Companion {
        private Companion() {}

        public final ParameterModel factory(@NonNull LookupTableData data) {
            try {
                ParametersRequest.Result.Data.Lookuptable parameterData =
                        (ParametersRequest.Result.Data.Lookuptable) data;
                ParameterModel parameter = new ParameterModel();
                parameter.setIdParam(parameterData.getIdParam());
                // The server sends this flag as a nullable Integer, and only 1 maps to true, so
                // null, 0 or 2 all give false; Lombok names the setter setGlobal because the
                // boolean field starts with "is".
                Integer isGlobal = parameterData.getIsGlobal();
                parameter.setGlobal(isGlobal != null && isGlobal == 1);
                parameter.setName(parameterData.getName());
                parameter.setType(parameterData.getType());
                parameter.setUnitLabel(parameterData.getUnitLabel());
                return parameter;
            } catch (ClassCastException e) {
                e.printStackTrace();
                Logger.tag(TAG).e("Failed to map lookup table data for table mode: "
                        + e.getMessage());
            }
            return null;
        }
    }
}
