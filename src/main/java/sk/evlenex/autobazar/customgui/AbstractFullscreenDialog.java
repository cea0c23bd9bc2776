/*
 * Makes a dialog fragment fill the whole screen. Subclasses build their content in createView,
 * which onCreateView forwards to, and onStart stretches the dialog window and clears its
 * background.
 */
package sk.evlenex.autobazar.customgui;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.fragment.app.DialogFragment;

public abstract class AbstractFullscreenDialog extends DialogFragment {
    public abstract View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return createView(inflater, container, savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        final Dialog dialog = getDialog();
        // getDialog returns null when the fragment is not shown as a dialog, and then no window is
        // adjusted.
        if (dialog != null) {
            Window window = dialog.getWindow();
            // Width and height are both MATCH_PARENT, so the window spans the full screen.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

            window = dialog.getWindow();
            // A transparent window background leaves only the subclass layout visible.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }
}
