/*
 * Base for selector screens: it holds the view model class that subclasses request, and it swaps
 * the activity title while the selector is shown, restoring it on detach.
 */
package sk.evlenex.autobazar.fragment;

import android.app.Activity;

import sk.evlenex.autobazar.CoreFragment;
import sk.evlenex.autobazar.viewmodel.BaseFormViewModel;

public abstract class SelectorFragment<VM extends BaseFormViewModel> extends CoreFragment {

    public static final String ARG_VIEWMODEL_CLASS = "ARG_VIEWMODEL_CLASS";

    private String tempTitle = "";

    public Class<VM> viewModelClassToken;

    public final String getTempTitle() {
        return tempTitle;
    }

    public final void setTempTitle(String tempTitle) {
        this.tempTitle = tempTitle;
    }

    @Override
    public void onDetach() {
        // Restore the title that was shown before this selector replaced it
        if (tempTitle.length() > 0) {
            Activity activity = getActivity();
            if (activity != null) {
                activity.setTitle(tempTitle);
            }
        }

        super.onDetach();
    }

    public final void setUpTitle(String sectionTitle) {
        Activity activity = getActivity();
        if (activity != null) {
            // The current title is saved before it is overwritten; without an activity, neither
            // happens.
            tempTitle = activity.getTitle().toString();
            activity.setTitle(sectionTitle);
        }
    }
}
