package sk.evlenex.autobazar.activity

import sk.evlenex.autobazar.R
import sk.evlenex.autobazar.model.drafts.BaseSearchDraft
import sk.evlenex.autobazar.viewmodel.FilterViewModel

/**
 * Filter form for the main search. It edits the stored search draft; submit saves it and returns
 * result 1001, on which the results list searches again.
 */
open class FilterActivity : BaseFormActivity<FilterViewModel>() {

    override fun getViewModelClassToken(): Class<FilterViewModel> = FilterViewModel::class.java

    /**
     * The form fragment observes the view model itself; the activity has nothing to bind.
     */
    override fun bindViewModel() {
    }

    /**
     * The stored draft is loaded after base setup, so the form shows the current search.
     */
    override fun init() {
        super.init()
        setTitle(getString(R.string.title_filter))
        viewModel.loadSearchDraft()
    }

    override fun copySearchDraft(draft: BaseSearchDraft) {
        viewModel.copySearchDraft(draft)
    }

    override fun onSubmitClick() {
        viewModel.saveSearchDraft()
        setResult(RESULT_FILTER_SET)
        finish()
    }

    override fun getSubmitTextId(): Int = R.plurals.filter_set_search_with_count_ads

    override fun shouldControlSubmitButton(): Boolean = true

    override fun onDisclaimerClick() {
    }

    companion object {
        /**
         * Result code AdPreviewsFragment waits for on its filter request 1000.
         */
        const val RESULT_FILTER_SET = 1001
    }
}
