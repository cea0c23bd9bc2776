/*
 * Base class for the search assistant's step fragments. Each step reaches its host through
 * AssistantFragmentInteractionListener, which is captured in onAttach and dropped in onDetach.
 * nextFragment asks the host either to show the next step, added to the back stack, or, when given
 * null, to end the assistant and run the search. Unless a step sets clearSearchParamNeeded to
 * false, detaching calls clearSearchOptionFromDraft so that the step's choice is removed from the
 * draft.
 */
package sk.evlenex.autobazar.fragment.asistent;

import android.content.Context;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import sk.evlenex.autobazar.CoreFragment;
import sk.evlenex.autobazar.R;

public abstract class AbstractAssistantFragment extends CoreFragment {


    private AssistantFragmentInteractionListener interactionListener;

    /**
     * Starts true and is set back to true on every onAttach. A step that should keep its choice
     * after leaving must set it to false after attaching and before it is detached.
     */
    private boolean clearSearchParamNeeded = true;

    public final boolean getClearSearchParamNeeded() {
        return clearSearchParamNeeded;
    }

    public final AssistantFragmentInteractionListener getInteractionListener() {
        return interactionListener;
    }

    /**
     * @param fragment AbstractAssistantFragment, if null - end assistant and run search
     */
    public final void nextFragment(AbstractAssistantFragment fragment) {
        if (fragment == null) {
            // With these null checks, both branches do nothing when no listener is set, for
            // example after onDetach.
            if (interactionListener != null) interactionListener.endAssistantAndRunSearch();
        } else {
            if (interactionListener != null) interactionListener.attachFragment(fragment, true);
        }
    }


    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);
        if (context instanceof AssistantFragmentInteractionListener) {
            interactionListener = (AssistantFragmentInteractionListener) context;
        } else {
            // A host without the interface fails at attach time instead of leaving the listener
            // null.
            throw new RuntimeException(context + " must implement AssistantFragmentInteractionListener");
        }
        clearSearchParamNeeded = true;
    }


    @Override
    public void onDetach() {
        if (clearSearchParamNeeded) {
            // Runs before super.onDetach and before the listener is cleared, so the listener is
            // still set while the subclass removes its option.
            clearSearchOptionFromDraft();
        }
        super.onDetach();
        interactionListener = null;
    }

    public abstract void clearSearchOptionFromDraft();

    public abstract String getTitle();

    public final void setClearSearchParamNeeded(boolean clearSearchParamNeeded) {
        this.clearSearchParamNeeded = clearSearchParamNeeded;
    }

    public final void setInteractionListener(AssistantFragmentInteractionListener interactionListener) {
        this.interactionListener = interactionListener;
    }

    public final void setTextResources(){
        // Needs the fragment's view to exist and its layout to contain assistantMainLabel. Call it
        // after onCreateView has returned.
        TextView assistantMainLabel = (TextView)getView().findViewById(R.id.assistantMainLabel);
        assistantMainLabel.setText(getTitle());
    }

    public interface AssistantFragmentInteractionListener {
        void attachFragment(Fragment newFragment, boolean addToBackStack);

        void endAssistantAndRunSearch();
    }


}
