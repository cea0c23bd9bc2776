/*
 * Realm-stored record of an ad id and the long timestamp kept with it. Getters and setters route
 * through the realmGet$ and realmSet$ accessors so that a Realm proxy can serve the stored row in
 * place of the plain fields.
 */
package sk.evlenex.autobazar.model;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.internal.RealmObjectProxy;
import io.realm.sk_evlenex_autobazar_model_LastVisitedAdRealmProxyInterface;

import kotlin.jvm.internal.DefaultConstructorMarker;

public class LastVisitedAd extends RealmObject implements sk_evlenex_autobazar_model_LastVisitedAdRealmProxyInterface {
    /**
     * Primary key, so Realm allows at most one stored LastVisitedAd per id.
     */
    @PrimaryKey
    private long id;
    private long timestamp;

    /**
     * Bit 1 of defaultsMask sets id to -1 and bit 2 sets timestamp to -1. The no-argument
     * constructor passes 3, so both become -1 rather than the 0L it passes.
     */
    public LastVisitedAd(long id, long timestamp, int defaultsMask, DefaultConstructorMarker marker) {
        this((defaultsMask & 1) != 0 ? -1L : id, (defaultsMask & 2) != 0 ? -1L : timestamp);
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public long getId() {
        return realmGet$id();
    }

    public long getTimestamp() {
        return realmGet$timestamp();
    }

    public void setId(long id) {
        realmSet$id(id);
    }

    public void setTimestamp(long timestamp) {
        realmSet$timestamp(timestamp);
    }

    public LastVisitedAd(long id, long timestamp) {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        realmSet$id(id);
        realmSet$timestamp(timestamp);
    }

    public LastVisitedAd() {
        this(0L, 0L, 3, null);
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    @Override
    public long realmGet$id() {
        return id;
    }

    @Override
    public long realmGet$timestamp() {
        return timestamp;
    }

    @Override
    public void realmSet$id(long id) {
        this.id = id;
    }

    @Override
    public void realmSet$timestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
