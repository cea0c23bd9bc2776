/*
 * Service locator that builds Realm handles, repositories and search drafts on demand, taking the
 * application context from App. Repositories and drafts are new objects on each call, never
 * cached, so two calls return two distinct instances. Composite providers call the simpler ones.
 * For example, provideSearchDraft creates a lookup table repository and a search repository, and
 * that search repository opens the search Realm and builds a second lookup table repository of its
 * own.
 */
package sk.evlenex.autobazar.viewmodel;

import android.content.Context;

import com.google.firebase.iid.FirebaseInstanceId;

import io.realm.Realm;

import sk.evlenex.autobazar.App;
import sk.evlenex.autobazar.db.realm.RealmFavoriteAdsDb;
import sk.evlenex.autobazar.db.realm.RealmLastVisitedDb;
import sk.evlenex.autobazar.db.realm.RealmSearchDb;
import sk.evlenex.autobazar.model.drafts.AgentSearchDraft;
import sk.evlenex.autobazar.model.drafts.SearchDraft;
import sk.evlenex.autobazar.repository.AdCountRepository;
import sk.evlenex.autobazar.repository.AdDetailRepository;
import sk.evlenex.autobazar.repository.AdPreviewsAgentRepository;
import sk.evlenex.autobazar.repository.AdPreviewsRepository;
import sk.evlenex.autobazar.repository.AgentFormRepository;
import sk.evlenex.autobazar.repository.AgentRepository;
import sk.evlenex.autobazar.repository.FavoriteAdsRepository;
import sk.evlenex.autobazar.repository.FilterFormRepository;
import sk.evlenex.autobazar.repository.LookupTablesRepository;
import sk.evlenex.autobazar.repository.SearchRepository;
import sk.evlenex.autobazar.repository.StaticPagesRepository;
import sk.evlenex.autobazar.repository.TopBodyTypesRepository;
import sk.evlenex.autobazar.repository.TopManufacturerRepository;
import sk.evlenex.autobazar.viewmodel.factory.ViewModelFactory;

public final class Injection {
    /**
     * The single shared instance; the private constructor prevents any others.
     */
    public static final Injection INSTANCE = new Injection();

    private Injection() {
    }

    public final Realm provideLookupTbDatabase() {
        // Realm.getDefaultInstance gives an instance bound to the calling thread, so the
        // repository built from it must be used on that same thread.
        Realm defaultInstance = Realm.getDefaultInstance();
        return defaultInstance;
    }

    public final Realm provideFavoriteAdsDatabase() {
        return RealmFavoriteAdsDb.Companion.getInstance();
    }

    public final Realm provideLastVisitedDatabase() {
        return RealmLastVisitedDb.Companion.getInstance();
    }

    public final AdDetailRepository provideAdDetailRepository() {
        return new AdDetailRepository(App.Companion.getINSTANCE(), this.provideLastVisitedDatabase());
    }

    public final FavoriteAdsRepository provideFavoriteAdsRepository() {
        return new FavoriteAdsRepository(App.Companion.getINSTANCE(), this.provideFavoriteAdsDatabase());
    }

    public final StaticPagesRepository provideStaticPagesRepository() {
        return new StaticPagesRepository(App.Companion.getINSTANCE());
    }

    public final Realm provideSearchDatabase() {
        // Search drafts live in their own Realm file, separate from the default Realm that backs
        // the lookup tables.
        Realm searchDatabase = RealmSearchDb.Companion.getInstance("search_table.realm");
        return searchDatabase;
    }

    public final LookupTablesRepository provideLookTbRepository() {
        return new LookupTablesRepository(this.provideLookupTbDatabase());
    }

    public final AdPreviewsRepository provideAdPreviewsRepository() {
        return new AdPreviewsRepository(App.Companion.getINSTANCE());
    }

    public final AdPreviewsAgentRepository provideAdPreviewsReporterRepository() {
        return new AdPreviewsAgentRepository(App.Companion.getINSTANCE());
    }

    public final AgentRepository provideAgentRepository() {
        Context context = App.Companion.getINSTANCE();
        // AgentRepository receives the Firebase instance id object along with the app context.
        FirebaseInstanceId instanceId = this.provideFirebaseInstanceId();
        return new AgentRepository(context, instanceId);
    }

    public final FirebaseInstanceId provideFirebaseInstanceId() {
        FirebaseInstanceId instanceId = FirebaseInstanceId.getInstance();
        return instanceId;
    }

    public final AdCountRepository provideAdCountRepository() {
        return new AdCountRepository(App.Companion.getINSTANCE());
    }

    public final SearchDraft provideSearchDraft() {
        // Each draft gets its own repository objects, so drafts never share repositories with each
        // other or with objects built by other providers.
        return new SearchDraft(this.provideLookTbRepository(), this.provideSearchRepository());
    }

    public final AgentSearchDraft provideAgentSearchDraft() {
        return new AgentSearchDraft(this.provideLookTbRepository(), this.provideSearchRepository());
    }

    public final FilterFormRepository provideFilterFormRepository() {
        return new FilterFormRepository(this.provideLookTbRepository());
    }

    public final TopBodyTypesRepository provideTopBodyTypesRepository() {
        return new TopBodyTypesRepository(App.Companion.getINSTANCE());
    }

    public final SearchRepository provideSearchRepository() {
        // The search repository gets a lookup table repository built on the default Realm, not on
        // the search Realm.
        return new SearchRepository(this.provideSearchDatabase(), this.provideLookTbRepository());
    }

    public final Context provideAppContext() {
        return App.Companion.getINSTANCE();
    }

    public final TopManufacturerRepository provideTopManufactRepository() {
        return new TopManufacturerRepository(App.Companion.getINSTANCE());
    }

    public final AgentFormRepository provideAgentFormRepository() {
        return new AgentFormRepository(this.provideLookTbRepository());
    }

    /**
     * Static, unlike the other providers, and returns a new factory on every call.
     */
    public static final ViewModelFactory provideViewModelFactory(App app) {
        return new ViewModelFactory();
    }
}
