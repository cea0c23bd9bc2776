/*
 * Search draft whose load and save pass the key "pref_search_draft" to the overloads inherited
 * from BaseSearchDraft. Apart from that key, it adds nothing to its superclass.
 */
package sk.evlenex.autobazar.model.drafts;

import sk.evlenex.autobazar.repository.LookupTablesRepository;
import sk.evlenex.autobazar.repository.SearchRepository;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class SearchDraft extends BaseSearchDraft {
    public static final String TAG = "SearchDraft";
    public static final SearchDraft.Companion Companion = new SearchDraft.Companion(null);

    public SearchDraft(LookupTablesRepository lookupTablesRepository, SearchRepository searchRepository) {
        super(lookupTablesRepository, searchRepository);
        // A null argument throws here, but only after the superclass constructor has already been
        // called with it.
        Intrinsics.checkNotNullParameter(lookupTablesRepository, "lookupTablesRepository");
        Intrinsics.checkNotNullParameter(searchRepository, "searchRepository");
    }

    @Override
    public void load() {
        load("pref_search_draft");
    }

    @Override
    public void save() {
        save("pref_search_draft");
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker $constructor_marker) {
            this();
        }
    }
}
