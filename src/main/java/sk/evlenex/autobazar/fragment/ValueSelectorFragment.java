/*
 * Lets the user choose a value for one form item, using a view model shared with the host
 * activity. init() gets the view model, starts the check-box draft, binds the RecyclerView to the
 * view model's list items and wires the submit button. The button's label follows the ad count,
 * and its enabled state can follow getPossibleSubmit. init() then hands the view model a
 * SubscreenConfig built from the form type, param id and API key. Row taps go to the view model.
 * The host activity is held as listener from onAttach to onDetach and is told when values are
 * chosen.
 */
package sk.evlenex.autobazar.fragment;

import android.content.Context;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;

import sk.evlenex.autobazar.App;
import sk.evlenex.autobazar.R;
import sk.evlenex.autobazar.activity.BaseFormActivity;
import sk.evlenex.autobazar.core.util.GAScreens;
import sk.evlenex.autobazar.core.util.IntExtensionsKt;
import sk.evlenex.autobazar.core.util.Resource;
import sk.evlenex.autobazar.filter.SelectorFragmentInteractionListener;
import sk.evlenex.autobazar.filter.SubscreenConfig;
import sk.evlenex.autobazar.filter.ValueSelectorListAdapter;
import sk.evlenex.autobazar.model.IdArrayParamHolder;
import sk.evlenex.autobazar.model.IdParamHolder;
import sk.evlenex.autobazar.model.ParamDataHolder;
import sk.evlenex.autobazar.viewmodel.BaseFormViewModel;
import sk.evlenex.autobazar.viewmodel.FormViewType;
import sk.evlenex.autobazar.viewmodel.Injection;

import unnamed.Logger;

/**
 * Picks the value of one form item: a manufacturer, model, body type or location. A tapped row is
 * written into the search draft at once and the host returns to the form. Manufacturer and model
 * rows are check boxes instead; they change a copy of the draft, which submit writes back.
 */
public class ValueSelectorFragment<VM extends BaseFormViewModel> extends SelectorFragment<VM>
        implements ValueSelectorListAdapter.ValueSelectorItemInteractionListener {

    public static final String TAG = "ValueSelectorFragment";

    /**
     * Draft key read by the full-text search screen.
     */
    public static final String TEMP_SEARCH_DRAFT_KEY = "TempSearchDraft";

    /**
     * Taken from the activity's ViewModelProviders scope, so the form screen and this selector
     * share one instance and its draft.
     */
    private VM viewModel;

    private ValueSelectorListAdapter listAdapter;

    /**
     * The host activity, set in onAttach and cleared in onDetach, which is why every callback
     * checks it for null.
     */
    private SelectorFragmentInteractionListener listener;

    /**
     * These public fields are filled from the fragment arguments by ValueSelectorFragment_ before
     * onCreate. A field keeps its default when its key is absent, so paramId stays -1 and
     * formViewType stays null.
     */
    public String sectionTitle = "";

    public String paramApiKey = "";

    public long paramId = -1L;

    /**
     * Decides the tracked screen, whether the submit button shows and what the SubscreenConfig
     * carries.
     */
    public FormViewType formViewType;

    @Override
    public String getTrackScreen() {
        // Only the manufacturer and model lists are tracked; every other type returns null.
        if (formViewType == FormViewType.MANUFACTURER) {
            return GAScreens.GAFilter.brand;
        } else if (formViewType == FormViewType.MODEL) {
            return GAScreens.GAFilter.model;
        }
        return null;
    }

    /**
     * Looks views up through getView(), so it must run only once the content view exists.
     */
    public void init() {
        // Needed so that onPrepareOptionsMenu is called and can hide the clear action.
        setHasOptionsMenu(true);
        setUpTitle(sectionTitle);

        FragmentActivity activity = getActivity();
        // The view model comes from the app-wide factory and is scoped to the activity, so a later
        // init() in the same activity gets the same instance.
        if (activity != null && viewModelClassToken != null) {
            viewModel = ViewModelProviders
                    .of(activity, Injection.INSTANCE.provideViewModelFactory(App.Companion.getINSTANCE()))
                    .get(viewModelClassToken);
        } else {
            Logger.forTag(TAG).error(getClass().getSimpleName(), "Activity was not attached yet");
        }

        // Check boxes start from the current draft.
        viewModel.initMulticheckDraft();
        // The adapter calls back into this fragment through the
        // ValueSelectorItemInteractionListener methods below.
        listAdapter = new ValueSelectorListAdapter(this);
        RecyclerView rvList = (RecyclerView) getView().findViewById(R.id.value_selector_recyclerview_all_values);
        rvList.setLayoutManager(new LinearLayoutManager(getContext()));
        rvList.setAdapter(listAdapter);

        // Observed with the view lifecycle, so the observer goes away with the view. A null list
        // is ignored and the last list stays shown.
        viewModel.getListItems().observe(getViewLifecycleOwner(), new Observer<ArrayList<ValueSelectorListAdapter.BaseValueSelectorItem>>() {
            @Override
            public void onChanged(ArrayList<ValueSelectorListAdapter.BaseValueSelectorItem> items) {
                if (items != null) {
                    listAdapter.takeData(items);
                }
            }
        });

        // Only the category lists have check boxes, so only they show the submit button.
        Button btnSubmit = (Button) getView().findViewById(R.id.value_selector_button_submit);
        boolean checkedList = formViewType == FormViewType.MANUFACTURER || formViewType == FormViewType.MODEL;
        btnSubmit.setVisibility(checkedList ? View.VISIBLE : View.GONE);
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The checked copy is written back into the draft before the host is told the
                // selection is done.
                viewModel.submitCategoryCheckedItems();
                if (listener != null) {
                    listener.onValuesSelected();
                }
            }
        });
        // The submit label follows the count of matching ads. A Success puts the count grouped by
        // thousands, e.g. 1234 as "1 234", into the plural text chosen for that count. A Failure
        // falls back to the plain label. Any other state leaves the text as it is.
        viewModel.getAdCount().observe(getViewLifecycleOwner(), new Observer<Resource<Integer>>() {
            @Override
            public void onChanged(Resource<Integer> resource) {
                Button btnSubmit = (Button) getView().findViewById(R.id.value_selector_button_submit);
                if (resource instanceof Resource.Success) {
                    // The raw Resource.Success gives its data untyped, so it is cast through
                    // Number to get an int.
                    int adCount = ((Number) ((Resource.Success) resource).getData()).intValue();
                    btnSubmit.setText(getResources().getQuantityString(R.plurals.submit_with_count, adCount,
                            IntExtensionsKt.formatThousands(adCount)));
                } else if (resource instanceof Resource.Failure) {
                    btnSubmit.setText(getString(R.string.submit));
                }
            }
        });
        // The enabled state is bound only when the host asks to control it; otherwise the layout's
        // setting is left alone.
        if (listener != null && listener.shouldControlSubmitButton()) {
            viewModel.getPossibleSubmit().observe(getViewLifecycleOwner(), new Observer<Boolean>() {
                @Override
                public void onChanged(Boolean possible) {
                    Button btnSubmit = (Button) getView().findViewById(R.id.value_selector_button_submit);
                    // A null value disables the button.
                    btnSubmit.setEnabled(possible != null ? possible : false);
                }
            });
        }

        // The API key is wrapped in a one-element mutable list.
        viewModel.setSubscreenConfig(new SubscreenConfig(formViewType, paramId,
                new ArrayList<>(Collections.singletonList(paramApiKey))));
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that is not a SelectorFragmentInteractionListener makes attaching fail at once
        // with a RuntimeException.
        if (context instanceof SelectorFragmentInteractionListener)
            listener = (SelectorFragmentInteractionListener) context;
        else
            throw new RuntimeException(context + " must implement OnFragmentInteractionListener");
    }

    @Override
    public void onDetach() {
        // The count shown on the form is the one of the main draft again.
        if (viewModel != null) {
            viewModel.updateSearchCount();
        }
        super.onDetach();
        // Cleared after super.onDetach, so later callbacks skip the host.
        listener = null;
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Hides the clear action in the host's menu; a menu without that item is left as it is.
        MenuItem item = menu.findItem(R.id.action_clear);
        if (item != null) {
            item.setVisible(false);
        }
    }

    /**
     * Single-choice rows write the value straight into the draft through onParamChanged, and then
     * the host closes the selector.
     */
    private void onValueSelected(ParamDataHolder<?> param) {
        viewModel.onParamChanged(param);
        if (listener != null) {
            listener.onValuesSelected();
        }
    }

    @Override
    public void onListItemClick(IdArrayParamHolder param, String label) {
        onValueSelected(param);
    }

    @Override
    public void onListItemClick(IdParamHolder param, String label) {
        onValueSelected(param);
    }

    @Override
    public void onMosaicItemClick(IdArrayParamHolder param, String label) {
        onValueSelected(param);
    }

    @Override
    public void onCheckedItemClick(IdArrayParamHolder param, boolean isChecked, String label) {
        // Only records the toggle. The host is not told, so the list stays open until submit.
        viewModel.checkedItemChanged(param, isChecked);
    }

    /**
     * The full-text search reads the draft from TempSearchDraft, so the current draft is saved
     * there first. That screen closes itself and this one when a suggestion is picked.
     */
    @Override
    public void onSearchItemClick() {
        viewModel.saveSearchDraft(TEMP_SEARCH_DRAFT_KEY);
        ((BaseFormActivity<?>) requireActivity()).addFragment(
                FilterFullTextSearchFragment_.builder().formViewType(formViewType).build(), true);
    }
}
