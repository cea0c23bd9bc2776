/*
 * Entry screen that decides where the app opens. onCreate gets a SplashViewModel from the shared
 * factory, clears its data and checks Google Play Services. When that check passes, or the attempt
 * to make the services available completes, startNextActivity reads the launching intent's extras.
 * Without a "type" extra it opens the first-run assistant or the main screen. Otherwise the
 * notification channel derived from "type" picks the agent screen, the favorites screen or that
 * same default route, and a MapView is briefly created when the services are usable.
 */
package sk.evlenex.autobazar.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProviders;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.gson.Gson;

import java.util.ArrayList;

import sk.evlenex.autobazar.App;
import sk.evlenex.autobazar.R;
import sk.evlenex.autobazar.core.firebase.NotificationHelper;
import sk.evlenex.autobazar.core.firebase.NotificationHelperKt;
import sk.evlenex.autobazar.core.util.AppPrefs;
import sk.evlenex.autobazar.viewmodel.Injection;
import sk.evlenex.autobazar.viewmodel.SplashViewModel;

import kotlin.collections.ArraysKt;
import kotlin.text.StringsKt;
import unnamed.Logger;
import unnamed.Messages;
import kotlin.jvm.internal.Intrinsics;
import androidx.lifecycle.ViewModel;

public final class SplashActivity extends AppCompatActivity {
    public static final String TAG = "SplashActivity";

    public static final Companion Companion = new Companion();

    /**
     * Set in onCreate; getViewModel throws if it is read before then.
     */
    public SplashViewModel viewModel;

    /**
     * Any result other than SUCCESS is logged and handed to the library to resolve. The completion
     * listener preloads the map only when that task succeeded, but it starts the next screen
     * either way, so navigation never waits on the user fixing Play Services.
     */
    private final void checkPlayServices() {
        GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
        int result = googleApiAvailability.isGooglePlayServicesAvailable(this);

        if (result != ConnectionResult.SUCCESS) {
            Logger.tag(TAG).e(Messages.concat("checkPlayServices result:", result));

            Task<Void> task = googleApiAvailability.makeGooglePlayServicesAvailable(this);

            // The not-null check covers the task returned by addOnCompleteListener; the listener
            // itself is what does the work.
            Intrinsics.checkNotNullExpressionValue(
                    task.addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public final void onComplete(Task<Void> it) {
                            Intrinsics.checkNotNullParameter(it, "it");

                            if (it.isSuccessful()) {
                                preloadMapView();
                            }

                            startNextActivity();
                        }
                    }),
                    "task.addOnCompleteListen…tActivity()\n            }"
            );
        }
        else {
            // On success, navigation starts first and the map preload is only posted to the UI
            // thread afterwards.
            startNextActivity();
            preloadMapView();
        }
    }

    /**
     * Parses a JSON number array, so "[5,9]" gives {5, 9}. Gson yields null for a null or empty
     * string, and that becomes an empty array, so callers always get a non-null result. Malformed
     * text throws from Gson and is not caught here.
     */
    private final long[] getLongArrayOfIds(String idsString) {
        long[] idsList = new Gson().fromJson(idsString, long[].class);
        if (idsList != null){
            return idsList;
        }
        return new long[0];
    }

    // Creates and destroys a MapView once on the UI thread; any error is ignored
    private final void preloadMapView() {
        runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                Logger.tag(TAG).d("preloadMapView called");

                try {
                    MapView mapView = new MapView(getApplicationContext());
                    mapView.onCreate(null);
                    mapView.onPause();
                    mapView.onDestroy();
                }
                catch (Exception ignored) {}
            }
        });
    }

    /**
     * Opens the main screen on the agent tab and finishes the splash. Only if the id string parses
     * as a long does it stack the agent's ads screen on top: "42" with ids {5, 9} opens agent 42
     * with ads 5 and 9, while null or "abc" stops after the main screen.
     */
    private final void startAgentActivity(String agentIdString, long[] idsList) {
        Intent startMain = BaseActivity_.intent(this)
                .selectedItemId(Integer.valueOf(R.id.navigation_agent))
                .get();
        startActivity(startMain);
        // Finishing before the extra start leaves the main screen directly under the agent's ads,
        // so Back returns there rather than to the splash.
        finish();

        if (agentIdString == null){
            return;
        }

        Number number = StringsKt.toLongOrNull(agentIdString);
        if (number == null){
            return;
        }

        long agentId = number.longValue();
        if (idsList == null){
            return;
        }

        // The primitive array is viewed as a list and copied into an ArrayList for the builder
        // extra.
        startActivity(AgentAdsActivity_.intent(this).agentId(Long.valueOf(agentId)).idsFromPushNotification(new ArrayList<>(ArraysKt.asList(idsList))).get());
    }

    /**
     * Default route: the assistant while the preference says the first-run assistant is still
     * needed, otherwise the main screen. The splash is finished in both cases.
     */
    private final void startAssistantOrBase() {
        Intent startMain;
        Class activityClass = AppPrefs.Companion.isRunFirsttimeAssistantNeeded() ? AssistantActivity_.class : BaseActivity_.class;
        startMain = new Intent(getApplicationContext(), activityClass);
        startActivity(startMain);
        finish();
    }

    /**
     * Same pattern as the agent route: the main screen on the favorites tab, then the ad detail on
     * top only when the id parses as a long, e.g. "17" opens ad 17.
     */
    private final void startFavoritesActivity(String adIdString) {
        Intent startMain = BaseActivity_.intent(this)
                .selectedItemId(Integer.valueOf(R.id.navigation_favorite_ads))
                .get();
        startActivity(startMain);
        finish();

        if (adIdString == null){
            return;
        }

        Number number = StringsKt.toLongOrNull(adIdString);
        if (number == null){
            return;
        }

        long adId = number.longValue();
        startActivity(new Intent(AdDetailActivity.Companion.getAdDetailIntent(this, adId, null, false)));
    }

    /**
     * Extras carry the notification data: "type" selects the channel, "id" the agent or ad, "ids"
     * a JSON list of ad ids. A missing bundle or missing type is treated as a plain launch.
     */
    private final void startNextActivity() {
        Intent intent = getIntent();
        Intrinsics.checkNotNullExpressionValue(intent, "intent");
        Bundle extras = intent.getExtras();

        if (extras == null){
            startAssistantOrBase();
            return;
        }

        String type = extras.getString("type");

        if (type == null){
            startAssistantOrBase();
            return;
        }

        NotificationHelper.NotificationChannel notificationChannel = NotificationHelperKt.getNotificationChannel(type);

        // Messages and marketing fall back to the default route. A channel not listed here starts
        // nothing.
        switch (notificationChannel){
            case MESSAGES_CHANNEL: {
                startAssistantOrBase();
                break;
            }
            case AGENTS_CHANNEL: {
                startAgentActivity(extras.getString("id"), getLongArrayOfIds(extras.getString("ids")));
                break;
            }
            case FAVORITES_CHANNEL: {
                startFavoritesActivity(extras.getString("id"));
                break;
            }
            case MARKETING_CHANNEL: {
                startAssistantOrBase();
                break;
            }
        }
    }

    public final SplashViewModel getViewModel() {
        SplashViewModel viewModel = this.viewModel;
        if (viewModel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("viewModel");
        }

        return viewModel;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The factory is built from the App instance. ViewModelProviders hands back the same model
        // for this activity across configuration changes.
        ViewModel viewModel = ViewModelProviders.of(this, Injection.INSTANCE.provideViewModelFactory(App.Companion.getINSTANCE())).get(SplashViewModel.class);
        Intrinsics.checkNotNullExpressionValue(viewModel, "ViewModelProviders.of(\n …ashViewModel::class.java)");

        this.viewModel = (SplashViewModel) viewModel;
        // Cleared on every create, before Play Services is checked and any navigation begins.
        this.viewModel.clearData();
        checkPlayServices();
    }

    public final void setViewModel(SplashViewModel viewModel) {
        Intrinsics.checkNotNullParameter(viewModel, "<set-?>");
        this.viewModel = viewModel;
    }

    public static final class Companion {
        private Companion() {
        }
    }
}
