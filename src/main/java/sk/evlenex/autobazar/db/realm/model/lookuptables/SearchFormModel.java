/*
 * Describes one field of a search form for a category, as delivered in a lookup-table response,
 * stored as a Realm object without a primary key. The factory casts generic data to the search
 * form response entry and copies all nine fields unchanged. Any other data type is logged and
 * yields null.
 */
package sk.evlenex.autobazar.db.realm.model.lookuptables;

import io.realm.RealmObject;

import lombok.Getter;
import lombok.NonNull;
import lombok.Setter;

import sk.evlenex.autobazarapi.model.lookuptables.LookupTableData;
import sk.evlenex.autobazarapi.rest.request.lookuptables.SearchFormRequest;

import unnamed.Logger;

public class SearchFormModel extends RealmObject {
    public static final String TAG = "SearchFormModel";

    @Getter
    @Setter
    private String group;
    @Getter
    @Setter
    private long idCategory;
    /**
     * The boxed Long here and the Integer value let Realm store null in these columns, unlike the
     * primitive ones.
     */
    @Getter
    @Setter
    private Long idParam;
    @Getter
    @Setter
    private int display;
    @Getter
    @Setter
    private String input;
    @Getter
    @Setter
    @NonNull
    private String label;
    @Getter
    @Setter
    private int type;
    @Getter
    @Setter
    private int order;
    @Getter
    @Setter
    private Integer value;

    /**
     * Only the primitive fields and the non-null label get defaults, so group, input, idParam and
     * value stay null until they are set.
     */
    public SearchFormModel() {
        this.idCategory = -1;
        this.display = -1;
        this.type = -1;
        this.label = "";
        this.order = -1;
    }

    public static final Companion Companion = new Companion();

    public static final class Companion {
        private Companion() {}

        public final SearchFormModel factory(@NonNull LookupTableData data) {
            try {
                SearchFormRequest.Result.Data.Lookuptable searchFormData =
                        (SearchFormRequest.Result.Data.Lookuptable) data;
                SearchFormModel searchForm = new SearchFormModel();
                searchForm.setIdCategory(searchFormData.getIdCategory());
                searchForm.setIdParam(searchFormData.getIdParam());
                searchForm.setDisplay(searchFormData.getDisplay());
                searchForm.setGroup(searchFormData.getGroup());
                searchForm.setInput(searchFormData.getInput());
                // Lombok's null check on the label setter throws a NullPointerException for a null
                // label, and the ClassCastException handler does not catch it.
                searchForm.setLabel(searchFormData.getLabel());
                searchForm.setType(searchFormData.getType());
                searchForm.setOrder(searchFormData.getOrder());
                searchForm.setValue(searchFormData.getValue());
                return searchForm;
            } catch (ClassCastException e) {
                e.printStackTrace();
                Logger.tag(TAG).e("Failed to map lookup table data for table model - "
                        + e.getMessage());
            }
            return null;
        }
    }
}
