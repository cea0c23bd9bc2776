/*
 * Turns a typed query into category suggestions for a search filter form. The input object writes
 * the query and the form view type into LiveData, and the output object derives two suggestion
 * lists from them. When the view type is MANUFACTURER, suggestions come from the child categories
 * of the draft's form categories. Otherwise they come from the models under the draft's chosen
 * manufacturers, with group entries. A second list matches the query against titles rebuilt from
 * saved searches. Clicking an item writes its id holder into the draft and publishes the draft
 * through saveSearchDraft.
 */
package sk.evlenex.autobazar.viewmodel

import android.annotation.SuppressLint
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.liveData
import androidx.lifecycle.switchMap
import androidx.lifecycle.viewModelScope
import io.realm.Realm
import kotlinx.coroutines.Dispatchers
import sk.evlenex.autobazar.db.realm.model.lookuptables.CategoryModel
import sk.evlenex.autobazar.model.IdArrayParamHolder
import sk.evlenex.autobazar.model.drafts.BaseSearchDraft
import sk.evlenex.autobazar.model.drafts.SearchDraft
import sk.evlenex.autobazar.repository.LookupTablesRepository
import sk.evlenex.autobazar.repository.SearchRepository
import sk.evlenex.autobazar.util.normalize
import unnamed.SuggestionItem

class FilterFullTextSearchViewModel(
    private val searchDraft: BaseSearchDraft,
    private val lookupTablesRepository: LookupTablesRepository,
    private val searchRepository: SearchRepository
) : ViewModel(),
    FilterFullTextSearchViewModelInterface {

    /**
     * Picks which builder suggestionItems uses. Until it is first set, the inner switchMap has no
     * value, so suggestionItems emits nothing at all.
     */
    val formViewTypeData: MutableLiveData<FormViewType> = MutableLiveData()

    /**
     * Each time the repository's list changes, every stored entry's value is parsed into a fresh
     * SearchDraft, and the previous liveData builder is replaced.
     */
    val searches = searchRepository.searches.switchMap { searches ->
        liveData {
            emit(
                searches.map {
                    SearchDraft(lookupTablesRepository, searchRepository).apply {
                        loadFromDraftString(it.value)
                    }
                }
            )
        }
    }

    /**
     * Seeded with "" in init, so both query-driven chains have a first value to react to.
     */
    val query: MutableLiveData<String> = MutableLiveData()

    override fun getInput() = input
    private val input: FilterFullTextSearchViewModelInterface.Input =
        object : FilterFullTextSearchViewModelInterface.Input {

            override fun searchChanged(search: String) {
                query.value = search
            }

            override fun provideFormViewType(formViewType: FormViewType) {
                this@FilterFullTextSearchViewModel.formViewTypeData.value = formViewType
            }

            // The same draft object is changed and then pushed, so observers of saveSearchDraft
            // receive the draft that already carries the clicked holder.
            override fun onItemClick(item: SuggestionItem) {
                searchDraft.setCategory(item.holder)
                output.saveSearchDraft.value = searchDraft
            }
        }

    override fun getOutput() = output
    private val output: FilterFullTextSearchViewModelInterface.Output =
        object : FilterFullTextSearchViewModelInterface.Output {
            override fun getSaveSearchDraft() = saveSearchDraft
            private val saveSearchDraft: MutableLiveData<BaseSearchDraft> = MutableLiveData()

            override fun getSuggestionItems() = suggestionItems
            // A change to either query or formViewTypeData restarts the builder on the IO
            // dispatcher. An empty query emits an empty list without opening Realm. For example,
            // query "ab" with MANUFACTURER calls buildManufacturers("ab").
            private val suggestionItems: LiveData<List<SuggestionItem>> =
                query.switchMap { query ->
                    formViewTypeData.switchMap { viewType ->
                        liveData(viewModelScope.coroutineContext + Dispatchers.IO) {
                            if (query.isEmpty())
                                emit(emptyList())
                            else
                                emit(
                                    when (viewType) {
                                        FormViewType.MANUFACTURER -> buildManufacturers(query)
                                        else -> buildModels(query)
                                    }
                                )
                        }
                    }
                }

            override fun getLastSearches() = lastSearches
            // Rebuilt when either the query or the parsed saved searches change. Each saved draft
            // yields at most one item.
            private val lastSearches: LiveData<List<SuggestionItem>> =
                query.switchMap { query ->
                    searches.switchMap { searches ->

                        liveData(viewModelScope.coroutineContext + Dispatchers.IO) {

                            // One Realm instance serves every lookup in this pass and is closed
                            // before the result is emitted.
                            val realm = Realm.getDefaultInstance()

                            val suggesions = searches.map {

                                var title: String = ""
                                var holder: IdArrayParamHolder? = null

                                // Manufacturer names, joined with ", ", start the title, and their
                                // ids form the holder.
                                if (it.manufacturerCategoryIds.isNotEmpty()) {
                                    val categories = lookupTablesRepository.getCategoryModels(
                                        it.manufacturerCategoryIds.toTypedArray(),
                                        realm = realm
                                    )

                                    title = categories.joinToString(", ") { it.name }
                                    holder = IdArrayParamHolder(categories.map { it.idCategory}.toMutableSet(), "category", -1)
                                }

                                // Model ids replace any manufacturer holder. A draft with both
                                // kinds of ids therefore clicks through to the models only, while
                                // its title keeps the manufacturer names in front.
                                if (it.modelCategoryIds.isNotEmpty()) {
                                    val categories = lookupTablesRepository.getCategoryModels(
                                        it.modelCategoryIds.toTypedArray(),
                                        realm = realm
                                    )

                                    val modelNames = categories.map { it.name }
                                    val modelIds = categories.map { it.idCategory }

                                    categories.lastOrNull()?.let { last ->

                                        val categoryGroupId = categories.first()?.idGroup ?: 0L
                                        // The group size is taken from the first selected model's
                                        // group. For example, if the group has 3 models and all 3
                                        // are selected, ", GroupName" is appended; if only 2 are
                                        // selected, " - A, B" is appended.
                                        val modelGroups =
                                            lookupTablesRepository.getCategoryModelsByGroup(categoryGroupId, realm)

                                        val categoryGroup =
                                            lookupTablesRepository.getCategoryGroupModel(last.idGroup, realm)

                                        // A whole group is shown by its name, otherwise the single models are listed
                                        title += if (modelGroups.size == categories.size) {
                                            ", ${categoryGroup?.name ?: ""}"
                                        } else {
                                            " - ${modelNames.joinToString(", ")}"
                                        }

                                    }

                                    holder = IdArrayParamHolder(modelIds.toMutableSet(), "category", -1)
                                }

                                // Drafts with neither manufacturer nor model ids have a null
                                // holder and are dropped. Blank titles are removed next. Matching
                                // then uses normalized, lowercased containment, so an empty query
                                // keeps every remaining title. toSet drops items that are equal
                                // under SuggestionItem's equality, and at most 10 items remain.
                                holder?.let { i -> SuggestionItem(title, query, i) }
                            }.filterNotNull()
                            .filter { !it.title.isBlank() && it.title.normalize().lowercase().contains(query.normalize().lowercase()) }
                            .toSet()
                            .take(10)

                            realm.close()

                            emit(
                                suggesions
                            )
                        }
                    }
                }
        }

    /**
     * Runs after input and output are built. It seeds the query with "" and loads the draft stored
     * under the given key.
     */
    init {
        input.searchChanged("")
        searchDraft.load("TempSearchDraft")
    }

    @SuppressLint("DefaultLocale")
    private fun buildManufacturers(query: String): List<SuggestionItem> {

        // Children of every id in formCategoryId are gathered into one list before filtering. map
        // is eager, so the names are read before realm.close runs in also.
        val realm = Realm.getDefaultInstance()
        val models = mutableListOf<CategoryModel>()

        searchDraft.formCategoryId.forEach { categoryId ->
            models.addAll(lookupTablesRepository.getChildCategoryModels(categoryId, realm = realm))
        }


        // Matching is case-insensitive and uses normalize on both sides. Each match becomes a
        // holder with its single category id.
        return models.filter {
            it.name.normalize().lowercase().contains(query.normalize().lowercase())
        }
            .map {
                SuggestionItem(
                    it.name,
                    query,
                    IdArrayParamHolder(mutableSetOf(it.idCategory), "category", -1)
                )
            }.also { realm.close() }

    }

    @SuppressLint("DefaultLocale")
    fun buildModels(query: String): List<SuggestionItem> {
        // For each chosen manufacturer, the matching child models are listed in the order the
        // repository returns them. A group entry, whose holder holds every model id of that group,
        // is inserted ahead of its models.
        val realm = Realm.getDefaultInstance()
        val models = mutableListOf<SuggestionItem>()


        searchDraft.manufacturerCategoryIds.forEach { manufacturerId ->

            val modelCategories = lookupTablesRepository.getChildCategoryModels(manufacturerId, realm = realm)
                .filter {
                    it.name.normalize().lowercase().contains(query.normalize().lowercase())
                }

            // Remembers the group whose entry was last added. It is reset for each manufacturer,
            // so every manufacturer starts without an open group.
            var idGroup = 0L

            modelCategories.forEach { model ->

                // Insert a group entry before the first model of each group
                if (model.idGroup != 0L && idGroup != model.idGroup) {
                    // If the group cannot be found, idGroup drops to 0 and the model is listed
                    // without indentation. A group whose models are not adjacent gets a new entry
                    // each time it reappears.
                    lookupTablesRepository.getCategoryGroupModel(model.idGroup, realm)
                        ?.let {
                            idGroup = model.idGroup
                            models.add(
                                SuggestionItem(
                                    it.name,
                                    query,
                                    IdArrayParamHolder(
                                        lookupTablesRepository.getCategoryModelsByGroup(it.idGroup, realm)
                                            .map { it.idCategory }.toMutableSet()
                                        , "category"
                                        , -1
                                    )
                                )
                            )
                        } ?: run { idGroup = 0L }

                }

                // Models under a group entry are indented by three spaces. For example, A(group
                // 5), B(group 5), C(group 7) produce: group 5, "   A", "   B", group 7, "   C".
                models.add(
                    SuggestionItem(
                        "${if (idGroup == 0L) {
                            ""
                        } else {
                            "   "
                        }}${model.name}",
                        query,
                        IdArrayParamHolder(mutableSetOf(model.idCategory), "category", -1)
                    )
                )
            }

        }
        realm.close()
        return models
    }
}
