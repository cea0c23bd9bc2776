/*
 * Assistant step for choosing a fuel type: each fuel button calls fuelSelected, which builds an
 * IdArrayParamHolder for that fuel, applies it to the search held by FFuelViewModel, saves the
 * draft and moves to the next step. init must run once the view exists, because it obtains the
 * view-model, loads the draft and binds three LiveData counts to the per-fuel result labels before
 * requesting fresh counts. The continue button moves on without changing the search.
 */
package sk.evlenex.autobazar.fragment.asistent

import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.lifecycle.ViewModelProviders
import sk.evlenex.autobazar.App
import sk.evlenex.autobazar.R
import sk.evlenex.autobazar.core.util.GATracker
import sk.evlenex.autobazar.core.util.ParamConstants
import sk.evlenex.autobazar.core.util.formatThousands
import sk.evlenex.autobazar.model.IdArrayParamHolder
import sk.evlenex.autobazar.viewmodel.Injection
import sk.evlenex.autobazar.viewmodel.asistent.FFuelViewModel
import androidx.lifecycle.Observer
import unnamed.onClick

open class FuelFragment : AbstractAssistantFragment() {

    lateinit var viewModel: FFuelViewModel

    override val trackScreen: String get() = "assistant-fuel"

    override fun getTitle(): String {
        return getString(R.string.fuelLabel)
    }

    /**
     * Undoes this step's choice by removing the fuel option from the search, then logs the
     * resulting draft.
     */
    override fun clearSearchOptionFromDraft() {
        viewModel.removeOptionFromSearch()
        viewModel.addSearchDraftLog()
    }

    fun fuelSelected(view: View) {
        var trackingLabel = "UNKNOWN"
        // All three holders share the same key and group value and differ only in their id set. An
        // unknown view id yields null, which skips tracking and the search update, but the draft
        // is still saved and the assistant still advances.
        var param: IdArrayParamHolder? = when (view.id) {
            R.id.assistantFuelDieselButton -> {
                trackingLabel = getString(R.string.diesel)
                IdArrayParamHolder(mutableSetOf(136L), "param7", 7019L)
            }
            R.id.assistantFuelPetrolButton -> {
                trackingLabel = getString(R.string.petrol)
                IdArrayParamHolder(mutableSetOf(135L), "param7", 7019L)
            }
            R.id.assistantFuelAlternativeButton -> {
                trackingLabel = getString(R.string.alternative)
                IdArrayParamHolder(ParamConstants.FUEL_PARAM_VALUE_ALTERNATIVE, "param7", 7019L)
            }
            else -> null
        }

        param?.let {
            GATracker.trackEvent("assistant", "fuel", trackingLabel)
            viewModel.updateAndGetSearch(it)
            // Reset only when a fuel was actually applied to the search.
            clearSearchParamNeeded = false
        }

        viewModel.saveDraft()
        viewModel.addSearchDraftLog()

        nextFragment(null)
    }

    fun init() {
        // Scoped to this fragment, so the view-model follows this fragment's lifecycle rather than
        // the activity's.
        viewModel = ViewModelProviders.of(this, Injection.provideViewModelFactory(App.INSTANCE)).get(FFuelViewModel::class.java)

        setTextResources()
        viewModel.loadDraft()
        // Each count is formatted with thousands separators into the shared short results message
        // for its own label.
        viewModel.fuelPetrolCount.observe(this, Observer<Int> { count: Int? ->
            (requireView().findViewById(R.id.assistantAdCountBenzin) as TextView).text = String.format(getString(R.string.results_count_message_short), count.formatThousands())
        })
        viewModel.fuelDieselCount.observe(this, Observer<Int> { count: Int? ->
            (requireView().findViewById(R.id.assistantAdCountDiesel) as TextView).text = String.format(getString(R.string.results_count_message_short), count.formatThousands())
        })
        // The gas count fills the label for the alternative fuel button.
        viewModel.fuelGasCount.observe(this, Observer<Int> { count: Int? ->
            (requireView().findViewById(R.id.assistantAdCountAlternative) as TextView).text = String.format(getString(R.string.results_count_message_short), count.formatThousands())
        })
        // Requested after all three observers are registered, so each result updates its label.
        viewModel.refreshCounts()

        (requireView().findViewById(R.id.continueButton) as Button).onClick {
            GATracker.trackEvent("assistant", "next", "assistant-fuel")
            nextFragment(null)
        }

    }

}
