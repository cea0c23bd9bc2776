/*
 * Shows a checklist of values for one form or filter section and keeps it in sync with a view
 * model shared across the host activity. Each checkbox toggle is forwarded to the view model.
 * Submit sends the adapter's current items with a config built from this fragment's arguments,
 * then notifies the host. The submit button label follows the view model's ad-count stream. `init`
 * reads views through `getView()`, so it must run only after the view exists. The host activity
 * must implement `SelectorFragmentInteractionListener`, or attaching fails.
 */
package sk.evlenex.autobazar.fragment;

import android.content.Context;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import sk.evlenex.autobazar.App;
import sk.evlenex.autobazar.R;
import sk.evlenex.autobazar.core.ViewExtensionsKt;
import sk.evlenex.autobazar.core.util.IntExtensionsKt;
import sk.evlenex.autobazar.core.util.Resource;
import sk.evlenex.autobazar.filter.MulticheckListAdapter;
import sk.evlenex.autobazar.filter.MultiselectConfig;
import sk.evlenex.autobazar.filter.SelectorFragmentInteractionListener;
import sk.evlenex.autobazar.viewmodel.BaseFormViewModel;
import sk.evlenex.autobazar.viewmodel.FormViewType;
import sk.evlenex.autobazar.viewmodel.Injection;

import unnamed.Logger;
import androidx.lifecycle.Observer;

public class MultipleValueSelectorFragment<VM extends BaseFormViewModel> extends SelectorFragment<VM>
        implements MulticheckListAdapter.MulticheckInteractionListener {

    public static final String ARG_FORM_TYPE = "ARG_FORM_TYPE";
    public static final String TAG = "MultipleValueSelectorFragment";

    private VM viewModel;

    private MulticheckListAdapter listAdapter;

    public FormViewType formViewType;

    /**
     * Stays -1 when no parent id argument is supplied.
     */
    public long parentItemId = -1L;

    /**
     * Replaced as a whole by the injected argument list, not appended to.
     */
    public ArrayList<String> paramApiKeys = new ArrayList<>();

    public String sectionTitle = "";

    public String trackingName = "";

    private SelectorFragmentInteractionListener listener;

    @Override
    public String getTrackScreen() {
        // An empty tracking name yields null rather than an empty string.
        return trackingName.length() > 0 ? trackingName : null;
    }

    /**
     * Overwritten in `init` from `formViewType`, `parentItemId` and `paramApiKeys`, so a value set
     * through the setter before `init` does not survive it.
     */
    public MultiselectConfig multiselectConfig;

    public final FormViewType getFormViewType() {
        return formViewType;
    }

    public final void setFormViewType(FormViewType formViewType) {
        this.formViewType = formViewType;
    }

    public final MultiselectConfig getMultiselectConfig() {
        return multiselectConfig;
    }

    public final void setMultiselectConfig(MultiselectConfig multiselectConfig) {
        this.multiselectConfig = multiselectConfig;
    }

    /**
     * Wires the view, view model and observers; it depends on `getView()`, so it runs after view
     * creation and again for each recreated view.
     */
    public void init() {
        setHasOptionsMenu(true);
        // `setUpTitle` saves the current activity title first, so `SelectorFragment.onDetach` can
        // put it back.
        setUpTitle(sectionTitle);

        FragmentActivity activity = getActivity();
        if (activity != null && viewModelClassToken != null) {
            // Scoping the provider to the activity returns the same instance to every fragment of
            // that activity that asks for the same class, so selections land in shared state.
            viewModel = ViewModelProviders
                    .of(activity, Injection.INSTANCE.provideViewModelFactory(App.Companion.getINSTANCE()))
                    .get(viewModelClassToken);
        } else {
            Logger.forTag(TAG).error(getClass().getSimpleName(), "Activity was not attached yet");
        }

        viewModel.initMulticheckDraft();
        listAdapter = new MulticheckListAdapter(this);
        RecyclerView rvList = (RecyclerView) getView().findViewById(R.id.filter_multiple_selector_recycler_view);
        rvList.setLayoutManager(new LinearLayoutManager(getContext()));
        rvList.setAdapter(listAdapter);
        // The items observer calls `listAdapter.takeData`, so the adapter must be created and
        // attached before observing.
        bindViewModel();
        // Built here rather than at construction because the argument fields are only filled
        // during `onCreate`.
        multiselectConfig = new MultiselectConfig(formViewType, parentItemId, paramApiKeys);
        ((Button) getView().findViewById(R.id.filter_multiple_selector_button_submit))
                .setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends the adapter's current item list, including the user's toggles, together
                // with the config that `init` built unless the setter replaced it later.
                viewModel.submitMulticheck(listAdapter.getItems(), getMultiselectConfig());
                if (listener != null) {
                    listener.onValuesSelected();
                }
            }
        });
        // Success writes the count into the button label. Progress shows or hides the progress bar
        // and blanks the label. Failure restores the plain submit text.
        viewModel.getAdCount().observe(getViewLifecycleOwner(), new Observer<Resource<Integer>>() {
            @Override
            public void onChanged(Resource<Integer> resource) {
                if (resource instanceof Resource.Success) {
                    // The payload is read through `Number` and narrowed to an int for the plural
                    // lookup.
                    showActualCount(((Number) ((Resource.Success) resource).getData()).intValue());
                } else if (resource instanceof Resource.Progress) {
                    ProgressBar progressBar = (ProgressBar) getView().findViewById(R.id.filter_button_progressbar);
                    ViewExtensionsKt.beVisibleIf(progressBar, ((Resource.Progress) resource).getLoading());
                    Button btnSubmit = (Button) getView().findViewById(R.id.filter_multiple_selector_button_submit);
                    btnSubmit.setText("");
                } else if (resource instanceof Resource.Failure) {
                    Button btnSubmit = (Button) getView().findViewById(R.id.filter_multiple_selector_button_submit);
                    btnSubmit.setText(getString(R.string.submit));
                }
            }
        });
        // Called after the count observer is attached, so count updates that follow the new config
        // are already observed.
        viewModel.setMultiselectConfig(multiselectConfig);
        // The enabled state is driven only when the host asks for it; otherwise the button keeps
        // its default enabled state.
        if (listener != null && listener.shouldControlSubmitButton()) {
            viewModel.getPossibleSubmit().observe(getViewLifecycleOwner(), new Observer<Boolean>() {
                @Override
                public void onChanged(Boolean possible) {
                    Button btnSubmit = (Button) getView().findViewById(R.id.filter_multiple_selector_button_submit);
                    // A null value disables the button, the same as false.
                    btnSubmit.setEnabled(possible != null ? possible : false);
                }
            });
        }
    }

    private void bindViewModel() {
        viewModel.getMulticheckItems().observe(getViewLifecycleOwner(), new Observer<ArrayList<MulticheckListAdapter.MulticheckItem>>() {
            @Override
            public void onChanged(ArrayList<MulticheckListAdapter.MulticheckItem> items) {
                if (items != null) {
                    listAdapter.takeData(items);
                }
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails fast at attach time when the host does not implement the listener, instead of
        // failing later on submit.
        if (context instanceof SelectorFragmentInteractionListener)
            listener = (SelectorFragmentInteractionListener) context;
        else
            throw new RuntimeException(context + " must implement OnFragmentInteractionListener");
    }

    private void showActualCount(int adCount) {
        Button btnSubmit = (Button) getView().findViewById(R.id.filter_multiple_selector_button_submit);
        // The plural form is chosen from the raw count, while the displayed number is the
        // thousands-formatted string.
        btnSubmit.setText(getResources().getQuantityString(R.plurals.submit_with_count, adCount,
                IntExtensionsKt.formatThousands(adCount)));
    }

    @Override
    public void onDetach() {
        // Runs before `super.onDetach`, which restores the activity title. The listener is cleared
        // afterwards, so later clicks cannot reach a detached host.
        viewModel.updateSearchCount();
        super.onDetach();
        listener = null;
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        MenuItem item = menu.findItem(R.id.action_clear);
        // The menu may not contain the clear action, so it is hidden only when found.
        if (item != null) {
            item.setVisible(false);
        }
    }

    @Override
    public void onChangedItem(MulticheckListAdapter.MulticheckItem item, boolean selected) {
        // Each toggle goes straight to the view model, which holds the selection state.
        viewModel.multicheckItemChanged(item, selected);
    }
}
