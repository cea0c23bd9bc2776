/*
 * A full-screen dialog that asks for an agent name to save, optionally pre-filled, and reports the
 * outcome to the hosting context. The host must implement AgentSaveDialogListener, which onAttach
 * enforces. Companion.newInstance packs the name and a GDPR flag into arguments, createView wires
 * the buttons and an error-clearing text watcher, and onStart fills the HTML messages and forwards
 * link taps to the listener. Save passes on only a non-blank name, while cancel notifies the
 * listener and closes the dialog.
 */
package sk.evlenex.autobazar.customgui;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import kotlin.Unit;

import sk.evlenex.autobazar.R;
import sk.evlenex.autobazar.core.TextViewExtensionsKt;

import kotlin.text.StringsKt;

public final class AgentSaveDialog extends AbstractFullscreenDialog {
    public static final AgentSaveDialog.Companion Companion = new AgentSaveDialog.Companion();
    /**
     * Argument keys are written by Companion.newInstance and read back in createView and onStart.
     */
    public static final String ARG_AGENT_NAME = "ARG_AGENT_NAME";
    public static final String ARG_SHOW_GDPR = "ARG_SHOW_GDPR";
    /**
     * Set from the host context in onAttach and cleared in onDetach, so every callback checks it
     * for null before use.
     */
    private AgentSaveDialog.AgentSaveDialogListener listener;

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment adds the returned view to its container
        // itself.
        View rootView = inflater.inflate(R.layout.agent_save_dialog_layout, container, false);
        TextView labelView = (TextView) rootView.findViewById(R.id.agent_save_dialog_label);
        labelView.setText(this.getString(R.string.title_agent));
        TextInputEditText nameInput;
        // Arguments are absent when the dialog is built without newInstance, and a null name
        // leaves the field empty.
        if (this.getArguments() != null) {
            Bundle arguments = this.getArguments();
            String name = arguments.getString(ARG_AGENT_NAME);
            if (name != null) {
                nameInput = (TextInputEditText) rootView.findViewById(R.id.agent_save_dialog_name_et);
                nameInput.setText(name);
            }
        }

        Button positiveButton = (Button) rootView.findViewById(R.id.agent_save_dialog_positive_bt);
        positiveButton.setText(this.getString(R.string.dialog_save));
        positiveButton = (Button) rootView.findViewById(R.id.agent_save_dialog_positive_bt);
        // The handlers keep the root view so they can find the name field and its layout when they
        // fire later.
        positiveButton.setOnClickListener(new SimpleClick2(rootView));
        nameInput = (TextInputEditText) rootView.findViewById(R.id.agent_save_dialog_name_et);
        nameInput.addTextChangedListener(new LinkAgentClick2(rootView));
        Button negativeButton = (Button) rootView.findViewById(R.id.agent_save_dialog_negative_bt);
        negativeButton.setText(this.getString(R.string.cancel));
        negativeButton = (Button) rootView.findViewById(R.id.agent_save_dialog_negative_bt);
        negativeButton.setOnClickListener(new SimpleAgentClickListener());
        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Any context that does not implement the listener fails at attach time rather than later
        // on a click.
        if (context instanceof AgentSaveDialog.AgentSaveDialogListener) {
            this.listener = (AgentSaveDialog.AgentSaveDialogListener) context;
        } else {
            throw new RuntimeException(context + " must implement AgentSaveDialogListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // With no listener, clicks skip the callback but still dismiss the dialog.
        this.listener = null;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The messages are set in onStart, once getView returns the view from createView. Each
        // tapped link in the HTML text is passed to the listener as a string.
        TextView messageView = (TextView) this.getView().findViewById(R.id.agent_save_dialog_message);
        TextViewExtensionsKt.setTextViewHTML(messageView, this.getString(R.string.agent_save_confirm_main_message), link -> {
            AgentSaveDialog.AgentSaveDialogListener currentListener = AgentSaveDialog.this.listener;
            if (currentListener != null) {
                currentListener.onLinkClicked(link);
            }
            return Unit.INSTANCE;
        });
        if (this.getArguments() != null) {
            Bundle arguments = this.getArguments();
            // The sub-message stays hidden unless the flag is true; getBoolean yields false when
            // the key is missing.
            if (arguments.getBoolean(ARG_SHOW_GDPR)) {
                messageView = (TextView) this.getView().findViewById(R.id.agent_save_dialog_sub_message);
                messageView.setVisibility(View.VISIBLE);
                messageView = (TextView) this.getView().findViewById(R.id.agent_save_dialog_sub_message);
                TextViewExtensionsKt.setTextViewHTML(messageView, this.getString(R.string.agent_save_confirm_sub_message), link -> {
                    AgentSaveDialog.AgentSaveDialogListener currentListener = AgentSaveDialog.this.listener;
                    if (currentListener != null) {
                        currentListener.onLinkClicked(link);
                    }
                    return Unit.INSTANCE;
                });
            }
        }

    }

    public static final class Companion {
        /**
         * Both values go into the argument bundle, so they survive fragment recreation. A null
         * agentName means no pre-fill.
         */
        public static final AgentSaveDialog newInstance(String agentName, boolean showGdpr) {
            AgentSaveDialog dialog = new AgentSaveDialog();
            Bundle arguments = new Bundle();
            arguments.putString(AgentSaveDialog.ARG_AGENT_NAME, agentName);
            arguments.putBoolean(AgentSaveDialog.ARG_SHOW_GDPR, showGdpr);
            dialog.setArguments(arguments);
            return dialog;
        }

        private Companion() {
        }
    }

    /**
     * Save button handler that validates the name before reporting it.
     */
    private final class SimpleClick2 implements View.OnClickListener {
        private final View rootView;

        @Override
        public void onClick(View v) {
            TextInputEditText nameInput = (TextInputEditText) this.rootView.findViewById(R.id.agent_save_dialog_name_et);
            // If the field or its text cannot be read, the handler returns and the dialog stays
            // open.
            if (nameInput == null) {
                return;
            }
            Editable text = nameInput.getText();
            if (text == null) {
                return;
            }
            // When StringsKt.isBlank is true for the text, the field shows an error and the dialog stays open
            // without notifying the listener.
            if (StringsKt.isBlank(text.toString())) {
                TextInputLayout nameLayout = (TextInputLayout) this.rootView.findViewById(R.id.agent_save_dialog_name);
                nameLayout.setError(AgentSaveDialog.this.getString(R.string.agent_add_empty_agent_name_error));
            } else {
                AgentSaveDialog.AgentSaveDialogListener currentListener = AgentSaveDialog.this.listener;
                if (currentListener != null) {
                    // The name is re-read and converted with String.valueOf, so "  Bob " is passed
                    // with its spaces kept; only all-blank input is rejected.
                    currentListener.onPositiveClick(String.valueOf(((TextInputEditText) this.rootView.findViewById(R.id.agent_save_dialog_name_et)).getText()));
                }

                // The dialog is dismissed after notifying, even when no listener is attached.
                AgentSaveDialog.this.dismiss();
            }

        }

        SimpleClick2(View rootView) {
            this.rootView = rootView;
        }
    }

    /**
     * Watches the name field only to clear the error, so the before and after hooks stay empty.
     */
    private static final class LinkAgentClick2 implements TextWatcher {
        private final View rootView;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Runs on each edit, so an error set by a blank save disappears as soon as the user
            // types.
            TextInputLayout nameLayout = (TextInputLayout) this.rootView.findViewById(R.id.agent_save_dialog_name);
            nameLayout.setError(null);
        }

        LinkAgentClick2(View rootView) {
            this.rootView = rootView;
        }
    }

    /**
     * Cancel handler: it notifies the listener, if one is attached, then closes without reading
     * the name.
     */
    private final class SimpleAgentClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            AgentSaveDialog.AgentSaveDialogListener currentListener = AgentSaveDialog.this.listener;
            if (currentListener != null) {
                currentListener.onNegativeClick();
            }

            AgentSaveDialog.this.dismiss();
        }
    }

    /**
     * The hosting context implements these callbacks for link taps from either message, for
     * cancel, and for save with the non-blank name.
     */
    public interface AgentSaveDialogListener {
        void onLinkClicked(String link);

        void onNegativeClick();

        void onPositiveClick(String name);
    }
}
