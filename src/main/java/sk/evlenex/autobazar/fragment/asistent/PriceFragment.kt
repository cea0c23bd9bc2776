/*
 * Assistant step where a price range is entered, with a live count of matching results, before
 * moving on to the years step. init gets a fragment-scoped view model, loads the draft and builds
 * its param holder. It then binds a RangeOperator to the layout with the price unit label.
 * Continue tracks the choice, saves the draft and opens YearsFragment_.
 */
package sk.evlenex.autobazar.fragment.asistent

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import kotlinx.android.synthetic.main.fragment_assistant_price.*

import org.androidannotations.annotations.AfterViews
import org.androidannotations.annotations.EFragment

import sk.evlenex.autobazar.App
import sk.evlenex.autobazar.R
import sk.evlenex.autobazar.core.util.GATracker
import sk.evlenex.autobazar.core.util.formatThousands
import sk.evlenex.autobazar.filter.RangeOperator
import sk.evlenex.autobazar.viewmodel.Injection
import sk.evlenex.autobazar.viewmodel.asistent.FPriceViewModel

import unnamed.onClick

@EFragment(R.layout.fragment_assistant_price)
open class PriceFragment : AbstractAssistantFragment() {

    override fun getTitle(): String = getString(R.string.priceLabel)
    override val trackScreen: String get() = "assistant-price"

    lateinit var viewModel: FPriceViewModel

    override fun clearSearchOptionFromDraft() {
        viewModel.removeOptionFromSearch()
    }

    @AfterViews
    fun init() {
        setTextResources()
        viewModel = ViewModelProviders.of(this, Injection.provideViewModelFactory(App.INSTANCE))
                .get(FPriceViewModel::class.java)

        viewModel.carResultsCount.observe(this, Observer {
            assistantAdCountPrice.text = String.format(getString(R.string.results_count_message), it.formatThousands())
        })

        viewModel.loadDraft()
        // initHolder runs after loadDraft and before the range binding below, which reads
        // viewModel.paramHolder.
        viewModel.initHolder()

        val rangeOperator = RangeOperator(assistantRangePickerLayout)
        rangeOperator.bindTo(viewModel.rangeConfig,
                true,
                getString(R.string.filter_info_price_unit),
                viewModel.paramHolder,
                viewModel.listener)

        continueButton.onClick {
            // A set value is tracked with the holder's text; an empty range sends the generic next
            // event instead.
            if (viewModel.isValueToSearch()) {
                GATracker.trackEvent("assistant", "price", viewModel.paramHolder.text)
            } else GATracker.trackEvent("assistant", "next", "assistant-price")

            // The flag is lowered only on this continue path, just before the draft is saved.
            clearSearchParamNeeded = false
            viewModel.saveDraft()
            nextFragment(YearsFragment_())
        }

        // Counts are requested last, once the count observer above is already registered.
        viewModel.refreshCounts()
    }
}
