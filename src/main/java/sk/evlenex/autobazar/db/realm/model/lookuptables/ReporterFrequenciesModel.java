/*
 * Stores one reporter frequency option, a value and its label, as a Realm object keyed by the
 * value. The factory casts generic lookup-table data to the reporter frequency response entry and
 * copies both fields. Any other data type is logged and yields null.
 */
package sk.evlenex.autobazar.db.realm.model.lookuptables;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import lombok.Getter;
import lombok.NonNull;
import lombok.Setter;

import sk.evlenex.autobazarapi.model.lookuptables.LookupTableData;
import sk.evlenex.autobazarapi.rest.request.lookuptables.ReporterFrequencyRequest;

import unnamed.Logger;

public class ReporterFrequenciesModel extends RealmObject {
    public static final String TAG = "ReporterFrequenciesModel";
    @PrimaryKey
    @Getter
    @Setter
    private int value;
    @Getter
    @Setter
    @NonNull
    private String label;

    /**
     * A value of -1 and an empty label keep the non-null label valid before the factory fills it
     * in.
     */
    public ReporterFrequenciesModel() {
        super();
        this.value = -1;
        this.label = "";
    }

    public static final Companion Companion = new Companion();

    public static final class Companion {
        private Companion() {}

        public final ReporterFrequenciesModel factory(@NonNull LookupTableData data) {
            try {
                ReporterFrequencyRequest.Result.Data.LookupTable addWhispererData =
                        (ReporterFrequencyRequest.Result.Data.LookupTable) data;
                ReporterFrequenciesModel reporterFreq = new ReporterFrequenciesModel();
                // Because value is the primary key, it must be unique among stored rows of this
                // type.
                reporterFreq.setValue(addWhispererData.getValue());
                reporterFreq.setLabel(addWhispererData.getLabel());
                return reporterFreq;
            } catch (ClassCastException e) {
                e.printStackTrace();
                Logger.tag(TAG)
                        .e("Failed to map lookup table data for table model - " + e.getMessage());
            }
            return null;
        }
    }
}
