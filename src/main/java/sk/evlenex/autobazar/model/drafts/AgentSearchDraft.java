/*
 * Subclass of BaseSearchDraft for an agent search: load and save pass the key
 * "pref_agent_search_draft" to the inherited overloads, and getAgentName reads one entry from the
 * inherited filter map. The key string is the only thing its load and save change compared with
 * the other draft classes.
 */
package sk.evlenex.autobazar.model.drafts;

import sk.evlenex.autobazar.model.ParamDataHolder;
import sk.evlenex.autobazar.repository.LookupTablesRepository;
import sk.evlenex.autobazar.repository.SearchRepository;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class AgentSearchDraft extends BaseSearchDraft {
    public static final String TAG = "SearchDraft";
    public static final AgentSearchDraft.Companion Companion = new AgentSearchDraft.Companion(null);

    public final String getAgentName() {
        // Returns null when the filter has no "agentname" entry; otherwise returns the holder's
        // text, which may itself be null.
        ParamDataHolder filterParam = (ParamDataHolder) this.getFilter().get("agentname");
        return filterParam != null ? filterParam.getText() : null;
    }

    public AgentSearchDraft(LookupTablesRepository lookupTablesRepository, SearchRepository searchRepository) {
        super(lookupTablesRepository, searchRepository);
        // These checks run after the superclass constructor has already received both arguments.
        Intrinsics.checkNotNullParameter(lookupTablesRepository, "lookupTablesRepository");
        Intrinsics.checkNotNullParameter(searchRepository, "searchRepository");
    }

    @Override
    public void load() {
        load("pref_agent_search_draft");
    }

    @Override
    public void save() {
        save("pref_agent_search_draft");
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker $constructor_marker) {
            this();
        }
    }
}
