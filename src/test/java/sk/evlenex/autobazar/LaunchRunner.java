/*
 * Drives one app start from beginning to end under Robolectric with native graphics. launch()
 * starts the stub server, resolves the launcher intent and hands each activity to start(), which
 * builds it through its lifecycle and then drains the main looper with idle(). After a possible
 * dialog is cancelled, up to three follow-on activities are started in turn. dump() walks the
 * front screen's view tree before that screen is drawn to a bitmap. The server is stopped in a
 * finally block, so it also stops when a step throws.
 */
package sk.evlenex.autobazar;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.io.FileOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import sk.evlenex.stubserver.ApiServer;

/**
 * Not a test: the README's start command. Starts the REST server replacement on the port of the
 * app's settings, starts the manifest's LAUNCHER activity as the home screen would, follows the
 * screens it opens, prints the view tree of the screen in front and writes a PNG of it.
 * Run: mvn test -Dtest=LaunchRunner -Dlaunch.out=target/launch.png
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchRunner {
    @Test
    public void launch() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        // Started before the first activity is built, so requests made during its setup find the
        // server listening.
        ApiServer server = ApiServer.start(ctx.getResources().getInteger(R.integer.api_server_port));
        try {
            // getLaunchIntentForPackage returns null when no activity has the MAIN action with the
            // LAUNCHER category; that case stops the run here with a clear message instead of a
            // null pointer later.
            Intent intent = ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName());
            if (intent == null) throw new AssertionError("no LAUNCHER activity in the manifest");
            Activity activity = start(intent);
            // cancel() fires the dialog's cancel listener, which a plain dismiss would not, and
            // idle() then runs whatever that listener posts.
            if (ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()) {
                System.out.println("Play services prompt shown; the user declines it");
                ShadowDialog.getLatestDialog().cancel();
                idle();
            }
            // At most three hops are followed, so two screens that keep starting each other still
            // end the run; the loop stops early once an activity starts nothing.
            for (int i = 0; i < 3; i++) {
                // getNextStartedActivity takes the intent off the shadow's queue, so each started
                // intent is seen once.
                Intent next = shadowOf(activity).getNextStartedActivity();
                if (next == null) break;
                System.out.println(activity.getClass().getSimpleName() + " -> " + next.getComponent().getShortClassName());
                activity = start(next);
            }
            View root = activity.getWindow().getDecorView();
            dump(root, "");
            // setup() has measured and laid out the decor view, so its size can size the bitmap; a
            // width or height of 0 would make createBitmap throw.
            Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bmp));
            String out = System.getProperty("launch.out", "target/launch.png");
            // The quality of 100 has no effect on PNG, which is lossless; try-with-resources
            // closes the file even when compress fails.
            try (FileOutputStream fos = new FileOutputStream(out)) { bmp.compress(Bitmap.CompressFormat.PNG, 100, fos); }
            System.out.println("screenshot: " + out + " " + root.getWidth() + "x" + root.getHeight());
        } finally {
            server.stop();
        }
    }

    @SuppressWarnings("unchecked")
    private static Activity start(Intent intent) throws Exception {
        // The class is loaded by the component's name, so the cast to an Activity subtype is
        // unchecked, hence the suppressed warning.
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // setup() takes the activity through create, start, post-create, resume and visible, so
        // its window is attached before idle() runs.
        Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
        idle();
        return activity;
    }

    private static void idle() throws InterruptedException {
        // Thirty rounds with a 100 ms sleep give background threads about 3 seconds to post their
        // results, and each later idle() runs those results on the main looper.
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
    }

    private static void dump(View v, String indent) {
        // getResourceEntryName gives the bare name, so a view with the id R.id.toolbar prints as
        // #toolbar.
        String id = v.getId() == View.NO_ID ? "" : " #" + v.getResources().getResourceEntryName(v.getId());
        String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
        System.out.println(indent + v.getClass().getSimpleName() + id + text
            + (v.getVisibility() == View.VISIBLE ? "" : " (hidden)"));
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            // Each level of children gets two more spaces of indent, so the output is a
            // depth-first walk in child order.
            for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), indent + "  ");
        }
    }
}
