/*
 * Records data and schema version numbers, the creation time, the last update check and a URL as a
 * Realm object keyed by id.
 */
package sk.evlenex.autobazar.db.realm.model.lookuptables;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.util.Date;

import lombok.Getter;
import lombok.NonNull;
import lombok.Setter;

public class Version extends RealmObject {
    @PrimaryKey
    @Getter
    @Setter
    private int id;
    @Getter
    @Setter
    private int dataVersion;
    @Getter
    @Setter
    private int schemaVersion;
    @Getter
    @Setter
    @NonNull
    private Date created;
    @Getter
    @Setter
    private Date lastUpdateCheck;
    @Getter
    @Setter
    private String url;

    public Version(int id, int dataVersion, int schemaVersion, @NonNull Date created, Date lastUpdateCheck, String url) {
        this.id = id;
        this.dataVersion = dataVersion;
        this.schemaVersion = schemaVersion;
        this.created = created;
        this.lastUpdateCheck = lastUpdateCheck;
        this.url = url;
    }

    /**
     * Defaults to id 1 with both versions 0, created now, and no update check or URL yet.
     */
    public Version() {
        this(1, 0, 0, new Date(), null, null);
    }
}
