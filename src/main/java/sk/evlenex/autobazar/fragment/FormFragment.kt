/*
 * Hosts a filter form: a RecyclerView of form items fed by a view model, plus a submit button
 * whose label shows a live ad count. A subclass sets viewModelClassToken and then calls init once
 * the activity and view exist. init gets the view model from the activity scope, builds the
 * adapter with an interaction listener and subscribes to the view model's LiveData. Item clicks
 * and submit clicks go to the host activity, which onAttach requires to implement
 * OnFormFragmentInteractionListener and onDetach releases. The count, progress and failure
 * observers all write the label of the same submit button.
 */
package sk.evlenex.autobazar.fragment

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.Menu
import android.view.MenuItem
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import sk.evlenex.autobazar.App
import sk.evlenex.autobazar.CoreFragment
import sk.evlenex.autobazar.R
import sk.evlenex.autobazar.core.beGone
import sk.evlenex.autobazar.core.beVisible
import sk.evlenex.autobazar.core.beVisibleIf
import sk.evlenex.autobazar.core.setTextViewHTML
import sk.evlenex.autobazar.core.showLongSnack
import sk.evlenex.autobazar.core.util.Resource
import sk.evlenex.autobazar.core.util.formatThousands
import sk.evlenex.autobazar.filter.FormItemsAdapter
import sk.evlenex.autobazar.filter.OnFormFragmentInteractionListener
import sk.evlenex.autobazar.filter.item.MultiSelectFormItem
import sk.evlenex.autobazar.filter.item.ValueIdArrayFormItem
import sk.evlenex.autobazar.filter.item.ValueIdFormItem
import sk.evlenex.autobazar.viewmodel.BaseFormViewModel
import sk.evlenex.autobazar.viewmodel.Injection

import unnamed.Logger

/**
 * Generic over the view model type so a subclass can pass a Class<VM> token, while viewModel
 * itself is held as the base type.
 */
open class FormFragment<VM : BaseFormViewModel> : CoreFragment() {

    override val trackScreen = "filter"

    /**
     * Set in onAttach from the host context and cleared in onDetach, so every use goes through a
     * safe call and is skipped while detached.
     */
    private var listener: OnFormFragmentInteractionListener? = null

    /**
     * Built in init, so reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var formItemAdapter: FormItemsAdapter

    // This field must be set by a fragment subclass BEFORE fragment.init is called
    @JvmField var viewModelClassToken: Class<VM>? = null

    // This field is set in fragment.init()
    // Thats why is it marked as lateinit
    lateinit var viewModel: BaseFormViewModel

    // Must only be called once the fragment's activity and view are available
    fun init() {
        // Needed so this fragment receives onPrepareOptionsMenu and onOptionsItemSelected.
        setHasOptionsMenu(true)

        // The provider is scoped to the activity, so every fragment of that activity asking for
        // the same class gets one shared instance. A null activity only logs an error, and a null
        // token skips the assignment without a log.
        activity?.let {
            viewModelClassToken?.let { viewModelClassToken ->
                val model = ViewModelProviders.of(it,
                        Injection.provideViewModelFactory(App.INSTANCE)).get(viewModelClassToken)

                viewModel = model
            }

        } ?: Logger.tag(TAG).e(this::class.java.simpleName, "Activity was not attached yet")


        formItemAdapter = FormItemsAdapter(setUpListenerInteractionListener())

        requireView().findViewById<RecyclerView>(R.id.filter_recyclerview_items).apply {
            layoutManager = LinearLayoutManager(this@FormFragment.context)
            setHasFixedSize(false)
            itemAnimator = null // No item animations
            // Inside apply the receiver is the RecyclerView, but requireView still resolves to the
            // fragment, so this finds the submit button in the fragment's layout.
            requireView().findViewById<Button>(R.id.filter_button_submit_with_count).setOnClickListener {
                listener?.onSubmitClick()
            }
            adapter = formItemAdapter

            // The flag lives in the view model, which outlives a recreated fragment, so the new
            // adapter starts with the stored value before any data arrives.
            formItemAdapter.checkItemsVisibility = viewModel.checkItemsVisibility
            // Observers are registered only after the adapter is attached, so the first formItems
            // delivery reaches a list that is ready.
            bindViewModel()
        }


    }

    private fun setUpListenerInteractionListener(): FormItemsAdapter.FormInteractionListener {
        return object : FormItemsAdapter.FormInteractionListener {
            override fun expandFilterPerformed(inputElementPosition: Int) {
                // Scrolls one row past the expanded element: expanding at position 4 scrolls
                // toward position 5.
                requireView().findViewById<RecyclerView>(R.id.filter_recyclerview_items).smoothScrollToPosition(inputElementPosition + 1)
                // Once expanded, the form stays expanded on later data changes too.
                viewModel.checkItemsVisibility = false.also { formItemAdapter.checkItemsVisibility = it }
            }

            override fun onValueIdSelectorItemClick(value: ValueIdFormItem) {
                // A null paramValuesId is passed as -1, so the listener always receives a non-null
                // Int.
                listener?.onValueSelectorItemClick(value.value.paramApiKey, value.value.paramValuesId
                        ?: -1, value.viewType, value.title)
            }

            override fun onValueIdArraySelectorItemClick(value: ValueIdArrayFormItem) {
                listener?.onValueSelectorItemClick(value.value.paramApiKey, value.value.paramValuesId
                        ?: -1, value.viewType, value.title)
            }

            override fun onMulticheckItemClick(value: MultiSelectFormItem) {
                // Sends a fresh ArrayList copy of the idArrayHolders keys, together with the item
                // id widened to Long.
                listener?.onMulticheckItemClick(ArrayList(value.idArrayHolders.keys), value.id.toLong(), value.viewType, value.title, value.trackingName)
            }
        }
    }

    private fun bindViewModel() {
        // A null value is ignored, so the adapter keeps its current items.
        viewModel.formItems.observe(viewLifecycleOwner, Observer { value ->
            value?.let {
                formItemAdapter.takeData(it)
            }
        })

        viewModel.adCount.observe(viewLifecycleOwner, Observer { resource ->
            when (resource) {
                is Resource.Success -> {
                    showActualCount(resource.data)
                }

                is Resource.Progress -> {
                    // Progress clears the button label so that only the progress bar shows. The
                    // label returns with the next Success or Failure.
                    requireView().findViewById<ProgressBar>(R.id.filter_button_progressbar).beVisibleIf(resource.loading)
                    requireView().findViewById<Button>(R.id.filter_button_submit_with_count).text = ""
                }

                is Resource.Failure -> requireView().findViewById<Button>(R.id.filter_button_submit_with_count).text = getString(R.string.agent_save)
            }
        })

        //shows /hides progress bar, changes text on button
        viewModel.stateResource.observe(viewLifecycleOwner, Observer { resource ->
            when (resource) {
                is Resource.Progress -> {
                    requireView().findViewById<ProgressBar>(R.id.filter_button_progressbar).beVisibleIf(resource.loading)
                    requireView().findViewById<Button>(R.id.filter_button_submit_with_count).text = ""
                }

                is Resource.Failure -> {
                    // A failed state restores the last successful count, or 0 when adCount does
                    // not hold a Success. For example, if adCount is in Progress, the label shows
                    // 0.
                    val data = (viewModel.adCount.value as? Resource.Success)?.data
                    showActualCount(data ?: 0)
                }
                else -> {}
            }
        })

        //enables or disables button
        viewModel.possibleSubmit.observe(viewLifecycleOwner, Observer { value ->
            requireView().findViewById<Button>(R.id.filter_button_submit_with_count).isEnabled = value ?: false
        })

        viewModel.snackbarMessage.observe(viewLifecycleOwner) {
            // The fragment's view may be null here
            view?.showLongSnack(getString(it))
        }


        viewModel.disclaimerResource.observe(viewLifecycleOwner, Observer { disclaimerResource ->
            disclaimerResource?.let {

                this.requireView().findViewById<TextView>(R.id.form_disclaimer_tw).let {
                    it.beVisible()
                    // Joins the main text and the optional sub text with a single space. A link
                    // tap first notifies the listener, then opens the tapped string as a URI in a
                    // viewing activity.
                    it.setTextViewHTML(getString(disclaimerResource.mainStringId) + (disclaimerResource.subStringId?.let { " " + getString(it) } ?: "")) {
                        listener?.onDisclaimerClick()
                        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(it)))
                    }
                }
            } ?: this.requireView().findViewById<TextView>(R.id.form_disclaimer_tw).beGone()

        })
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Attaching to a host that does not implement the interface fails at once with a
        // RuntimeException.
        if (context is OnFormFragmentInteractionListener) {
            listener = context
        } else {
            throw RuntimeException(context.toString() + " must implement OnFragmentInteractionListener")
        }
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_clear -> {
                // Clearing is left to the view model, and the call still falls through to the
                // superclass.
                viewModel.clearFilter()
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        val clearMenuItem = menu.findItem(R.id.action_clear)
        // The safe call covers a menu that has no clear item.
        clearMenuItem?.isVisible = true
    }

    fun showActualCount(adCount: Int) {
        // A host can supply its own plural resource through submitTextId. Otherwise the default
        // plural resource is used.
        val plurals = listener?.submitTextId ?: R.plurals.filter_set_search_with_count_ads

        // The raw count chooses the plural form, and the formatted string fills the placeholder.
        // For example, 1500 selects the plural form for 1500 and shows formatThousands of 1500.
        requireView().findViewById<Button>(R.id.filter_button_submit_with_count).text = resources.getQuantityString(plurals, adCount, adCount.formatThousands())
    }

    companion object {
        const val ARG_VIEWMODEL_CLASS = "ARG_VIEWMODEL_CLASS"

        /**
         * Used as the log tag when init finds no attached activity.
         */
        const val TAG = "FormFragment"
    }
}
