/*
 * Positional paging source that turns a search draft into a Search, fixed at 20 results per
 * request. It serves each page from a Realm cache keyed by the Search hash, and fetches from the
 * server only when that page has nothing cached. Each load writes a page number into the shared
 * search field and then reads search.hashCode() as the cache key. The same field drives the
 * blocking server request. The resultAdCount field is filled either by the fetch callback or from
 * the last cached preview, and is then posted to totalAdCount. Results are marked as favourites
 * from a second Realm. Progress and errors are reported through the networkState and initialLoad
 * LiveData.
 */
package sk.evlenex.autobazar.paging;

import android.content.Context;

import androidx.lifecycle.MutableLiveData;
import androidx.paging.PositionalDataSource;

import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import kotlin.Unit;
import kotlin.jvm.internal.Ref;
import timber.log.Timber;

import sk.evlenex.autobazar.GlideApp;
import sk.evlenex.autobazar.core.AppConstants;
import sk.evlenex.autobazar.core.util.StringExtensionsKt;
import sk.evlenex.autobazar.db.realm.RealmCacheDb;
import sk.evlenex.autobazar.db.realm.RealmFavoriteAdsDb;
import sk.evlenex.autobazar.model.AdPreviewModel;
import sk.evlenex.autobazar.model.CacheAdPreviewModel;
import sk.evlenex.autobazar.model.ParamDataHolder;
import sk.evlenex.autobazar.model.drafts.BaseSearchDraft;
import sk.evlenex.autobazarapi.model.AdEditable;
import sk.evlenex.autobazarapi.model.AdPreview;
import sk.evlenex.autobazarapi.model.AdsResponse;
import sk.evlenex.autobazarapi.model.Photo;
import sk.evlenex.autobazarapi.model.search.Search;
import sk.evlenex.autobazarapi.rest.request.SearchRequest;
import sk.evlenex.isauth.rest.SimpleRequestListener;
import sk.evlenex.isauth.rest.request.RetrofitManager;

import kotlin.collections.CollectionsKt;
import kotlin.collections.ArraysKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import unnamed.StringBuilderFactory;
import unnamed.StringConcat;

public final class PreviewsDataSource extends PositionalDataSource<AdPreviewModel> {
    public static final Const Const = new Const(null);
    private final Context context;
    private final String cacheDbName;
    /**
     * Shared by every load, which calls setPage on it before using hashCode as the cache key and
     * before building the request, so the page must be set first.
     */
    private Search search;
    /**
     * Set to LOADING by each loadRange and by a loadInitial that starts at 0, then to the final
     * state of that load.
     */
    private final MutableLiveData<NetworkState> networkState;
    /**
     * Only loadInitial posts to this one.
     */
    private final MutableLiveData<NetworkState> initialLoad;
    private final MutableLiveData<Integer> totalAdCount;
    /**
     * Written by the fetch success callback (the server count, or 0 when it is missing) and by the
     * cache path (the total stored in the last cached preview).
     */
    private int resultAdCount;
    public static final String TAG = "PreviewsDataSource";

    public final String getCacheDbName() {
        return this.cacheDbName;
    }

    public final Context getContext() {
        return this.context;
    }

    public final Search getSearch() {
        return this.search;
    }

    public final void setSearch(Search search) {
        Intrinsics.checkNotNullParameter(search, "<set-?>");
        this.search = search;
    }

    public final MutableLiveData<NetworkState> getNetworkState() {
        return this.networkState;
    }

    public final MutableLiveData<NetworkState> getInitialLoad() {
        return this.initialLoad;
    }

    public final MutableLiveData<Integer> getTotalAdCount() {
        return this.totalAdCount;
    }

    public final int getResultAdCount() {
        return this.resultAdCount;
    }

    public final void setResultAdCount(int resultAdCount) {
        this.resultAdCount = resultAdCount;
    }

    /**
     * Copies each draft filter holder's inner value, not the holder, into a fresh map. A null
     * draft leaves the filter empty and the order unset.
     */
    public PreviewsDataSource(Context context, BaseSearchDraft draft, String cacheDbName) {
        super();
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(cacheDbName, "cacheDbName");
        this.context = context;
        this.cacheDbName = cacheDbName;

        this.search = new Search(this.context);
        this.networkState = new MutableLiveData();
        this.initialLoad = new MutableLiveData();
        this.totalAdCount = new MutableLiveData();
        // A new map is created here, so later changes to search.filter do not reach the draft's
        // own map.
        this.search.setFilter(new HashMap<String, Object>());
        // ak prichadza draft vyplnim zoznam z draftu
        if (draft != null) {
            for (Map.Entry<String, ParamDataHolder<?>> e : draft.getFilter().entrySet()) {
                Map filter = this.search.getFilter();
                Intrinsics.checkNotNullExpressionValue(filter, "search.filter");
                filter.put(e.getKey(), e.getValue().getValue());
            }

            this.search.setOrder(draft.getOrder());
        }
        // vzdy konstantny limit
        this.search.setLimit(20);
    }

    // variant used when the draft argument is left out (bit 2 of the mask)
    public PreviewsDataSource(Context context, BaseSearchDraft draft, String cacheDbName, int defaultsMask,
            DefaultConstructorMarker $constructor_marker) {
        // Only bit 2 of the mask is looked at; any other bits have no effect.
        this(context, (defaultsMask & 2) != 0 ? null : draft, cacheDbName);
    }

    @Override
    public void loadInitial(PositionalDataSource.LoadInitialParams params, final PositionalDataSource.LoadInitialCallback<AdPreviewModel> callback) {
        Intrinsics.checkNotNullParameter(params, "params");
        Intrinsics.checkNotNullParameter(callback, "callback");
        // ak sa snazim stiahnut prvy blok tak robim veci ktore sa robia len pri prvom blochu
        if (params.requestedStartPosition == 0) {
            this.initialLoad.postValue(NetworkState.Companion.getLOADING());
            this.networkState.postValue(NetworkState.Companion.getLOADING());
        }

        // This instance stays open until after the loop, and the cached results read through it
        // are copied out before it is closed.
        Realm cacheDb = RealmCacheDb.Companion.getInstance(this.cacheDbName);
        List results = new ArrayList();
        // The holder lets the anonymous failure callback replace the state. It stays LOADED unless
        // a fetch fails.
        final Ref.ObjectRef resultState = new Ref.ObjectRef();
        resultState.element = NetworkState.Companion.getLOADED();
        double loadEnd = (double)(params.requestedStartPosition + params.requestedLoadSize);
        double pageSize = (double)params.pageSize;
        Double.isNaN(loadEnd);
        Double.isNaN(pageSize);
        int numberOfPagesToLoad = (int)Math.ceil(loadEnd / pageSize);
        Timber.tag(TAG).d(StringConcat.concat("loadInitial - numberOfPagesToLoad: ", numberOfPagesToLoad));
        // vyplnam od zaciatku az po ciel do page kde ma loadInitial skoncit
        for(int page = 0; page < numberOfPagesToLoad; ++page) {
            // Search pages are 1-based, while the loop index starts at 0.
            this.search.setPage(page + 1);
            List cachedResults = this.loadPreviewsForSearch(this.search.hashCode(), cacheDb);
            // A null query result is treated as an empty cache, so shouldFetch turns it into a
            // server fetch.
            if (cachedResults == null) {
                cachedResults = CollectionsKt.emptyList();
            }

            Timber.Tree cachedLog = Timber.tag(TAG);
            StringBuilder logBuilder = StringBuilderFactory.create("loadInitial - Cached results: count:")
                    .append(cachedResults.size()).append(' ');
            // The logged ids contain null for cached rows without a preview.
            int cachedCount = CollectionsKt.collectionSizeOrDefault((Iterable)cachedResults, 10);
            Collection cachedIds = new ArrayList(cachedCount);
            Iterator cachedIterator = cachedResults.iterator();

            while(cachedIterator.hasNext()) {
                AdPreviewModel cachedPreview = ((CacheAdPreviewModel)cachedIterator.next()).getAdPreview();
                Long cachedId = cachedPreview != null ? cachedPreview.getId() : null;
                cachedIds.add(cachedId);
            }

            cachedLog.d(logBuilder.append(cachedIds).toString());
            if (this.shouldFetch(cachedResults)) {
                // Only the failure path calls this. A single failing page therefore leaves ERROR
                // for the whole load, and the pages after it are not loaded.
                List previews = this.fetchPreviews((Function1)(new Function1() {
                    @Override
                    public Object invoke(Object state) {
                        this.invoke((NetworkState)state);
                        return Unit.INSTANCE;
                    }

                    public final void invoke(NetworkState it) {
                        Intrinsics.checkNotNullParameter(it, "it");
                        resultState.element = it;
                    }
                }));
                // Only non-empty responses are cached. Each preview's position in the response
                // becomes its order value, which loadPreviewsForSearch later sorts on to restore
                // server order.
                if (true ^ previews.isEmpty()) {
                    List cacheModels = (List)(new ArrayList(CollectionsKt.collectionSizeOrDefault((Iterable)previews, 10)));
                    int nextIndex = 0;
                    Iterator previewIterator = previews.iterator();

                    while(previewIterator.hasNext()) {
                        Object item = previewIterator.next();
                        int index = nextIndex++;
                        // Guards against the int counter wrapping past Integer.MAX_VALUE.
                        if (index < 0) {
                            kotlin.collections.CollectionsKt.throwIndexOverflow();
                            throw null;
                        }

                        AdPreviewModel preview = (AdPreviewModel)item;
                        cacheModels.add(new CacheAdPreviewModel(index, preview));
                    }

                    this.cachePreviews(cacheDb, (List)cacheModels);
                    results.addAll((Collection)previews);
                }
                if (((NetworkState)resultState.element).getStatus() == Status.ERROR) {
                    break;
                }
            } else {
                // copyFromRealm gives unmanaged copies, so they stay usable after cacheDb is
                // closed and can be changed by updateFavoriteState. Rows without a preview are
                // dropped.
                Iterable previews = (Iterable)cacheDb.copyFromRealm(cachedResults);
                Intrinsics.checkNotNullExpressionValue(previews, "cacheDb.copyFromRealm(cachedResults)");
                Collection adPreviews = (Collection)(new ArrayList());
                Iterator previewIterator = previews.iterator();

                while(previewIterator.hasNext()) {
                    CacheAdPreviewModel preview = (CacheAdPreviewModel)previewIterator.next();
                    AdPreviewModel adPreview = preview.getAdPreview();
                    if (adPreview != null) {
                        adPreviews.add(adPreview);
                    }
                }

                results.addAll(adPreviews);
                Object lastPreview = CollectionsKt.last(results);
                // Every preview stores the total that was current when it was fetched, so the last
                // one collected so far supplies the count for a cache hit.
                this.resultAdCount = ((AdPreviewModel)lastPreview).getTotalAdCount();
            }
        }
        // vykona ak doslo k niekolkym requestom ak niektory dojde s chybou hodi error
        if (((NetworkState)resultState.element).getStatus() != Status.ERROR) {
            this.totalAdCount.postValue(this.resultAdCount);
            this.updateFavoriteState(results);
        }

        this.networkState.postValue((NetworkState)resultState.element);
        this.initialLoad.postValue((NetworkState)resultState.element);
        cacheDb.close();
        // The position is always 0 because the loop always starts from page 1.
        callback.onResult(results, 0);
    }

    @Override
    public void loadRange(PositionalDataSource.LoadRangeParams params, final PositionalDataSource.LoadRangeCallback<AdPreviewModel> callback) {
        Intrinsics.checkNotNullParameter(params, "params");
        Intrinsics.checkNotNullParameter(callback, "callback");
        this.networkState.postValue(NetworkState.Companion.getLOADING());

        Realm cacheDb = RealmCacheDb.Companion.getInstance(this.cacheDbName);
        List results = new ArrayList();
        // zobrat tabulku ad-cache a z nej podla search najst vysledky
        final Ref.ObjectRef resultState = new Ref.ObjectRef();
        resultState.element = NetworkState.Companion.getLOADED();
        if (params.startPosition % params.loadSize == 0) {
            int startPosition = params.startPosition;
            int loadSize = params.loadSize;
            this.search.setPage(startPosition / loadSize + 1);
            List cachedResults = this.loadPreviewsForSearch(this.search.hashCode(), cacheDb);
            if (cachedResults == null) {
                cachedResults = CollectionsKt.emptyList();
            }
            // ak nie su vysledky v cachi vykona fetch of server
            Timber.Tree cachedLog = Timber.tag(TAG);
            StringBuilder logBuilder = StringBuilderFactory.create("loadRange - Cached results: count:")
                    .append(cachedResults.size()).append(' ');
            int cachedCount = CollectionsKt.collectionSizeOrDefault((Iterable)cachedResults, 10);
            Collection cachedIds = (Collection)(new ArrayList(cachedCount));
            Iterator cachedIterator = cachedResults.iterator();

            while(cachedIterator.hasNext()) {
                AdPreviewModel cachedPreview = ((CacheAdPreviewModel)cachedIterator.next()).getAdPreview();
                Long cachedId = cachedPreview != null ? cachedPreview.getId() : null;
                cachedIds.add(cachedId);
            }
            String logMessage = logBuilder.append(cachedIds).toString();
            cachedLog.d(logMessage);
            if (this.shouldFetch(cachedResults)) {
                // A failure sets resultState to ERROR, and fetchPreviews then returns an empty
                // list, so nothing is cached or added.
                List previews = this.fetchPreviews((Function1)(new Function1() {
                    @Override
                    public Object invoke(Object state) {
                        this.invoke((NetworkState)state);
                        return Unit.INSTANCE;
                    }

                    public final void invoke(NetworkState it) {
                        Intrinsics.checkNotNullParameter(it, "it");
                        resultState.element = it;
                    }
                }));
                // ak prisla inicializovana premenna z vlakna tak ulozim do cach
                if (!previews.isEmpty()) {
                    Iterable fetchedPreviews = (Iterable)previews;

                    List cacheModels = (List)(new ArrayList(CollectionsKt.collectionSizeOrDefault(fetchedPreviews, 10)));
                    int nextIndex = 0;
                    Iterator previewIterator = fetchedPreviews.iterator();

                    while(previewIterator.hasNext()) {
                        Object item = previewIterator.next();
                        int index = nextIndex++;
                        if (index < 0) {
                            kotlin.collections.CollectionsKt.throwIndexOverflow();
                            throw null;
                        }

                        AdPreviewModel preview = (AdPreviewModel)item;
                        cacheModels.add(new CacheAdPreviewModel(index, preview));
                    }

                    this.cachePreviews(cacheDb, cacheModels);
                    results.addAll((Collection)previews);
                }
            } else {
                Iterable previews = (Iterable)cacheDb.copyFromRealm(cachedResults);
                Intrinsics.checkNotNullExpressionValue(previews, "cacheDb.copyFromRealm(cachedResults)");
                Collection adPreviews = (Collection)(new ArrayList());
                Iterator previewIterator = previews.iterator();

                while(previewIterator.hasNext()) {
                    CacheAdPreviewModel preview = (CacheAdPreviewModel)previewIterator.next();
                    AdPreviewModel adPreview = preview.getAdPreview();
                    if (adPreview != null) {
                        adPreviews.add(adPreview);
                    }
                }
                results.addAll(adPreviews);
                Object lastPreview = CollectionsKt.last(results);
                this.resultAdCount = ((AdPreviewModel)lastPreview).getTotalAdCount();
            }


            if (((NetworkState)resultState.element).getStatus() != Status.ERROR) {
                this.totalAdCount.postValue(this.resultAdCount);
                this.updateFavoriteState(results);
            }

            // Unlike loadInitial, this leaves initialLoad untouched.
            this.networkState.postValue((NetworkState)resultState.element);
            callback.onResult(results);
        } else {
            this.networkState.postValue(NetworkState.Companion.getLOADED());
            callback.onResult(results);
        }

        // The cache Realm is closed only after the callback has received the copied or freshly
        // built previews.
        cacheDb.close();
    }

    /**
     * Collects the ids of every AdPreviewModel in the favourites Realm into a set and sets the
     * flag on matching previews. It only ever sets the flag to true and never clears it. The
     * callers run it after cachePreviews has already copied the previews, so the flag is set on
     * the delivered objects, not on the cached rows.
     */
    private final void updateFavoriteState(List<? extends AdPreviewModel> previews) {
        Realm favoritesRealm = RealmFavoriteAdsDb.Companion.getInstance();
        Iterable favorites = (Iterable)favoritesRealm.where(AdPreviewModel.class).findAll();
        Intrinsics.checkNotNullExpressionValue(favorites, "favoritesRealm.where(AdP…el::class.java).findAll()");
        Collection favoriteIds = (Collection)(new ArrayList(CollectionsKt.collectionSizeOrDefault(favorites, 10)));
        Iterator iterator = favorites.iterator();

        while(iterator.hasNext()) {
            AdPreviewModel favorite = (AdPreviewModel)iterator.next();
            favoriteIds.add(favorite.getId());
        }

        HashSet favsIds = CollectionsKt.toHashSet(favoriteIds);
        iterator = ((Iterable)previews).iterator();

        while(iterator.hasNext()) {
            AdPreviewModel preview = (AdPreviewModel)iterator.next();
            if (favsIds.contains(preview.getId())) {
                preview.setMarkedAsFavourite(true);
            }
        }
        favoritesRealm.close();
    }

    /**
     * Runs one request for the current search page and blocks on a latch until the listener
     * answers. On success it returns the built previews. On failure it reports the error through
     * onError and returns the list empty. The blocking wait relies on the caller being paging's
     * loading thread rather than the main thread.
     */
    private final List<AdPreviewModel> fetchPreviews(final Function1<? super NetworkState, Unit> onError) {
        try {
            SearchRequest request = new SearchRequest(this.context, this.search);
            // blocks the loading thread until the request listener has answered
            final CountDownLatch latch = new CountDownLatch(1);
            final ArrayList<AdPreviewModel> previews = new ArrayList<>();
            (new RetrofitManager(this.context, request)).execute(new SimpleRequestListener<SearchRequest.Result>(this.context) {
                @Override
                public void onRequestFailure(Throwable error, SearchRequest.Result result) {
                    Intrinsics.checkNotNullParameter(error, "error");
                    Timber.tag(PreviewsDataSource.TAG).e(error);
                    onError.invoke(NetworkState.Companion.error(error));
                    latch.countDown();
                }

                @Override
                public void onRequestSuccess(SearchRequest.Result result) {
                    AdsResponse.Data data;
                    Integer count;
                    if (result != null && (data = result.getData()) != null) {
                        count = data.getCount();
                    } else {
                        count = null;
                    }
                    // The count is stored before the models are built, so each model built below
                    // captures this total.
                    PreviewsDataSource.this.setResultAdCount(count != null ? count.intValue() : 0);
                    if (result != null) {
                        Iterable items = result.getItems();

                        if (items != null) {
                            Iterator iterator = items.iterator();

                            while (iterator.hasNext()) {
                                AdPreview preview = (AdPreview) iterator.next();
                                List<String> thumbUrl = new ArrayList<>();
                                List<String> bigPhotoUrl = new ArrayList<>();
                                List<String> mediumPhotoUrl = new ArrayList<>();
                                Intrinsics.checkNotNullExpressionValue(preview, "preview");
                                Iterable photos = preview.getPhotos();
                                if (photos != null) {
                                    Iterator photoIterator = photos.iterator();

                                    while (photoIterator.hasNext()) {
                                        Photo photo = (Photo) photoIterator.next();
                                        Intrinsics.checkNotNullExpressionValue(photo, "photo");
                                        String url = photo.getPhotoUrl();
                                        Intrinsics.checkNotNullExpressionValue(url, "photo.photoUrl");
                                        // The 50x50 thumbnail is preloaded through Glide as soon
                                        // as its URL is known. The medium size is 150x150, and the
                                        // large size comes from AppConstants.
                                        String lowResPhotoUrl = StringExtensionsKt.getThumborPhotoUrl(url, 50, 50);
                                        PreviewsDataSource.this.cachePreviewPhoto(lowResPhotoUrl);
                                        thumbUrl.add(lowResPhotoUrl);
                                        url = photo.getPhotoUrl();
                                        Intrinsics.checkNotNullExpressionValue(url, "photo.photoUrl");
                                        bigPhotoUrl.add(StringExtensionsKt.getThumborPhotoUrl(url, AppConstants.INSTANCE.getHIGH_RES_PHOTO_SIZE(), AppConstants.INSTANCE.getHIGH_RES_PHOTO_SIZE()));
                                        url = photo.getPhotoUrl();
                                        Intrinsics.checkNotNullExpressionValue(url, "photo.photoUrl");
                                        mediumPhotoUrl.add(StringExtensionsKt.getThumborPhotoUrl(url, 150, 150));
                                        // only highlighted ads keep all of their photos
                                        if (!preview.isHighlight()) {
                                            // For other ads, the loop stops after the first photo,
                                            // so each of the three URL lists holds at most one
                                            // entry.
                                            break;
                                        }
                                    }
                                }

                                String[] tags = preview.getTags();
                                Intrinsics.checkNotNullExpressionValue(tags, "preview.tags");
                                // The hash of the search, taken with the page already set, is
                                // stored in the model. It is the value that loadPreviewsForSearch
                                // matches against adPreview.searchHash.
                                previews.add(new AdPreviewModel(preview, ArraysKt.toList(tags), PreviewsDataSource.this.getSearch().hashCode(), thumbUrl, bigPhotoUrl, mediumPhotoUrl, PreviewsDataSource.this.getResultAdCount()));

                            }
                        }
                    }

                    Timber.Tree fetchLog = Timber.tag(PreviewsDataSource.TAG);
                    StringBuilder logBuilder = StringBuilderFactory.create("fetchPreviews: count:");
                    List<AdPreview> fetchedItems;
                    Integer itemCount;
                    if (result != null && (fetchedItems = result.getItems()) != null) {
                        itemCount = fetchedItems.size();
                    } else {
                        itemCount = null;
                    }

                    StringBuilder countBuilder = logBuilder.append(itemCount).append(' ');
                    Collection ids = null;
                    if (result != null) {
                        Iterable allItems = result.getItems();

                        if (allItems != null) {
                            int idCount = CollectionsKt.collectionSizeOrDefault(allItems, 10);
                            ids = new ArrayList(idCount);
                            Iterator itemIterator = allItems.iterator();

                            while (itemIterator.hasNext()) {
                                AdEditable editable = (AdPreview) itemIterator.next();
                                Intrinsics.checkNotNullExpressionValue(editable, "it");
                                ids.add(editable.getId());
                            }
                        }
                    }

                    fetchLog.d(countBuilder.append(ids).toString());
                    // Counted down only after the list is complete, so await sees every preview.
                    latch.countDown();
                }
            });

            // An InterruptedException from here is rethrown unchecked through sneakyThrow.
            latch.await();
            return previews;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Returns the cached rows whose nested preview has this search hash, sorted by ascending
     * order. Null is returned only if one of the query steps yields null.
     */
    private final RealmResults<CacheAdPreviewModel> loadPreviewsForSearch(int searchHash, Realm cacheDb) {
        RealmQuery query = cacheDb.where(CacheAdPreviewModel.class);
        if (query != null) {
            RealmQuery hashQuery = query.equalTo("adPreview.searchHash", searchHash);
            if (hashQuery != null) {
                RealmResults found = hashQuery.findAll();
                if (found != null) {
                    RealmResults sorted = found.sort("order");
                    return sorted;
                }
            }
        }

        return null;
    }

    /**
     * Writes all rows in one transaction. copyToRealmOrUpdate replaces existing objects that share
     * a primary key, so fetching a page again overwrites its earlier rows.
     */
    private final void cachePreviews(Realm cacheDb, List<? extends CacheAdPreviewModel> previews) {
        Timber.Tree cacheLog = Timber.tag(TAG);
        StringBuilder logBuilder = StringBuilderFactory.create("cachePreviews: count:").append(previews.size()).append(' ');
        Collection ids = (Collection)(new ArrayList(CollectionsKt.collectionSizeOrDefault((Iterable)previews, 10)));
        Iterator iterator = previews.iterator();

        while(iterator.hasNext()) {
            CacheAdPreviewModel cacheModel = (CacheAdPreviewModel)iterator.next();
            Long id = null;
            AdPreviewModel adPreview = cacheModel.getAdPreview();
            if (adPreview != null) {
                id = adPreview.getId();
            }

            ids.add(id);
        }

        cacheLog.d(logBuilder.append(ids).toString());
        cacheDb.beginTransaction();
        cacheDb.copyToRealmOrUpdate(previews);
        cacheDb.commitTransaction();
    }

    private final boolean shouldFetch(List<? extends CacheAdPreviewModel> cachedResults) {
        // Fetching is needed when the cache returned nothing or null.
        return cachedResults != null ? cachedResults.isEmpty() : true;
    }

    /**
     * Package-private because the request listener in fetchPreviews calls it. Null URLs are
     * skipped, and Glide's preload only fills its cache.
     */
    final void cachePreviewPhoto(String it) {
        if (it != null) {
            GlideApp.with(this.context).load(it).preload();
        }
    }

    // rethrows checked exceptions (such as InterruptedException) without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    public static final class Const {
        private Const() {
        }

        public Const(DefaultConstructorMarker $constructor_marker) {
            this();
        }
    }
}
