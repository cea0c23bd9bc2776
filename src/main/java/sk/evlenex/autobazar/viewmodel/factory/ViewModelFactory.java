/*
 * Creates the app's ViewModels for the lifecycle provider. It tests the requested class against a
 * fixed chain of isAssignableFrom checks and builds the first match, pulling every constructor
 * argument from the Injection singleton. Because isAssignableFrom(X) is true when modelClass is X
 * or any supertype of X, the order of the branches matters. For example, requesting
 * ViewModel.class itself matches the first test and returns a SplashViewModel. A class that
 * matches no branch ends in an IllegalArgumentException, and the final cast to T relies on each
 * branch building the class it tested.
 */
package sk.evlenex.autobazar.viewmodel.factory;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import sk.evlenex.autobazar.viewmodel.AdDetailViewModel;
import sk.evlenex.autobazar.viewmodel.AdPreviewsViewModel;
import sk.evlenex.autobazar.viewmodel.AgentAddEditViewModel;
import sk.evlenex.autobazar.viewmodel.AgentAdsViewModel;
import sk.evlenex.autobazar.viewmodel.AgentsViewModel;
import sk.evlenex.autobazar.viewmodel.AssistantViewModel;
import sk.evlenex.autobazar.viewmodel.FavoritesViewModel;
import sk.evlenex.autobazar.viewmodel.FilterFullTextSearchViewModel;
import sk.evlenex.autobazar.viewmodel.FilterViewModel;
import sk.evlenex.autobazar.viewmodel.FrequencyDialogViewModel;
import sk.evlenex.autobazar.viewmodel.GalleryViewModel;
import sk.evlenex.autobazar.viewmodel.Injection;
import sk.evlenex.autobazar.viewmodel.SplashViewModel;
import sk.evlenex.autobazar.viewmodel.WebViewModel;
import sk.evlenex.autobazar.viewmodel.asistent.FFuelViewModel;
import sk.evlenex.autobazar.viewmodel.asistent.FGearboxViewModel;
import sk.evlenex.autobazar.viewmodel.asistent.FInitialViewModel;
import sk.evlenex.autobazar.viewmodel.asistent.FManufacturerModelViewModel;
import sk.evlenex.autobazar.viewmodel.asistent.FPriceViewModel;
import sk.evlenex.autobazar.viewmodel.asistent.FYearsViewModel;

public final class ViewModelFactory implements ViewModelProvider.Factory {

    /**
     * Suppressing the unchecked warning is needed for the generic cast at the end. The cast holds
     * because the created object is an instance of the tested class, which is modelClass or a
     * subclass of it.
     */
    @Override
    @SuppressWarnings("unchecked")
    public <T extends ViewModel> T create(Class<T> modelClass) {
        ViewModel vm;

        // Unlike the other branches, this one receives the app context and the lookup database
        // directly rather than repositories.
        if (modelClass.isAssignableFrom(SplashViewModel.class)) {
            vm = new SplashViewModel(Injection.INSTANCE.provideAppContext(),
                    Injection.INSTANCE.provideLookupTbDatabase());
        } else if (modelClass.isAssignableFrom(AssistantViewModel.class)) {
            // Needs nothing except the search draft.
            vm = new AssistantViewModel(Injection.INSTANCE.provideSearchDraft());
        } else if (modelClass.isAssignableFrom(AdPreviewsViewModel.class)) {
            // The ad list takes six dependencies, including the agent repository and a Firebase
            // instance id, in the order the constructor declares them.
            vm = new AdPreviewsViewModel(
                    Injection.INSTANCE.provideSearchDraft(),
                    Injection.INSTANCE.provideAdPreviewsRepository(),
                    Injection.INSTANCE.provideLookTbRepository(),
                    Injection.INSTANCE.provideFavoriteAdsRepository(),
                    Injection.INSTANCE.provideAgentRepository(),
                    Injection.INSTANCE.provideFirebaseInstanceId());
        } else if (modelClass.isAssignableFrom(FrequencyDialogViewModel.class)) {
            // Needs only lookup tables.
            vm = new FrequencyDialogViewModel(Injection.INSTANCE.provideLookTbRepository());
        } else if (modelClass.isAssignableFrom(AgentsViewModel.class)) {
            vm = new AgentsViewModel(
                    Injection.INSTANCE.provideAgentRepository(),
                    Injection.INSTANCE.provideSearchDraft(),
                    Injection.INSTANCE.provideAdPreviewsRepository());
        } else if (modelClass.isAssignableFrom(AgentAdsViewModel.class)) {
            // Takes provideAdPreviewsReporterRepository rather than provideAdPreviewsRepository,
            // which the other list-based ViewModels use.
            vm = new AgentAdsViewModel(
                    Injection.INSTANCE.provideAdPreviewsReporterRepository(),
                    Injection.INSTANCE.provideLookTbRepository(),
                    Injection.INSTANCE.provideFavoriteAdsRepository());
        } else if (modelClass.isAssignableFrom(FavoritesViewModel.class)) {
            vm = new FavoritesViewModel(
                    Injection.INSTANCE.provideFavoriteAdsRepository(),
                    Injection.INSTANCE.provideSearchDraft(),
                    Injection.INSTANCE.provideAdPreviewsRepository());
        } else if (modelClass.isAssignableFrom(AdDetailViewModel.class)) {
            vm = new AdDetailViewModel(
                    Injection.INSTANCE.provideAdDetailRepository(),
                    Injection.INSTANCE.provideLookTbRepository(),
                    Injection.INSTANCE.provideFavoriteAdsRepository(),
                    Injection.INSTANCE.provideAdPreviewsRepository(),
                    Injection.INSTANCE.provideSearchRepository());
        } else if (modelClass.isAssignableFrom(GalleryViewModel.class)) {
            // Has no dependencies.
            vm = new GalleryViewModel();
        } else if (modelClass.isAssignableFrom(FilterViewModel.class)) {
            // The full filter screen gets the draft, lookup tables, the top manufacturer and body
            // type repositories, ad counts, the filter form repository and search.
            vm = new FilterViewModel(
                    Injection.INSTANCE.provideSearchDraft(),
                    Injection.INSTANCE.provideLookTbRepository(),
                    Injection.INSTANCE.provideTopManufactRepository(),
                    Injection.INSTANCE.provideTopBodyTypesRepository(),
                    Injection.INSTANCE.provideAdCountRepository(),
                    Injection.INSTANCE.provideFilterFormRepository(),
                    Injection.INSTANCE.provideSearchRepository());
        } else if (modelClass.isAssignableFrom(AgentAddEditViewModel.class)) {
            // Uses provideAgentSearchDraft and the agent form repository instead of the search
            // draft and filter form, so agent editing works on its own draft.
            vm = new AgentAddEditViewModel(
                    Injection.INSTANCE.provideAgentSearchDraft(),
                    Injection.INSTANCE.provideLookTbRepository(),
                    Injection.INSTANCE.provideTopManufactRepository(),
                    Injection.INSTANCE.provideTopBodyTypesRepository(),
                    Injection.INSTANCE.provideAdCountRepository(),
                    Injection.INSTANCE.provideAgentFormRepository(),
                    Injection.INSTANCE.provideAgentRepository(),
                    Injection.INSTANCE.provideSearchRepository());
        } else if (modelClass.isAssignableFrom(FManufacturerModelViewModel.class)) {
            // Needs the top manufacturer repository in addition to the usual assistant
            // dependencies.
            vm = new FManufacturerModelViewModel(
                    Injection.INSTANCE.provideAdCountRepository(),
                    Injection.INSTANCE.provideLookTbRepository(),
                    Injection.INSTANCE.provideTopManufactRepository(),
                    Injection.INSTANCE.provideSearchDraft(),
                    Injection.INSTANCE.provideSearchRepository());
        } else if (modelClass.isAssignableFrom(FInitialViewModel.class)) {
            // FInitialViewModel, FGearboxViewModel and FFuelViewModel receive the draft before the
            // lookup repository. FPriceViewModel and FYearsViewModel below take the lookup
            // repository first, matching the constructors shown for them.
            vm = new FInitialViewModel(
                    Injection.INSTANCE.provideAdCountRepository(),
                    Injection.INSTANCE.provideSearchDraft(),
                    Injection.INSTANCE.provideLookTbRepository(),
                    Injection.INSTANCE.provideSearchRepository());
        } else if (modelClass.isAssignableFrom(FGearboxViewModel.class)) {
            vm = new FGearboxViewModel(
                    Injection.INSTANCE.provideAdCountRepository(),
                    Injection.INSTANCE.provideSearchDraft(),
                    Injection.INSTANCE.provideLookTbRepository(),
                    Injection.INSTANCE.provideSearchRepository());
        } else if (modelClass.isAssignableFrom(FFuelViewModel.class)) {
            vm = new FFuelViewModel(
                    Injection.INSTANCE.provideAdCountRepository(),
                    Injection.INSTANCE.provideSearchDraft(),
                    Injection.INSTANCE.provideLookTbRepository(),
                    Injection.INSTANCE.provideSearchRepository());
        } else if (modelClass.isAssignableFrom(FPriceViewModel.class)) {
            // The argument order matches FPriceViewModel's constructor: ad counts, lookup tables,
            // draft, search.
            vm = new FPriceViewModel(
                    Injection.INSTANCE.provideAdCountRepository(),
                    Injection.INSTANCE.provideLookTbRepository(),
                    Injection.INSTANCE.provideSearchDraft(),
                    Injection.INSTANCE.provideSearchRepository());
        } else if (modelClass.isAssignableFrom(FYearsViewModel.class)) {
            // FYearsViewModel takes the same four dependencies in the same order as
            // FPriceViewModel.
            vm = new FYearsViewModel(
                    Injection.INSTANCE.provideAdCountRepository(),
                    Injection.INSTANCE.provideLookTbRepository(),
                    Injection.INSTANCE.provideSearchDraft(),
                    Injection.INSTANCE.provideSearchRepository());
        } else if (modelClass.isAssignableFrom(WebViewModel.class)) {
            // Needs only the static pages repository.
            vm = new WebViewModel(Injection.INSTANCE.provideStaticPagesRepository());
        } else if (modelClass.isAssignableFrom(FilterFullTextSearchViewModel.class)) {
            vm = new FilterFullTextSearchViewModel(
                    Injection.INSTANCE.provideSearchDraft(),
                    Injection.INSTANCE.provideLookTbRepository(),
                    Injection.INSTANCE.provideSearchRepository());
        } else {
            // The message does not include the requested class name, so the caller's stack trace
            // is the only clue to which class was missing.
            throw new IllegalArgumentException("Unknown ViewModel class");
        }

        // Only reached after one of the branches has assigned vm.
        return (T) vm;
    }
}
