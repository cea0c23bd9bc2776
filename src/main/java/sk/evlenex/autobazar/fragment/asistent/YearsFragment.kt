/*
 * Assistant step for choosing a range of years, with a live result count, before the fuel step
 * opens. It mirrors the price step: a fragment-scoped view model loads the draft and builds its
 * holder, and a RangeOperator is bound without a unit label. Continue tracks the choice, saves the
 * draft and navigates on.
 */
package sk.evlenex.autobazar.fragment.asistent

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import kotlinx.android.synthetic.main.fragment_assistant_years.*

import org.androidannotations.annotations.AfterViews
import org.androidannotations.annotations.EFragment

import sk.evlenex.autobazar.App
import sk.evlenex.autobazar.R
import sk.evlenex.autobazar.core.util.GATracker
import sk.evlenex.autobazar.core.util.formatThousands
import sk.evlenex.autobazar.filter.RangeOperator
import sk.evlenex.autobazar.viewmodel.Injection
import sk.evlenex.autobazar.viewmodel.asistent.FYearsViewModel

import unnamed.onClick

@EFragment(R.layout.fragment_assistant_years)
open class YearsFragment : AbstractAssistantFragment() {

    lateinit var viewModel: FYearsViewModel
    /**
     * Kept as a field, unlike the local operator in the price step; it stays null until init runs.
     */
    var operator : RangeOperator? = null

    override fun getTitle(): String = getString(R.string.yearLabel)

    override fun clearSearchOptionFromDraft() {
        viewModel.removeOptionFromSearch()
    }

    @AfterViews
    fun init() {
        setTextResources()
        viewModel = ViewModelProviders.of(this, Injection.provideViewModelFactory(App.INSTANCE))
                .get(FYearsViewModel::class.java)


        viewModel.loadDraft()
        viewModel.initHolder()

        viewModel.carResultsCount.observe(this, Observer {
            assistantAdCountYears.text = String.format(getString(R.string.results_count_message), it.formatThousands())
        })
        operator = RangeOperator(assistantRangePickerLayout)
        // The flag is false here, where the price step passes true, and the unit text is empty.
        operator?.bindTo(viewModel.rangeConfig,
                false,
                "",
                viewModel.paramHolder,
                viewModel.listener)

        continueButton.onClick {
            if (viewModel.isValueToSearch()) {
                GATracker.trackEvent("assistant", "year", viewModel.paramHolder.text)
            } else GATracker.trackEvent("assistant", "next", "assistant-year")

            // Lowered only when leaving through continue, before the draft is saved.
            clearSearchParamNeeded = false
            viewModel.saveDraft()
            nextFragment(FuelFragment_())
        }

        // Requested after the count observer is registered, so the result reaches the label.
        viewModel.refreshCounts()
    }

    override val trackScreen: String get() = "assistant-year"
}
