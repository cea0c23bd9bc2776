/*
 * Splits the full-text search view model into two parts. Input holds the calls a view makes: query
 * changes, the form view type, and suggestion clicks. Output holds the observable data the view
 * watches: suggestions, last searches and a draft to save.
 */
package sk.evlenex.autobazar.viewmodel;

import androidx.lifecycle.LiveData;

import java.util.List;

import sk.evlenex.autobazar.model.drafts.BaseSearchDraft;

import unnamed.ItemClickHost;
import androidx.lifecycle.MutableLiveData;
import unnamed.SuggestionItem;

/**
 * Filter view model interface for full text search
 */
public interface FilterFullTextSearchViewModelInterface {
    Input getInput();

    Output getOutput();

    interface Input extends ItemClickHost.ItemClickListener {
        void searchChanged(final String newSearchQuery);

        void provideFormViewType(final FormViewType formViewType);

        @Override
        void onItemClick(final SuggestionItem item);
    }

    interface Output {
        LiveData<List<SuggestionItem>> getSuggestionItems();

        MutableLiveData<BaseSearchDraft> getSaveSearchDraft();

        LiveData<List<SuggestionItem>> getLastSearches();
    }
}
