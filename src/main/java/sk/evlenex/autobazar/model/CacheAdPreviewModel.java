/*
 * Realm-stored record that pairs an AdPreviewModel with an int order, used to cache a list of ad
 * previews. Every public getter and setter goes through the realmGet$ and realmSet$ accessors
 * rather than the fields, because Realm proxy subclasses override those accessors to read and
 * write the stored row. The plain fields hold data only while the object is unmanaged.
 */
package sk.evlenex.autobazar.model;

import io.realm.RealmObject;
import io.realm.internal.RealmObjectProxy;
import io.realm.sk_evlenex_autobazar_model_CacheAdPreviewModelRealmProxyInterface;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * Model class to cache advertisements list
 */
public class CacheAdPreviewModel extends RealmObject
        implements sk_evlenex_autobazar_model_CacheAdPreviewModelRealmProxyInterface {
    private AdPreviewModel adPreview;
    private int order;

    /**
     * Bit 1 of defaultsMask replaces order with -1 and bit 2 replaces adPreview with null. For
     * example, mask 3 gives order -1 and no preview, whatever values were passed.
     */
    public CacheAdPreviewModel(int order, AdPreviewModel adPreview, int defaultsMask, DefaultConstructorMarker marker) {
        this((defaultsMask & 1) != 0 ? -1 : order, (defaultsMask & 2) != 0 ? null : adPreview);
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public AdPreviewModel getAdPreview() {
        return realmGet$adPreview();
    }

    public int getOrder() {
        return realmGet$order();
    }

    public void setAdPreview(AdPreviewModel adPreview) {
        realmSet$adPreview(adPreview);
    }

    public void setOrder(int order) {
        realmSet$order(order);
    }

    public CacheAdPreviewModel(int order, AdPreviewModel adPreview) {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        realmSet$order(order);
        realmSet$adPreview(adPreview);
    }

    /**
     * Passes mask 3, so the 0 and null arguments are ignored and a no-argument instance has order
     * -1 and a null preview. Realm needs a public no-argument constructor to create objects.
     */
    public CacheAdPreviewModel() {
        this(0, null, 3, null);
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    @Override
    public AdPreviewModel realmGet$adPreview() {
        return adPreview;
    }

    @Override
    public int realmGet$order() {
        return order;
    }

    @Override
    public void realmSet$adPreview(AdPreviewModel adPreview) {
        this.adPreview = adPreview;
    }

    @Override
    public void realmSet$order(int order) {
        this.order = order;
    }
}
