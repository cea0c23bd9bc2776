/*
 * Holds one add-form entry from a lookup table as a Realm object and builds it from the API's
 * lookup data. Companion.factory casts the generic LookupTableData to the add-form result type,
 * copies each field through the setters and returns a new unmanaged object. All getters and
 * setters go through the realmGet$/realmSet$ pairs. Realm's generated proxy overrides these for
 * managed objects, while the bodies here only read and write the plain fields of unmanaged ones.
 */
package sk.evlenex.autobazar.db.realm.model.lookuptables;

import io.realm.RealmObject;
import io.realm.internal.RealmObjectProxy;
import io.realm.sk_evlenex_autobazar_db_realm_model_lookuptables_AddFormModelRealmProxyInterface;

import sk.evlenex.autobazarapi.model.lookuptables.LookupTableData;
import sk.evlenex.autobazarapi.rest.request.lookuptables.AddFormRequest;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public class AddFormModel extends RealmObject implements sk_evlenex_autobazar_db_realm_model_lookuptables_AddFormModelRealmProxyInterface {
    /**
     * The one holder of the factory, reached as AddFormModel.Companion.
     */
    public static final AddFormModel.Companion Companion = new AddFormModel.Companion((DefaultConstructorMarker) null);

    /**
     * The fields are private, so outside code reads and writes them only through the accessors,
     * which a managed proxy can redirect to the database.
     */
    private long idCategory;

    public final Long getIdParam() {
        return realmGet$idParam();
    }

    public final String getInput() {
        return realmGet$input();
    }

    public final String getKey() {
        return realmGet$key();
    }

    public final String getGroup() {
        return realmGet$group();
    }

    public final Integer getValue() {
        return realmGet$value();
    }

    public final String getLabel() {
        return realmGet$label();
    }

    /**
     * These five start as null and their setters accept null, unlike label, whose setter rejects
     * null.
     */
    private Long idParam;
    private String input;
    private String key;
    private String group;
    private Integer value;
    private int type;
    private boolean isRequired;
    private int display;
    private String label;
    private int order;

    public AddFormModel() {
        // A proxy instance gets its object context first, because the setter calls below are
        // overridden by the proxy.
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        // Defaults are -1 for idCategory, type, display and order and an empty label, while
        // isRequired starts false. They remain only where the factory or a setter does not
        // overwrite them.
        realmSet$idCategory(-1L);
        realmSet$type(-1);
        realmSet$display(-1);
        realmSet$label("");
        realmSet$order(-1);
    }

    public final long getIdCategory() {
        return realmGet$idCategory();
    }

    public final void setIdCategory(long idCategory) {

        realmSet$idCategory(idCategory);
    }

    public final int getType() {
        return realmGet$type();
    }

    public final void setType(int type) {

        realmSet$type(type);
    }

    public final boolean isRequired() {
        return realmGet$isRequired();
    }

    public final void setRequired(boolean required) {

        realmSet$isRequired(required);
    }

    public final int getDisplay() {
        return realmGet$display();
    }

    public final void setDisplay(int display) {

        realmSet$display(display);
    }

    public final void setLabel(String label) {
        // Throws NullPointerException on null, so this setter never stores a null label.
        Intrinsics.checkNotNullParameter(label, "<set-?>");
        realmSet$label(label);
    }

    public final int getOrder() {
        return realmGet$order();
    }

    public final void setOrder(int order) {

        realmSet$order(order);
    }

    public final void setIdParam(Long idParam) {
        realmSet$idParam(idParam);
    }

    public final void setInput(String input) {
        realmSet$input(input);
    }

    public final void setKey(String key) {
        realmSet$key(key);
    }

    public final void setGroup(String group) {
        realmSet$group(group);
    }

    public final void setValue(Integer value) {
        realmSet$value(value);
    }

    @Override
    public int realmGet$display() {
        return this.display;
    }

    @Override
    public String realmGet$group() {
        return this.group;
    }

    @Override
    public long realmGet$idCategory() {
        return this.idCategory;
    }

    @Override
    public Long realmGet$idParam() {
        return this.idParam;
    }

    @Override
    public String realmGet$input() {
        return this.input;
    }

    @Override
    public boolean realmGet$isRequired() {
        return this.isRequired;
    }

    @Override
    public String realmGet$key() {
        return this.key;
    }

    @Override
    public String realmGet$label() {
        return this.label;
    }

    @Override
    public int realmGet$order() {
        return this.order;
    }

    @Override
    public int realmGet$type() {
        return this.type;
    }

    @Override
    public Integer realmGet$value() {
        return this.value;
    }

    @Override
    public void realmSet$display(int display) {
        this.display = display;
    }

    @Override
    public void realmSet$group(String group) {
        this.group = group;
    }

    @Override
    public void realmSet$idCategory(long idCategory) {
        this.idCategory = idCategory;
    }

    @Override
    public void realmSet$idParam(Long idParam) {
        this.idParam = idParam;
    }

    @Override
    public void realmSet$input(String input) {
        this.input = input;
    }

    @Override
    public void realmSet$isRequired(boolean isRequired) {
        this.isRequired = isRequired;
    }

    @Override
    public void realmSet$key(String key) {
        this.key = key;
    }

    @Override
    public void realmSet$label(String label) {
        this.label = label;
    }

    @Override
    public void realmSet$order(int order) {
        this.order = order;
    }

    @Override
    public void realmSet$type(int type) {
        this.type = type;
    }

    @Override
    public void realmSet$value(Integer value) {
        this.value = value;
    }

    public static final class Companion {
        /**
         * Returns null when data is not the add-form lookup type. A null idCategory, display,
         * type, label or order instead throws NullPointerException from the Kotlin checks, which
         * the catch does not handle.
         */
        public final AddFormModel factory(LookupTableData data) {
            Intrinsics.checkNotNullParameter(data, "data");
            try {
                AddFormRequest.Result.Data.Lookuptable lookupTableData = (AddFormRequest.Result.Data.Lookuptable) data;

                AddFormModel model = new AddFormModel();
                Long idCategory = lookupTableData.getIdCategory();
                Intrinsics.checkNotNullExpressionValue(idCategory, "lookupTableData.idCategory");
                // The Long is unboxed to long here; the check above has already ruled out null.
                model.setIdCategory(idCategory);
                Integer display = lookupTableData.getDisplay();
                Intrinsics.checkNotNullExpressionValue(display, "lookupTableData.display");
                model.setDisplay(display);
                Integer type = lookupTableData.getType();
                Intrinsics.checkNotNullExpressionValue(type, "lookupTableData.type");
                model.setType(type);
                Integer required = lookupTableData.getRequired();
                // Only the value 1 means required: null, 0 or 2 all give false.
                model.setRequired(required != null && required.intValue() == 1);
                String label = lookupTableData.getLabel();
                Intrinsics.checkNotNullExpressionValue(label, "lookupTableData.label");
                model.setLabel(label);
                // idParam, input, key, value and group are copied as they are and may be null.
                model.setIdParam(lookupTableData.getIdParam());
                model.setInput(lookupTableData.getInput());
                model.setKey(lookupTableData.getKey());
                model.setValue(lookupTableData.getValue());
                model.setGroup(lookupTableData.getGroup());
                Integer order = lookupTableData.getOrder();
                Intrinsics.checkNotNullExpressionValue(order, "lookupTableData.order");
                model.setOrder(order);
                return model;
            } catch (ClassCastException e) {
                // This failure only prints the stack trace to standard error; unlike the other
                // lookup models, it writes no Timber log.
                e.printStackTrace();
                return null;
            }
        }

        private Companion() {
        }

        /**
         * Lets the outer class create its Companion even though the no-argument constructor is
         * private.
         */
        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
