/*
 * Manages the assistant step for a range parameter under the key "param6" and publishes the
 * matching ad count. initHolder takes the draft's existing range holder or builds an empty one
 * with id 7017. Listener callbacks set isValueToSearch and call refreshCounts. refreshCounts sends
 * one counts element tagged "filter_years", built by updateAndGetSearch, and writes the count for
 * that tag into carResultsCount. getRangeConfig builds its bounds from the lookup list for the
 * same id through fromValuesYears, and paramHolder must be initialised before a count is
 * requested.
 */
package sk.evlenex.autobazar.viewmodel.asistent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import sk.evlenex.autobazar.App;
import sk.evlenex.autobazar.core.util.mappers.RangeConfig;
import sk.evlenex.autobazar.filter.ParamChangedListener;
import sk.evlenex.autobazar.model.ParamDataHolder;
import sk.evlenex.autobazar.model.RangeParamHolder;
import sk.evlenex.autobazar.model.drafts.SearchDraft;
import sk.evlenex.autobazar.repository.AdCountRepository;
import sk.evlenex.autobazar.repository.LookupTablesRepository;
import sk.evlenex.autobazar.repository.SearchRepository;
import sk.evlenex.autobazarapi.model.AdCounts;
import sk.evlenex.autobazarapi.rest.request.AdCountsRequest;
import sk.evlenex.isauth.rest.SimpleRequestListener;

import androidx.lifecycle.MutableLiveData;

public final class FYearsViewModel extends AbstractFAssistantViewModel {

    private final LookupTablesRepository lookupTablesRepository;
    private final SearchRepository searchRepository;
    /**
     * Range being edited. initHolder or setParamHolder sets it, and getFilterVariants reads it for
     * each request.
     */
    public RangeParamHolder<Number> paramHolder;
	/**
	 * The outgoing element and the response entry are matched by this exact string.
	 */
	private final String FILTER_YEARS = "filter_years";
	/**
	 * Holds the latest count for observers. Replacing it through setCarResultsCount leaves
	 * existing observers on the old object.
	 */
	private MutableLiveData<Integer> carResultsCount = new MutableLiveData<>();
	/**
	 * Passed to updateAndGetSearch to decide whether the range is included in the counted search.
	 * It is true after a change and false after a removal.
	 */
	private boolean isValueToSearch;

    public FYearsViewModel(AdCountRepository repository, LookupTablesRepository lookupTablesRepository,
                           SearchDraft searchDraft, SearchRepository searchRepository) {
        super(repository, searchDraft, lookupTablesRepository, searchRepository);
        this.lookupTablesRepository = lookupTablesRepository;
        this.searchRepository = searchRepository;
    }

    @Override
    public LookupTablesRepository getLookupTablesRepository() {
        return lookupTablesRepository;
    }

    @Override
    public SearchRepository getSearchRepository() {
        return searchRepository;
    }

    /**
     * If the draft has no "param6" entry, the holder starts with an empty map and id 7017. Any
     * existing entry is cast to RangeParamHolder, so a different type there fails at runtime.
     */
    public void initHolder() {
        ParamDataHolder dataHolderBasic = getSearchDraft().getFilter().get("param6");
        paramHolder = dataHolderBasic != null ? (RangeParamHolder) dataHolderBasic :
                new RangeParamHolder<>(new HashMap<>(), "param6", 7017L);
    }

    /**
     * Removes the same "param6" key that initHolder looks up.
     */
    public void removeOptionFromSearch() {
		removeOptionFromSearch("param6");
	}

    /**
     * The count arrives asynchronously through loadResultsCount. Only an entry whose name equals
     * FILTER_YEARS updates the observable count.
     */
    @Override
    public void refreshCounts() {
        ArrayList<AdCounts.CountsElement> filterVariants = getFilterVariants();
        loadResultsCount(filterVariants, new SimpleRequestListener<AdCountsRequest.Result>(App.Companion.getINSTANCE()) {
            @Override
            public void onRequestSuccess(AdCountsRequest.Result result) {
                // Any null level in the response leaves the previous count unchanged. When entries
                // repeat the name, the last one is kept.
                if (result != null)
                    if (result.getData() != null)
                        if (result.getData().getCounts() != null) {
                            for (AdCountsRequest.Result.CountResp counts : result.getData().getCounts()) {
                                if (Objects.equals(counts.getName(), FILTER_YEARS)) {
                                    getCarResultsCount().setValue(counts.getCount());
                                }
                            }
                        }
            }
        });
    }

	/**
	 * Builds a single-element list pairing "filter_years" with the search derived from paramHolder
	 * and the current flag.
	 */
	private ArrayList<AdCounts.CountsElement> getFilterVariants() {
        ArrayList<AdCounts.CountsElement> countsElements = new ArrayList<>();
        countsElements.add(new AdCounts.CountsElement(FILTER_YEARS, updateAndGetSearch(paramHolder, isValueToSearch)));
        return countsElements;
    }

    /**
     * Every call creates a fresh listener. The bulk callbacks are empty, so only onParamChanged
     * and removeParam refresh the count.
     */
    public ParamChangedListener getListener() {
        return new ParamChangedListener() {
            @Override
            public void onParamChanged(ParamDataHolder<?> param) {
                // Set before the refresh because the request reads the flag.
                isValueToSearch = true;
                refreshCounts();
            }

            @Override
            public void removeParam(ParamDataHolder<?> param) {
                isValueToSearch = false;
                refreshCounts();
            }


            @Override
            public void onParamsChanged(ParamDataHolder<?> param) {
            }

            @Override
            public void removeParams(List<? extends ParamDataHolder<?>> params) {
            }
        };
    }

    public MutableLiveData<Integer> getCarResultsCount() {
        return carResultsCount;
    }

    public void setCarResultsCount(MutableLiveData<Integer> carResultsCount) {
        this.carResultsCount = carResultsCount;
    }

    public RangeParamHolder<Number> getParamHolder() {
        return paramHolder;
    }

    public void setParamHolder(RangeParamHolder<Number> paramHolder) {
        this.paramHolder = paramHolder;
    }

    /**
     * Uses the years-specific factory method and id 7017, and queries the repository on every
     * call.
     */
    public RangeConfig getRangeConfig() {
        return RangeConfig.Companion.fromValuesYears(getLookupTablesRepository().getRangeValuesList(7017L));
    }

    public boolean isValueToSearch() {
        return isValueToSearch;
    }

    public void setValueToSearch(boolean valueToSearch) {
        isValueToSearch = valueToSearch;
    }
}
