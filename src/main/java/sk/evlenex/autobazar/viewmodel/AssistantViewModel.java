/*
 * Lets an assistant screen read and edit the filter values held in a SearchDraft, then persist the
 * draft and add it to the search log.
 */
package sk.evlenex.autobazar.viewmodel;

import java.util.Map;

import sk.evlenex.autobazar.model.ParamDataHolder;
import sk.evlenex.autobazar.model.drafts.SearchDraft;

import androidx.lifecycle.ViewModel;
import kotlin.collections.MapsKt;

public final class AssistantViewModel extends ViewModel {
    private final SearchDraft searchDraft;

    public AssistantViewModel(SearchDraft searchDraft) {
        super();
        this.searchDraft = searchDraft;
    }

    /**
     * Returns a copy made by toMap, so changes to the result never reach the draft. Edits must go
     * through setFilterParamValue, which writes into the draft's own filter map.
     */
    public final Map<String, ParamDataHolder<?>> getFilterValues() {
        return MapsKt.toMap(this.searchDraft.getFilter());
    }

    public final void saveDraft() {
        this.searchDraft.save();
        this.searchDraft.addSearchDraftLog();
    }

    public final void setFilterParamValue(String paramName, ParamDataHolder<?> paramValue) {
        // Putting an existing paramName replaces its previous value.
        this.searchDraft.getFilter().put(paramName, paramValue);
    }
}
