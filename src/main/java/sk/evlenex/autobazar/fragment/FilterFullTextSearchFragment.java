/*
 * Runs a full-text search screen for picking a manufacturer or a model in the filter. init is the
 * entry point and must run after the view exists, because every lookup goes through getView(). It
 * sets the hint from formViewType, focuses the field, opens the keyboard, gets the shared and the
 * screen-scoped view models, and builds two adapters over the same view model input. Each
 * keystroke goes through the text watcher into the view model input. The view model's output lists
 * fill the two RecyclerViews, and a saved search draft is handed to the host and ends the screen.
 */
package sk.evlenex.autobazar.fragment;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import sk.evlenex.autobazar.App;
import sk.evlenex.autobazar.CoreFragment;
import sk.evlenex.autobazar.R;
import sk.evlenex.autobazar.filter.SelectorFragmentInteractionListener;
import sk.evlenex.autobazar.model.drafts.BaseSearchDraft;
import sk.evlenex.autobazar.util.ExtensionsKt;
import sk.evlenex.autobazar.viewmodel.FilterFullTextSearchViewModel;
import sk.evlenex.autobazar.viewmodel.FilterViewModel;
import sk.evlenex.autobazar.viewmodel.FormViewType;
import sk.evlenex.autobazar.viewmodel.Injection;
import sk.evlenex.autobazar.viewmodel.factory.ViewModelFactory;

import unnamed.SearchAdapter;
import unnamed.SuggestionItem;
import androidx.lifecycle.Observer;

public class FilterFullTextSearchFragment extends CoreFragment {

    /**
     * Filled from the fragment arguments by FilterFullTextSearchFragment_ before init runs.
     * MANUFACTURER selects the brand hint, and any other value, null included, selects the model
     * hint.
     */
    public FormViewType formViewType;

    /**
     * Scoped to the activity, so fragments of the same activity receive the same instance. It
     * stays null if init runs while no activity is attached.
     */
    public FilterViewModel filterViewModel;
    public FilterFullTextSearchViewModel viewModel;
    private ViewModelFactory viewModelFactory;

    /**
     * Set in onAttach and cleared in onDetach, so it is non-null only while the fragment is
     * attached.
     */
    private SelectorFragmentInteractionListener listener;
    /**
     * Both adapters are built on the same view model input, so a tap in either list reaches the
     * same handler.
     */
    private SearchAdapter suggestionAdapter;
    private SearchAdapter lastSearchAdapter;

    /**
     * Hides the clear action only when the menu holds it. Menus without that item are left as they
     * are.
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        MenuItem item = menu.findItem(R.id.action_clear);
        if (item != null) {
            item.setVisible(false);
        }
    }

    public final void init() {
        // getView() is non-null only between view creation and destruction, so init must run
        // within that window.
        TextView filter_search_field_anchor = (TextView) getView().findViewById(R.id.filter_search_field_anchor);
        filter_search_field_anchor.setHint(formViewType == FormViewType.MANUFACTURER ? getString(R.string.filter_find_in_brand) : getString(R.string.filter_find_in_model));
        EditText filter_fulltext_search_et = (EditText) getView().findViewById(R.id.filter_fulltext_search_et);
        filter_fulltext_search_et.requestFocus();
        ExtensionsKt.showKeyboard(filter_fulltext_search_et);
        // Without this call the fragment's menu callbacks, including onPrepareOptionsMenu, are not
        // invoked.
        setHasOptionsMenu(true);

        viewModelFactory = Injection.INSTANCE.provideViewModelFactory(App.Companion.getINSTANCE());
        FragmentActivity activity = getActivity();
        if (activity != null) {
            filterViewModel = ViewModelProviders.of(activity, Injection.INSTANCE.provideViewModelFactory(App.Companion.getINSTANCE())).get(FilterViewModel.class);
        }

        // Scoped to this fragment rather than the activity, so each search screen gets its own
        // search state.
        viewModel = ViewModelProviders.of(this, viewModelFactory).get(FilterFullTextSearchViewModel.class);
        suggestionAdapter = new SearchAdapter(viewModel.getInput());
        lastSearchAdapter = new SearchAdapter(viewModel.getInput());

        // The form type reaches the input before the UI and observers are wired.
        viewModel.getInput().provideFormViewType(formViewType);
        initUi();
        initViewModel();
    }

    /**
     * Wires the text watcher and gives each list its own vertical LinearLayoutManager. A
     * RecyclerView without a layout manager shows nothing.
     */
    private void initUi() {
        ((EditText) getView().findViewById(R.id.filter_fulltext_search_et)).addTextChangedListener(textWatcher);

        RecyclerView filter_fulltext_suggest_rv = (RecyclerView) getView().findViewById(R.id.filter_fulltext_suggest_rv);
        filter_fulltext_suggest_rv.setAdapter(suggestionAdapter);
        filter_fulltext_suggest_rv.setLayoutManager(new LinearLayoutManager(getContext()));

        RecyclerView filter_fulltext_last_search_rv = (RecyclerView) getView().findViewById(R.id.filter_fulltext_last_search_rv);
        filter_fulltext_last_search_rv.setAdapter(lastSearchAdapter);
        filter_fulltext_last_search_rv.setLayoutManager(new LinearLayoutManager(getContext()));
    }

    /**
     * Observers are bound to the view lifecycle owner, so LiveData stops calling them once the
     * view is destroyed. Otherwise their getView() lookups would run against a missing view.
     */
    private void initViewModel() {
        viewModel.getOutput().getSuggestionItems().observe(getViewLifecycleOwner(), new Observer<List<SuggestionItem>>() {
            @Override
            public void onChanged(List<SuggestionItem> searchItems) {
                // The heading is gone when the list is null or empty. For example, an empty result
                // hides it, and submitList then clears the rows.
                ExtensionsKt.isGone((TextView) getView().findViewById(R.id.filter_fulltext_suggest_tv), searchItems == null || searchItems.isEmpty());
                suggestionAdapter.submitList(searchItems);
            }
        });
        viewModel.getOutput().getLastSearches().observe(getViewLifecycleOwner(), new Observer<List<SuggestionItem>>() {
            @Override
            public void onChanged(List<SuggestionItem> searchItems) {
                ExtensionsKt.isGone((TextView) getView().findViewById(R.id.filter_fulltext_last_search_tv), searchItems == null || searchItems.isEmpty());
                lastSearchAdapter.submitList(searchItems);
            }
        });
        viewModel.getOutput().getSaveSearchDraft().observe(getViewLifecycleOwner(), new Observer<BaseSearchDraft>() {
            @Override
            public void onChanged(BaseSearchDraft baseSearchDraft) {
                // A null draft is not forwarded to the host, but the back stack is still popped.
                if (baseSearchDraft != null && listener != null) {
                    listener.copySearchDraft(baseSearchDraft);
                }
                // Leave both this screen and the one beneath it
                FragmentManager fm = getFragmentManager();
                if (fm != null) {
                    fm.popBackStack();
                    fm.popBackStack();
                }
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement the listener, otherwise attaching fails at once rather
        // than when a draft is saved.
        if (context instanceof SelectorFragmentInteractionListener) {
            listener = (SelectorFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // After detach the draft observer skips the copy because the listener is null.
        listener = null;
    }

    public final FilterViewModel getFilterViewModel() {
        return filterViewModel;
    }

    public final void setFilterViewModel(FilterViewModel filterViewModel) {
        this.filterViewModel = filterViewModel;
    }

    public final FormViewType getFormViewType() {
        return formViewType;
    }

    public final void setFormViewType(FormViewType formViewType) {
        this.formViewType = formViewType;
    }

    public final FilterFullTextSearchViewModel getViewModel() {
        return viewModel;
    }

    public final void setViewModel(FilterFullTextSearchViewModel viewModel) {
        this.viewModel = viewModel;
    }

    /**
     * Only onTextChanged acts. The other two callbacks are required by the interface and do
     * nothing.
     */
    private final TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Every edit, deletions included, sends the whole current text, not just the changed
            // part.
            viewModel.getInput().searchChanged(s.toString());
            // The anchor is visible only while the field is empty. Typing "a" hides it, and
            // deleting back to "" shows it again.
            ExtensionsKt.isVisible((TextView) getView().findViewById(R.id.filter_search_field_anchor), s.length() == 0);
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

}
