/*
 * Manages one step of the search assistant: it edits a range parameter stored under the key
 * "param1" and publishes how many ads match it. initHolder reuses the range holder already in the
 * search draft, or creates an empty one. The listener from getListener updates isValueToSearch and
 * calls refreshCounts. refreshCounts builds a single counts element tagged "filter_price" through
 * updateAndGetSearch and writes the returned count into carResultsCount. initHolder must run
 * before the first refresh, because getFilterVariants passes paramHolder directly to
 * updateAndGetSearch.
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

public final class FPriceViewModel extends AbstractFAssistantViewModel {

    private final LookupTablesRepository lookupTablesRepository;
    private final SearchRepository searchRepository;

    /**
     * Range the user is editing. initHolder or setParamHolder assigns it, and every count request
     * reads it.
     */
    public RangeParamHolder<Number> paramHolder;
	/**
	 * Serves both as the name of the request element and as the key used to find the matching
	 * entry in the response, so both uses must stay identical.
	 */
	private final String FILTER_PRICE = "filter_price";
	/**
	 * Observers subscribe to this instance. If setCarResultsCount replaces it, observers still
	 * attached to the old object stop getting updates.
	 */
	private MutableLiveData<Integer> carResultsCount = new MutableLiveData<>();
	/**
	 * Tells updateAndGetSearch whether the current range counts as part of the query. A change
	 * sets it to true and a removal sets it to false.
	 */
	private boolean isValueToSearch;

    /**
     * The base class receives the repositories, and this class also keeps its own references so
     * the overridden getters can return them.
     */
    public FPriceViewModel(AdCountRepository adCountRepository,
                           LookupTablesRepository lookupTablesRepository,
                           SearchDraft searchDraft, SearchRepository searchRepository) {
        super(adCountRepository, searchDraft, lookupTablesRepository, searchRepository);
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
     * Reusing the holder from the draft keeps a range chosen earlier. Without one, a fresh empty
     * holder keyed "param1" with id 7001 is created. The cast assumes any "param1" entry in the
     * draft is a RangeParamHolder.
     */
    public void initHolder() {
        ParamDataHolder dataHolderBasic = getSearchDraft().getFilter().get("param1");
        paramHolder = dataHolderBasic != null ? (RangeParamHolder) dataHolderBasic :
                new RangeParamHolder<>(new HashMap<>(), "param1", 7001L);
    }

    public String getFILTER_PRICE() {
        return FILTER_PRICE;
    }

    /**
     * Sends a request through loadResultsCount and handles the answer in a callback. Only the
     * response entry named FILTER_PRICE updates carResultsCount.
     */
    @Override
    public void refreshCounts() {
        ArrayList<AdCounts.CountsElement> filterVariants = getFilterVariants();
        loadResultsCount(filterVariants, new SimpleRequestListener<AdCountsRequest.Result>(App.Companion.getINSTANCE()) {
            @Override
            public void onRequestSuccess(AdCountsRequest.Result result) {
                // If the result, its data or its counts list is null, the previous count stays as
                // it was and no error is reported. If several entries share the name, the last one
                // wins.
                if (result != null)
                    if (result.getData() != null)
                        if (result.getData().getCounts() != null) {
                            for (AdCountsRequest.Result.CountResp counts : result.getData().getCounts()) {
                                if (Objects.equals(counts.getName(), getFILTER_PRICE()))
                                    getCarResultsCount().setValue(counts.getCount());
                            }
                        }
            }
        });
    }

	/**
	 * Always produces a one-element list, for example ["filter_price" → the search built from
	 * paramHolder with the flag true].
	 */
	private ArrayList<AdCounts.CountsElement> getFilterVariants() {
        ArrayList<AdCounts.CountsElement> countsElements = new ArrayList<>();
        countsElements.add(new AdCounts.CountsElement(FILTER_PRICE, updateAndGetSearch(paramHolder, isValueToSearch)));
        return countsElements;
    }

    /**
     * Each call returns a new listener. Only the single-parameter callbacks trigger a refresh, and
     * the bulk callbacks do nothing.
     */
    public ParamChangedListener getListener() {
        return new ParamChangedListener() {
            @Override
            public void onParamChanged(ParamDataHolder<?> param) {
                // The flag is set before refreshCounts runs because getFilterVariants reads it
                // while building the request.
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
     * Reads the lookup values for id 7001 on every call, the same id used for a newly created
     * holder.
     */
    public RangeConfig getRangeConfig() {
        return RangeConfig.Companion.fromValues(getLookupTablesRepository().getRangeValuesList(7001L));
    }

    public boolean isValueToSearch() {
        return isValueToSearch;
    }

    public void setValueToSearch(boolean valueToSearch) {
        isValueToSearch = valueToSearch;
    }

	/**
	 * Uses the same "param1" key that initHolder reads from the draft.
	 */
	public void removeOptionFromSearch() {
		removeOptionFromSearch("param1");
	}
}
