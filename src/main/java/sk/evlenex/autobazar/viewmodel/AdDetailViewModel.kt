/*
 * Backs the detail screen of a single ad. loadData pushes the id into adIdLiveData and asks the
 * repository to load the detail. adDetail maps each successful result and, as a side effect, fills
 * the grouped parameter lists, location, video id and favourite flag. The same adDetail yields a
 * similar-search draft, which drives both a list of similar ads and a label, zipped together into
 * similarAds. The remaining methods build dial, mail, SMS and navigation intents from the current
 * adDetail.value and add or remove the ad as a favourite.
 */
package sk.evlenex.autobazar.viewmodel

import android.content.Intent
import android.net.Uri
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel
import java.util.Comparator
import java.util.Locale
import sk.evlenex.autobazar.App
import sk.evlenex.autobazar.R
import sk.evlenex.autobazar.core.util.GATracker
import sk.evlenex.autobazar.core.util.Resource
import sk.evlenex.autobazar.core.util.getYouTubeId
import sk.evlenex.autobazar.core.util.mappers.SortOptions
import sk.evlenex.autobazar.core.util.removeAccents
import sk.evlenex.autobazar.model.AdDetailModel
import sk.evlenex.autobazar.model.AdPreviewModel
import sk.evlenex.autobazar.model.drafts.BaseSearchDraft
import sk.evlenex.autobazar.model.drafts.SearchLabelGenerator
import sk.evlenex.autobazar.model.drafts.SimilarSearchDraft
import sk.evlenex.autobazar.repository.AdDetailRepository
import sk.evlenex.autobazar.repository.AdPreviewsRepository
import sk.evlenex.autobazar.repository.FavoriteAdsRepository
import sk.evlenex.autobazar.repository.LookupTablesRepository
import sk.evlenex.autobazar.repository.SearchRepository
import sk.evlenex.autobazar.util.normalize

class AdDetailViewModel(val adDetailRepository: AdDetailRepository,
                        val lookupTablesRepository: LookupTablesRepository,
                        val favoriteAdsRepository: FavoriteAdsRepository,
                        val similarAdsRepository: AdPreviewsRepository,
                        val searchRepository: SearchRepository
) : ViewModel() {

    /**
     * Built lazily by getAdPreviewModel from the loaded detail and then reused by both favourite
     * actions.
     */
    private var adPreviewModel: AdPreviewModel? = null

    val adIdLiveData = MutableLiveData<Long>()
    /**
     * Emits the model only for Resource.Success and null for every other state. apply returns the
     * model itself, so the assignments are pure side effects. They run only while something
     * observes adDetail, directly or through the init chain.
     */
    val adDetail = Transformations.map(adDetailRepository.adDetail) { result ->
        if (result is Resource.Success) result.data?.apply {
            topParams.value = transformTopParams(this)
            techParams.value = transformTechParams(this)
            otherTechParams.value = parameters.filter { it.sectionId == 15 }
            // Keeps parameters whose idParam is one of these three values, in their original order
            // and unsorted.
            consumParams.value = parameters.filter { it.idParam in listOf(8574L, 8575L, 8576L) }
            // The sorted sections are ordered by normalized value and reduced to their display
            // strings.
            safetyParams.value = parameters.filter { it.sectionId == 2 }.sortedWith(LocalizedComparator()).map { it.value }
            comfortParams.value = parameters.filter { it.sectionId == 3 || it.sectionId == 14 }.sortedWith(LocalizedComparator()).map { it.value }
            featuresParams.value = parameters.filter { it.sectionId == 4 }.sortedWith(LocalizedComparator()).map { it.value }
            infoParams.value = parameters.filter { it.sectionId == 5 }.sortedWith(LocalizedComparator()).map { it.value }
            locationData.value = location
            videoId.value = videos.firstOrNull()?.getYouTubeId()
            // Looked up synchronously here, then updated by the favourite callbacks.
            isFavorite.value = favoriteAdsRepository.isFavorite(id)
        } else null
    }
    /**
     * Raw repository stream, including non-success states that adDetail turns into null.
     */
    val adDetailResource = adDetailRepository.adDetail
    val topParams = MutableLiveData<List<AdDetailModel.Parameter>>()
    val techParams = MutableLiveData<List<AdDetailModel.Parameter>>()
    val otherTechParams = MutableLiveData<List<AdDetailModel.Parameter>>()
    val consumParams = MutableLiveData<List<AdDetailModel.Parameter>>()
    val safetyParams = MutableLiveData<List<String>>()
    val comfortParams = MutableLiveData<List<String>>()
    val featuresParams = MutableLiveData<List<String>>()
    val infoParams = MutableLiveData<List<String>>()

    val locationData = MutableLiveData<AdDetailModel.Location>()

    val videoId = MutableLiveData<String>()
    val playerReady = MutableLiveData<Boolean>()

    val isFavorite = MutableLiveData<Boolean>()

    private val similarSearchDraft: LiveData<BaseSearchDraft?>
    private val similarAdsList: LiveData<Resource<List<AdPreviewModel>>?>
    private val similarAdsSummary: LiveData<String?>

    val similarAds: LiveData<Pair<Resource<List<AdPreviewModel>>?, String?>>
    /**
     * Each new id switches to that id's last-visited stream and drops the previous one.
     */
    val lastVisitedAds: LiveData<Resource<List<AdPreviewModel>>> = Transformations.switchMap(adIdLiveData) { adId ->
        adDetailRepository.getLastVisitedAds(adId)
    }

    val mapReady = MutableLiveData<Boolean>()

    /**
     * lateinit only because they are assigned in init. They are read as soon as init finishes.
     */
    lateinit var youtubePlayerReady: LiveData<Pair<String, Boolean>>
    lateinit var mergedLocationMap: LiveData<Pair<AdDetailModel.Location, Boolean>>

    /**
     * Property initializers and init run in textual order, so this block must stay below every
     * LiveData it reads. Otherwise it would see null fields.
     */
    init {
        // A null detail maps to a null draft, which stops the similar-ads and label chains from
        // loading.
        similarSearchDraft = Transformations.map(adDetail) { adDetail: AdDetailModel? ->
            adDetail?.let {
                SimilarSearchDraft(lookupTablesRepository, searchRepository).apply {
                    initWithFilter(adDetail.similarSearch.filter)
                    order = SortOptions.NEWEST_ORDER
                }
            }
        }
        similarAdsList = Transformations.map(Transformations.switchMap(similarSearchDraft) { searchDraft ->
            searchDraft?.let {
                // The load is started first, and then the repository's limited LiveData is
                // returned for switchMap to follow.
                similarAdsRepository.apply { getAdPreviewsWithLimit(it) }.limitedAdPreviews
            }
        }) {
            // Drops the ad being shown and keeps at most 10. For example, 12 results that include
            // this ad become 11, then 10.
            it?.map { list ->
                list.filter { ad -> ad.id != adDetailRepository.id }.take(10)
            }
        }
        similarAdsSummary = Transformations.switchMap(similarSearchDraft) { searchDraft ->
            searchDraft?.let {
                SearchLabelGenerator(it).apply { generateSearchFilterText() }.label
            }
        }
        similarAds = zipLiveData(similarAdsList, similarAdsSummary)

        youtubePlayerReady = zipLiveData(videoId, playerReady)
        mergedLocationMap = zipLiveData(locationData, mapReady)
    }

    /**
     * Returns null while no detail is loaded.
     */
    private fun generatePreviewModel(): AdPreviewModel? {
        return adDetail.value?.let { AdPreviewModel(it) }
    }

    /**
     * A null result is not cached, so a later call tries again once the detail has arrived.
     */
    private fun getAdPreviewModel(): AdPreviewModel? {
        if (adPreviewModel == null) {
            adPreviewModel = generatePreviewModel()
        }
        return adPreviewModel
    }

    /**
     * Filters first, then loads units in place on the kept Parameter objects. These are the same
     * objects held in model.parameters.
     */
    private fun transformTechParams(model: AdDetailModel): List<AdDetailModel.Parameter> {
        return model.parameters.filter { it.sectionId == 1 }
            .apply { forEach { param -> param.loadUnit(lookupTablesRepository) } }
    }

    private fun transformTopParams(model: AdDetailModel): List<AdDetailModel.Parameter> {
        return model.parameters.filter { it.idParam in listOf(7028L, 7017L, 7024L, 7019L) }
            .apply { forEach { param -> param.loadUnit(lookupTablesRepository) } }
    }

    /**
     * Without a preview model the repository is not called and neither callback fires, but the
     * tracking event below is still sent. postValue lets the success callback run off the main
     * thread.
     */
    fun addFavoriteAd(onSuccess: () -> Unit, onError: (Throwable) -> Unit) {
        getAdPreviewModel()?.let {
            favoriteAdsRepository.addFavoriteAd(
                    it,
                    {
                        onSuccess()
                        isFavorite.postValue(true)
                    },
                    onError
            )
        }
        GATracker.trackEvent("detail", "heart-favorite", "add")
    }

    /**
     * ACTION_DIAL opens the dialer with the number filled in, without placing the call.
     */
    fun getCallIntent(phoneNumber: String): Intent {
        return Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", phoneNumber, null))
    }

    /**
     * Returns a new list on each access. It is empty before a detail is loaded.
     */
    val mailAddresses get() = ArrayList(adDetail.value?.mailAdderesses?.map { it.value } ?: listOf())

    /**
     * ACTION_SENDTO with a bare mailto: URI limits the chooser to mail apps. The address travels
     * in EXTRA_EMAIL. A missing detail formats its arguments as "null".
     */
    fun getMailIntent(mailAddress: String): Intent {
        return Intent(Intent.ACTION_SENDTO).apply {
            data = Uri.parse("mailto:")
            putExtra(Intent.EXTRA_EMAIL, arrayOf(mailAddress))
            putExtra(
                Intent.EXTRA_SUBJECT,
                App.INSTANCE.getString(R.string.ad_detail_mail_subject, adDetail.value?.title)
            )
            putExtra(
                Intent.EXTRA_TEXT,
                App.INSTANCE.getString(R.string.ad_detail_mail_draft, adDetail.value?.title, adDetail.value?.adUrl)
            )
        }
    }

    /**
     * Accents are removed from the title before it is placed in the SMS body.
     */
    fun getMessageIntent(phoneNumber: String): Intent {
        return Intent(Intent.ACTION_VIEW).apply {
            data = Uri.parse("smsto:$phoneNumber")
            putExtra(
                "sms_body",
                App.INSTANCE.getString(R.string.ad_detail_text_message_draft, adDetail.value?.title?.removeAccents())
            )
        }
    }

    /**
     * Throws IllegalStateException when no detail or location is loaded. Locale.US keeps a dot as
     * the decimal separator, so latitude 1.5 and longitude 2.25 give "q=1.500000,2.250000".
     */
    fun getNavigationIntent(): Intent {
        return adDetail.value?.location?.let {
            Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse(String.format(Locale.US, "google.navigation:q=%f,%f", it.latitude, it.longitude))
            ).apply {
                setPackage("com.google.android.apps.maps")
            }
        } ?: throw IllegalStateException("Coords not set")
    }

    val phoneNumbers get() = ArrayList(adDetail.value?.phoneNumbers?.map { it.value } ?: listOf())

    /**
     * Treats an unknown state as not favourite.
     */
    fun isInFavorites() = isFavorite.value ?: false

    /**
     * The id is set before loading so that lastVisitedAds switches to the new id. The visit is
     * then recorded in the repository.
     */
    fun loadData(adId: Long) {
        adIdLiveData.value = adId
        adDetailRepository.loadAdDetail(adId)
        adDetailRepository.addLastVisitedAd(adId)
    }

    /**
     * Both repositories are cleared before the ViewModel's own cleanup.
     */
    override fun onCleared() {
        favoriteAdsRepository.onCleared()
        adDetailRepository.onCleared()
        super.onCleared()
    }

    /**
     * Mirrors addFavoriteAd: nothing is sent without a preview model, and isFavorite is posted
     * only after success.
     */
    fun removeFavoriteAd(onSuccess: () -> Unit, onError: (Throwable) -> Unit) {
        getAdPreviewModel()?.let {
            favoriteAdsRepository.removeFavoriteAd(
                    it,
                    {
                        onSuccess()
                        isFavorite.postValue(false)
                    },
                    onError
            )
        }
        GATracker.trackEvent("detail", "heart-favorite", "remove")
    }

    fun setMapReady() {
        mapReady.value = true
    }

    fun setPlayerReady(isReady: Boolean) {
        playerReady.value = isReady
    }

    // Emits a pair once both sources have delivered a non-null value
    fun <A, B> zipLiveData(a: LiveData<A>, b: LiveData<B>): LiveData<Pair<A, B>> {
        return MediatorLiveData<Pair<A, B>>().apply {

            var lastA: A? = null
            var lastB: B? = null

            fun update() {
                // The vars are copied into locals so the null checks smart-cast to A and B.
                val localLastA = lastA
                val localLastB = lastB
                if (localLastA != null && localLastB != null)
                    this.value = Pair(localLastA, localLastB)
            }

            addSource(a) {
                lastA = it
                update()
            }
            addSource(b) {
                lastB = it
                update()
            }
        }
    }

    /**
     * Compares the normalized forms of the values, not the raw strings, so the sort order follows
     * normalize().
     */
    class LocalizedComparator : Comparator<AdDetailModel.Parameter> {
        override fun compare(o1: AdDetailModel.Parameter, o2: AdDetailModel.Parameter): Int {
            return o1.value.normalize().compareTo(o2.value.normalize())
        }
    }

}
