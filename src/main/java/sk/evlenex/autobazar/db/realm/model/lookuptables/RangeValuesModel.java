/*
 * Holds one numeric range value for a parameter id as a Realm object without a primary key, and
 * the no-argument constructor sets both to -1.
 */
package sk.evlenex.autobazar.db.realm.model.lookuptables;

import io.realm.RealmObject;

import lombok.Getter;
import lombok.Setter;

public class RangeValuesModel extends RealmObject {
    @Getter
    @Setter
    private int idParam;
    @Getter
    @Setter
    private int value;

    public RangeValuesModel(int idParam, int value) {
        this.idParam = idParam;
        this.value = value;
    }

    public RangeValuesModel() {
        this(-1, -1);
    }
}
