/*
 * Shows the car assistant's model choices as a list and moves on to the price step once an item is
 * picked or continue is pressed. After the views are injected, init gets a view model from the
 * host activity, loads the saved draft, wires the adapter to the view model's list items and then
 * passes a subscreen config for the MODEL form type keyed by paramApiKey. A list or mosaic click
 * puts the chosen param into the draft. goToNext then saves the draft, so the choice reaches the
 * next step through it.
 */
package sk.evlenex.autobazar.fragment.asistent

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager

import kotlinx.android.synthetic.main.fragment_assistant_model.*

import org.androidannotations.annotations.AfterViews
import org.androidannotations.annotations.EFragment

import sk.evlenex.autobazar.App
import sk.evlenex.autobazar.R
import sk.evlenex.autobazar.core.util.GATracker
import sk.evlenex.autobazar.filter.SubscreenConfig
import sk.evlenex.autobazar.filter.ValueSelectorListAdapter
import sk.evlenex.autobazar.model.IdArrayParamHolder
import sk.evlenex.autobazar.model.IdParamHolder
import sk.evlenex.autobazar.viewmodel.FormViewType
import sk.evlenex.autobazar.viewmodel.Injection
import sk.evlenex.autobazar.viewmodel.asistent.FManufacturerModelViewModel

import unnamed.Logger

@EFragment(R.layout.fragment_assistant_model)
open class ModelFragment : AbstractAssistantFragment(), ValueSelectorListAdapter.ValueSelectorItemInteractionListener {

    private lateinit var listAdapter: ValueSelectorListAdapter
    override fun getTitle(): String = getString(R.string.model)
    private lateinit var viewModel: FManufacturerModelViewModel

    @AfterViews
    open fun init() {
        activity?.let {
            // The view model is scoped to the activity rather than this fragment, so other
            // fragments of the same activity get the same instance.
            viewModel = ViewModelProviders.of(it, Injection.provideViewModelFactory(App.INSTANCE)).get(FManufacturerModelViewModel::class.java)
        } ?: run {
            Logger.forTag(TAG).e("Activity was not attached yet")
        }
        viewModel.loadDraft()
        setTextResources()

        listAdapter = ValueSelectorListAdapter(this)
        value_selector_recyclerview_all_values.run {
            isNestedScrollingEnabled = false
            layoutManager = LinearLayoutManager(this@ModelFragment.context)
            adapter = listAdapter
        }
        value_selector_recyclerview_all_values.setIndexBarVisibility(false)

        bindViewModel()
        // formViewType and paramApiKey are declared further down but are set during construction,
        // so they already hold MODEL and "category" when this runs.
        viewModel.setSubscreenConfig(SubscreenConfig(formViewType, -1, arrayListOf(paramApiKey)))

        continueButton.setOnClickListener {
            goToNext()
        }
    }

    private fun bindViewModel() {
        // Null values are skipped, and each non-null list is passed to the adapter's takeData.
        viewModel.listItems.observe(this, Observer {
            it?.let {
                listAdapter.takeData(it)
            }
        })
    }

    override fun onListItemClick(param: IdArrayParamHolder, itemLabel: String) {
        viewModel.putInDraft(param)
        goToNext(itemLabel)
    }

    /**
     * With a label, the event records the chosen item; without one, as from the continue button, a
     * generic next event is sent. The draft is saved before navigating.
     */
    private fun goToNext(eventVal: String? = null) {
        eventVal?.let {
            GATracker.trackEvent("assistant", "model", it)
        } ?: run { GATracker.trackEvent("assistant", "next", "assistant-model") }

        viewModel.saveDraft()
        nextFragment(PriceFragment_())
    }

    /**
     * Checked-item and single-id clicks do nothing, so only list and mosaic picks carrying an
     * IdArrayParamHolder advance the step.
     */
    override fun onCheckedItemClick(param: IdArrayParamHolder, isChecked: Boolean, itemLabel: String) {}

    override fun onMosaicItemClick(param: IdArrayParamHolder, itemLabel: String) {
        viewModel.putInDraft(param)
        goToNext(itemLabel)
    }

    val formViewType = FormViewType.MODEL
    override val trackScreen: String get() = "assistant-model"
    var paramApiKey = "category"

    companion object {
        const val TAG = "ModelFragment"
    }

    override fun onListItemClick(param: IdParamHolder, itemLabel: String) {}

    override fun clearSearchOptionFromDraft() {}

    override fun onSearchItemClick() {}
}
