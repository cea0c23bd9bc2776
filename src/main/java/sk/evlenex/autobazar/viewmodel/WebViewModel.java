/*
 * Loads the contact page text through StaticPagesRepository and publishes it in pageContent. On
 * success it publishes the text; on failure it logs the error and publishes the literal "404".
 * Observers must therefore tell real page text apart from that marker string, and from null.
 */
package sk.evlenex.autobazar.viewmodel;

import sk.evlenex.autobazar.App;
import sk.evlenex.autobazar.repository.StaticPagesRepository;
import sk.evlenex.autobazarapi.rest.request.StaticSubwebpageContactRequest;
import sk.evlenex.isauth.rest.SimpleRequestListener;

import androidx.lifecycle.ViewModel;
import kotlin.jvm.internal.DefaultConstructorMarker;
import unnamed.Logger;
import androidx.lifecycle.MutableLiveData;

public final class WebViewModel extends ViewModel {
    private final StaticPagesRepository repository;
    private final MutableLiveData<String> pageContent;
    public static final String TAG = "WebViewModel";
    public static final Companion Companion = new Companion((DefaultConstructorMarker)null);

    public WebViewModel(StaticPagesRepository repository) {
        super();
        this.repository = repository;
        // No value is set until the first request finishes, so observers receive nothing before
        // then.
        this.pageContent = new MutableLiveData<>();
    }

    public final StaticPagesRepository getRepository() {
        return this.repository;
    }

    public final MutableLiveData<String> getPageContent() {
        return this.pageContent;
    }

    public final void loadContactContent() {
        // The listener is created with the application context. Both callbacks use setValue, which
        // LiveData allows only on the main thread, so the results must be delivered on that
        // thread.
        this.repository.getStaticPageContact(new SimpleRequestListener<StaticSubwebpageContactRequest.Result>(App.Companion.getINSTANCE()) {
            @Override
            public void onRequestFailure(Throwable error, StaticSubwebpageContactRequest.Result response) {
                // The base failure handling runs first, then the error is logged and the content
                // is set to "404".
                super.onRequestFailure(error, response);
                Logger.tag("WebViewModel").error(error);
                WebViewModel.this.getPageContent().setValue("404");
            }

            @Override
            public void onRequestSuccess(StaticSubwebpageContactRequest.Result response) {
                // A null response or null data yields null content, which observers see as null
                // rather than the "404" marker.
                StaticSubwebpageContactRequest.Result.Data data = response != null ? response.getData() : null;
                WebViewModel.this.getPageContent().setValue(data != null ? data.getText() : null);
            }
        });
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
