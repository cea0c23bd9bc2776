/*
 * Search draft for similar-ad searches, stored under the key "pref_similar_search_draft". It
 * changes nothing but the key it passes to the inherited load and save overloads.
 */
package sk.evlenex.autobazar.model.drafts;

import sk.evlenex.autobazar.repository.LookupTablesRepository;
import sk.evlenex.autobazar.repository.SearchRepository;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class SimilarSearchDraft extends BaseSearchDraft {
    public static final String TAG = "SearchDraft";
    public static final SimilarSearchDraft.Companion Companion = new SimilarSearchDraft.Companion(null);

    public SimilarSearchDraft(LookupTablesRepository lookupTablesRepository, SearchRepository searchRepository) {
        super(lookupTablesRepository, searchRepository);
        // These null checks come after the super call, so the superclass sees the arguments first.
        Intrinsics.checkNotNullParameter(lookupTablesRepository, "lookupTablesRepository");
        Intrinsics.checkNotNullParameter(searchRepository, "searchRepository");
    }

    @Override
    public void load() {
        load("pref_similar_search_draft");
    }

    @Override
    public void save() {
        save("pref_similar_search_draft");
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker $constructor_marker) {
            this();
        }
    }
}
