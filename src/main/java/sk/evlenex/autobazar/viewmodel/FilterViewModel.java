/*
 * Filter screen view model that hands its search draft and repositories to BaseFormViewModel and
 * supplies two derived streams. Form items are rebuilt, and a new ad count is requested, each time
 * the draft's search map emits. Submitting is allowed only when that count succeeded with more
 * than zero ads. The fields repeat the constructor arguments so the overridden getters can return
 * them, which makes the order of construction matter.
 */
package sk.evlenex.autobazar.viewmodel;

import java.util.List;
import java.util.Map;

import sk.evlenex.autobazar.core.util.Resource;
import sk.evlenex.autobazar.filter.BaseFormItem;
import sk.evlenex.autobazar.model.ParamDataHolder;
import sk.evlenex.autobazar.model.drafts.SearchDraft;
import sk.evlenex.autobazar.repository.AdCountRepository;
import sk.evlenex.autobazar.repository.FilterFormRepository;
import sk.evlenex.autobazar.repository.LookupTablesRepository;
import sk.evlenex.autobazar.repository.SearchRepository;
import sk.evlenex.autobazar.repository.TopBodyTypesRepository;
import sk.evlenex.autobazar.repository.TopManufacturerRepository;

import kotlin.jvm.internal.DefaultConstructorMarker;
import androidx.lifecycle.Transformations;
import androidx.arch.core.util.Function;

public final class FilterViewModel extends BaseFormViewModel {

    public static final Companion Companion = new Companion((DefaultConstructorMarker)null);

    public static final String TAG = "FilterViewModel";

    private final SearchDraft searchDraft;
    private final LookupTablesRepository lookTbRepository;
    private final TopManufacturerRepository topManufacturerRepo;
    private final TopBodyTypesRepository topBodyTypesRepository;
    private final AdCountRepository adCountsRepository;
    private final FilterFormRepository formRepository;
    private final SearchRepository searchRepository;

    public FilterViewModel(
            SearchDraft searchDraft,
            LookupTablesRepository lookTbRepository,
            TopManufacturerRepository topManufacturerRepo,
            TopBodyTypesRepository topBodyTypesRepository,
            AdCountRepository adCountsRepository,
            FilterFormRepository formRepository,
            SearchRepository searchRepository
    ) {
        // The base constructor runs before the fields below are assigned, so any overridden getter
        // it calls at this point returns null.
        super(
                searchDraft,
                lookTbRepository,
                topManufacturerRepo,
                topBodyTypesRepository,
                adCountsRepository,
                formRepository,
                searchRepository
        );

        this.searchDraft = searchDraft;
        this.lookTbRepository = lookTbRepository;
        this.topManufacturerRepo = topManufacturerRepo;
        this.topBodyTypesRepository = topBodyTypesRepository;
        this.adCountsRepository = adCountsRepository;
        this.formRepository = formRepository;
        this.searchRepository = searchRepository;

        // Called only after every field is set, so the overridden getters it may reach return the
        // injected objects.
        subscribeViewModel();
    }

    @Override
    public SearchDraft getSearchDraft() {
        return this.searchDraft;
    }

    @Override
    public LookupTablesRepository getLookTbRepository() {
        return this.lookTbRepository;
    }

    @Override
    public TopManufacturerRepository getTopManufacturerRepo() {
        return this.topManufacturerRepo;
    }

    @Override
    public TopBodyTypesRepository getTopBodyTypesRepository() {
        return this.topBodyTypesRepository;
    }

    @Override
    public AdCountRepository getAdCountsRepository() {
        return this.adCountsRepository;
    }

    @Override
    public FilterFormRepository getFormRepository() {
        return this.formRepository;
    }

    @Override
    public SearchRepository getSearchRepository() {
        return this.searchRepository;
    }

    @Override
    public void transformFormItems() {
        // Transformations.map runs the function only while the resulting form items have an active
        // observer. The emitted map itself is not read; the draft is queried directly instead.
        this.setFormItems(Transformations.map(this.getSearchDraft().getSearchMapLiveData(),
                new Function<Map<String, ParamDataHolder<?>>, List<BaseFormItem>>() {
            @Override
            public final List<BaseFormItem> apply(Map<String, ParamDataHolder<?>> it) {
                FilterViewModel fviewModel = FilterViewModel.this;
                // Every change to the search map starts a fresh ad count request tagged "filter"
                // for the current draft. That request feeds getAdCount, which
                // transformPossibleSubmit watches.
                fviewModel.getActualAdCount("filter", FilterViewModel.this.getSearchDraft());
                // The whole item list is rebuilt from the draft on each emission, and this view
                // model is passed in alongside it.
                return FilterViewModel.this.getFormRepository().getFormItems(FilterViewModel.this.getSearchDraft(), FilterViewModel.this);
            }
        }));
    }

    @Override
    public void transformPossibleSubmit() {
        // Derives a submit flag from each ad count resource. Success(12) gives true, while
        // Success(0) or any non-Success resource gives false.
        this.setPossibleSubmit(Transformations.map(this.getAdCount(), new Function<Resource<Integer>, Boolean>() {
            @Override
            public final Boolean apply(Resource<Integer> it) {
                return it instanceof Resource.Success && ((Number)((Resource.Success)it).getData()).intValue() > 0;
            }
        }));
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
