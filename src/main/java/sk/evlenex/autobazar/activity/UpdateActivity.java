/*
 * Screen that asks the user to update the app in one of two modes held in type. In SHOULD_UPDATE
 * (0) an ignore button is shown that just closes the screen. In MUST_UPDATE (1) that button stays
 * hidden and Back becomes a double-press exit. Both modes get a button that opens the store
 * listing. type is filled from the intent extra by the subclass before init runs, and
 * getUpdateActivityIntent builds an intent carrying that extra.
 */
package sk.evlenex.autobazar.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import sk.evlenex.autobazar.R;

import kotlin.jvm.internal.Intrinsics;

@SuppressLint("Registered")
public class UpdateActivity extends AppCompatActivity {
    /**
     * Set by the first Back press in MUST_UPDATE mode and cleared again by exitRunnable once 2000
     * ms have passed.
     */
    private boolean doubleBackToExitPressedOnce;
    private final Handler exitHandler = new Handler();
    private final Runnable exitRunnable = new Runnable() {
        @Override
        public final void run() {
            doubleBackToExitPressedOnce = false;
        }
    };

    /**
     * Defaults to 0, so an intent without the extra behaves as SHOULD_UPDATE.
     */
    public int type;

    public static final Companion Companion = new Companion();
    public static final int MUST_UPDATE = 1;
    public static final int SHOULD_UPDATE = 0;

    public static final String EXTRA_UPDATE_TYPE = "EXTRA_UPDATE_TYPE";

    /**
     * Looks up views by id, so it must run after the layout is set.
     */
    public final void init() {
        if (type == SHOULD_UPDATE){
            Button ignoreButton = (Button) findViewById(R.id.update_button_ignore);
            Intrinsics.checkNotNullExpressionValue(ignoreButton, "update_button_ignore");
            ignoreButton.setVisibility(View.VISIBLE);
            ignoreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View it) {
                    finish();
                }
            });
        }

        Button openStoreButton = (Button) findViewById(R.id.update_button_open_store);
        openStoreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                startActivity(new Intent("android.intent.action.VIEW", Uri.parse("http://play.google.com/store/apps/details?id=sk.evlenex.autobazar")));
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back is pressed twice within 2000 ms: the first press sets the flag, shows the hint and
        // schedules the reset, and the second calls finishAffinity, which closes this activity and
        // those below it in the task. A press after the reset starts over.
        if (type == MUST_UPDATE){
            if (doubleBackToExitPressedOnce) {
                finishAffinity();
                return;
            }

            doubleBackToExitPressedOnce = true;
            Toast.makeText(this, getString(R.string.twice_back_to_exit), Toast.LENGTH_SHORT).show();
            exitHandler.postDelayed(exitRunnable, 2000);
        }
        else {
            super.onBackPressed();
        }
    }

    public static final class Companion {
        /**
         * Targets the subclass, because that is where the extra is read into type.
         */
        public static final Intent getUpdateActivityIntent(Context context, int updateType) {
            Intrinsics.checkNotNullParameter(context, "context");

            Intent intent = new Intent(context, UpdateActivity_.class);
            intent.putExtra(EXTRA_UPDATE_TYPE, updateType);
            return intent;
        }
        private Companion() {
        }
    }
}
