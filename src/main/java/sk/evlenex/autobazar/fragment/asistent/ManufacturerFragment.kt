/*
 * First filter step of the assistant. It lists manufacturers through a ValueSelectorListAdapter
 * fed by FManufacturerModelViewModel. On a pick, it writes the chosen IdArrayParamHolder into the
 * draft, saves it, tracks the choice and opens ModelFragment_. The view-model is taken from the
 * host activity, so every fragment obtaining it with that activity shares one instance. init must
 * run after the view exists: it configures the recycler, subscribes to listItems, then sets a
 * SubscreenConfig with this step's form type and parameter key.
 */
package sk.evlenex.autobazar.fragment.asistent

import android.widget.Button
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import `in`.myinnos.alphabetsindexfastscrollrecycler.IndexFastScrollRecyclerView
import sk.evlenex.autobazar.App
import sk.evlenex.autobazar.R
import sk.evlenex.autobazar.activity.AssistantActivity_
import sk.evlenex.autobazar.core.util.GATracker
import sk.evlenex.autobazar.filter.SubscreenConfig
import sk.evlenex.autobazar.filter.ValueSelectorListAdapter
import sk.evlenex.autobazar.model.IdArrayParamHolder
import sk.evlenex.autobazar.model.IdParamHolder
import sk.evlenex.autobazar.viewmodel.FormViewType
import sk.evlenex.autobazar.viewmodel.Injection
import sk.evlenex.autobazar.viewmodel.asistent.FManufacturerModelViewModel
import androidx.lifecycle.Observer
import unnamed.Logger

open class ManufacturerFragment : AbstractAssistantFragment(), ValueSelectorListAdapter.ValueSelectorItemInteractionListener {

    override val trackScreen: String get() = "assistant-brand"
    private lateinit var listAdapter: ValueSelectorListAdapter
    private lateinit var viewModel: FManufacturerModelViewModel
    val formViewType: FormViewType = FormViewType.MANUFACTURER
    /**
     * Passed as the only key in the SubscreenConfig built by init; it is a var and init is open,
     * so a subclass can change it first.
     */
    var paramApiKey = "category"

    companion object {
        const val TAG: String = "ManufacturerFragment"
    }


    override fun getTitle(): String {
        return getString(R.string.manufacturer)
    }

    open fun init() {

        (activity as AssistantActivity_).supportActionBar?.run {
            setHomeAsUpEnabled(true)
            setHomeVisible(true)
        }

        activity?.let {
            // Activity scope: the instance outlives this fragment and is shared with other
            // fragments using the same activity.
            viewModel = ViewModelProviders.of(it, Injection.provideViewModelFactory(App.INSTANCE)).get(FManufacturerModelViewModel::class.java)
        } ?: run {
            Logger.tag(TAG).e(javaClass.simpleName, "Activity was not attached yet")
        }

        setTextResources()

        listAdapter = ValueSelectorListAdapter(this)

        requireView().findViewById<IndexFastScrollRecyclerView>(R.id.value_selector_recyclerview_all_values).run {
            // Nested scrolling is off and the alphabet index bar is hidden, so the list behaves as
            // a plain vertical list.
            isNestedScrollingEnabled = false
            layoutManager = LinearLayoutManager(this@ManufacturerFragment.context)
            adapter = listAdapter
            setIndexBarVisibility(false)
        }

        // Observe data from view-model
        bindViewModel()

        // Prepare data
        viewModel.setSubscreenConfig(SubscreenConfig(formViewType, -1, arrayListOf(paramApiKey)))

        (requireView().findViewById(R.id.continueButton) as Button).setOnClickListener {
            GATracker.trackEvent("assistant", "next", "assistant-brand")
            // Continue skips model selection and goes straight to the price step.
            nextFragment(PriceFragment_())
        }
    }

    private fun bindViewModel() {

        // Null emissions are ignored; each non-null list is handed to the adapter.
        viewModel.listItems.observe(this, Observer { data ->
            data?.let {
                listAdapter.takeData(it)
            }
        })
    }

    /**
     * Nothing to undo here, because a manufacturer pick is written into the draft directly through
     * putInDraft.
     */
    override fun clearSearchOptionFromDraft() {
        // no-op
    }

    /**
     * Only the array-param list click and the mosaic click act on this screen; the single-param,
     * checked and search callbacks do nothing.
     */
    override fun onListItemClick(param: IdParamHolder, itemLabel: String) {

    }

    override fun onListItemClick(param: IdArrayParamHolder, itemLabel: String) {
        viewModel.putInDraft(param)
        goToModels(itemLabel)
    }

    override fun onCheckedItemClick(param: IdArrayParamHolder, isChecked: Boolean, itemLabel: String) {
    }

    /**
     * Mosaic and list picks take the same path: store the param in the draft, then go on to
     * models.
     */
    override fun onMosaicItemClick(param: IdArrayParamHolder, itemLabel: String) {

        viewModel.putInDraft(param)
        goToModels(itemLabel)

    }

    override fun onSearchItemClick() {

    }

    /**
     * The draft is saved before navigating, so it already holds the chosen param when
     * ModelFragment_ is opened.
     */
    private fun goToModels(trackingLabel: String) {
        GATracker.trackEvent("assistant", "brand", trackingLabel)
        viewModel.saveDraft()
        nextFragment(ModelFragment_())
    }


}
