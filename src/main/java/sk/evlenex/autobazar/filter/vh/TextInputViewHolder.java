/*
 * Binds a free-text filter field. The form item's stored string fills the edit text, and a cancel
 * icon shows only when that string is not blank. Edits go back to the item only when the field
 * loses focus. The item's change listener gets onParamChanged for a non-blank commit, and
 * removeParam for a blank commit or a cancel tap. Tapping the row focuses the field, opens the
 * keyboard and puts the cursor at the end. The Done key clears focus, which runs the same commit.
 * Any other form item type is rejected with an IllegalArgumentException.
 */
package sk.evlenex.autobazar.filter.vh;

import android.text.Editable;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import sk.evlenex.autobazar.R;
import sk.evlenex.autobazar.core.ViewExtensionsKt;
import sk.evlenex.autobazar.filter.BaseFormItem;
import sk.evlenex.autobazar.filter.item.TextInputFormItem;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlinx.android.extensions.LayoutContainer;
import unnamed.Logger;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import androidx.appcompat.widget.AppCompatEditText;

/**
 * Views are looked up by id on the container view passed to the constructor, through
 * getContainerView, each time they are needed. None are cached in fields.
 */
public final class TextInputViewHolder
extends BaseViewHolder
implements LayoutContainer {
    public static final Companion Companion = new Companion(null);
    /**
     * Log tag for the debug line written by the focus listener.
     */
    public static final String TAG = "TextInputViewHolder";
    private final View containerView;

    /**
     * The view passed in is both the RecyclerView item view given to super and the container that
     * all id lookups search.
     */
    public TextInputViewHolder(View view) {
        super(view);
        Intrinsics.checkNotNullParameter(view, "containerView");
        this.containerView = view;
    }

    /**
     * Every listener is set with a setter that replaces the previous one, so a reused holder only
     * reacts for the item bound last. Each closure captures filterItem for that item.
     */
    @Override
    public void bindTo(final BaseFormItem filterItem) {
        boolean hasValue;
        Intrinsics.checkNotNullParameter(filterItem, "filterItem");
        boolean isTextInput = filterItem instanceof TextInputFormItem;
        // Any other item type gives null here, skips the whole block, and ends at the exception
        // below.
        TextInputFormItem textInputFormItem = !isTextInput ? null : (TextInputFormItem)filterItem;
        if (textInputFormItem != null) {
            TextInputFormItem item = textInputFormItem;
            // Blank means empty or whitespace only, so a stored "  " hides the cancel icon just as
            // "" does.
            hasValue = StringsKt.isBlank((CharSequence)item.getValue().getValue()) ^ true;
            ImageView imageView = (ImageView)this.getContainerView().findViewById(R.id.item_bt_cancel);
            Intrinsics.checkNotNullExpressionValue((Object)imageView, "item_bt_cancel");
            ViewExtensionsKt.beVisibleIf((View)imageView, hasValue);
            TextInputLayout textInputLayout = (TextInputLayout)this.getContainerView().findViewById(R.id.item_tl_text);
            Intrinsics.checkNotNullExpressionValue((Object)textInputLayout, "item_tl_text");
            // The item title is shown as the floating hint, not as a separate label.
            textInputLayout.setHint((CharSequence)filterItem.getTitle());
            ((TextInputEditText)this.getContainerView().findViewById(R.id.item_et_text)).setText((CharSequence)item.getValue().getValue());
            ((ImageView)this.getContainerView().findViewById(R.id.item_bt_cancel)).setOnClickListener(new View.OnClickListener(){

                // Clears the field and the model together. Because the model is set to "", a later
                // focus loss finds the field equal to the model and does not call removeParam a
                // second time.
                public final void onClick(View view) {
                    ((TextInputEditText)TextInputViewHolder.this.getContainerView().findViewById(R.id.item_et_text)).setText((CharSequence)"");
                    ((TextInputFormItem)filterItem).getValue().setValue("");
                    filterItem.getChangeListener().removeParam(((TextInputFormItem)filterItem).getValue());
                    ImageView cancelButton = (ImageView)TextInputViewHolder.this.getContainerView().findViewById(R.id.item_bt_cancel);
                    Intrinsics.checkNotNullExpressionValue((Object)cancelButton, "item_bt_cancel");
                    ViewExtensionsKt.beGone((View)cancelButton);
                }
            });
            // A tap anywhere on the row behaves like a tap in the field: focus is requested only
            // if it is missing, then the keyboard is shown.
            this.itemView.setOnClickListener(new View.OnClickListener(){

                public final void onClick(View view) {
                    TextInputEditText editText = (TextInputEditText)TextInputViewHolder.this.getContainerView().findViewById(R.id.item_et_text);
                    if (!editText.hasFocus()) {
                        ((TextInputEditText)TextInputViewHolder.this.getContainerView().findViewById(R.id.item_et_text)).requestFocus();
                    }
                    TextInputEditText keyboardTarget = (TextInputEditText)TextInputViewHolder.this.getContainerView().findViewById(R.id.item_et_text);
                    Intrinsics.checkNotNullExpressionValue((Object)keyboardTarget, "item_et_text");
                    ViewExtensionsKt.showKeyboard((View)keyboardTarget);
                    EditText selectionTarget = (TextInputEditText)TextInputViewHolder.this.getContainerView().findViewById(R.id.item_et_text);
                    AppCompatEditText textEditor = (AppCompatEditText)((TextInputEditText)TextInputViewHolder.this.getContainerView().findViewById(R.id.item_et_text));
                    Intrinsics.checkNotNullExpressionValue((Object)textEditor, "item_et_text");
                    Editable text = textEditor.getText();
                    // Puts the cursor after the last character, for example at 3 for "BMW". A null
                    // Editable gives 0.
                    selectionTarget.setSelection(text != null ? text.length() : 0);
                }
            });
            ((TextInputEditText)this.getContainerView().findViewById(R.id.item_et_text)).setOnEditorActionListener(new TextView.OnEditorActionListener(){

                public final boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
                    // Only the Done action is handled. Clearing focus fires the focus listener
                    // below, and that listener commits the typed text.
                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                        ((TextInputEditText)TextInputViewHolder.this.getContainerView().findViewById(R.id.item_et_text)).clearFocus();
                        TextInputEditText textInputEditText = (TextInputEditText)TextInputViewHolder.this.getContainerView().findViewById(R.id.item_et_text);
                        Intrinsics.checkNotNullExpressionValue((Object)textInputEditText, "item_et_text");
                        ViewExtensionsKt.hideKeyboard((View)textInputEditText);
                    }
                    // Returning false leaves the action unconsumed, so the editor's default
                    // handling still runs.
                    return false;
                }
            });
            ((TextInputEditText)this.getContainerView().findViewById(R.id.item_et_text)).setOnFocusChangeListener(new View.OnFocusChangeListener(){

                public final void onFocusChange(View view, boolean hasFocus) {
                    Logger.tag((String)TextInputViewHolder.TAG).d("hasFocus: " + hasFocus);
                    AppCompatEditText textEditor = (AppCompatEditText)((TextInputEditText)TextInputViewHolder.this.getContainerView().findViewById(R.id.item_et_text));
                    Intrinsics.checkNotNullExpressionValue((Object)textEditor, "item_et_text");
                    String text = String.valueOf(textEditor.getText());
                    // Commits only on focus loss, and only when the text differs from the stored
                    // value, so focusing and leaving without edits sends nothing. Example: stored
                    // "", "BMW" typed, Done pressed, so the value becomes "BMW", onParamChanged is
                    // called and the cancel icon shows.
                    if (!hasFocus && !Intrinsics.areEqual((Object)((TextInputFormItem)filterItem).getValue().getValue(), text)) {
                        ((TextInputFormItem)filterItem).getValue().setValue(text);
                        // The stored string keeps its whitespace, but a blank commit is reported
                        // to the listener as removed rather than changed.
                        if (StringsKt.isBlank((CharSequence)((TextInputFormItem)filterItem).getValue().getValue())) {
                            filterItem.getChangeListener().removeParam(((TextInputFormItem)filterItem).getValue());
                            ImageView cancelButton = (ImageView)TextInputViewHolder.this.getContainerView().findViewById(R.id.item_bt_cancel);
                            Intrinsics.checkNotNullExpressionValue((Object)cancelButton, "item_bt_cancel");
                            ViewExtensionsKt.beGone((View)cancelButton);
                        } else {
                            filterItem.getChangeListener().onParamChanged(((TextInputFormItem)filterItem).getValue());
                            ImageView cancelButton = (ImageView)TextInputViewHolder.this.getContainerView().findViewById(R.id.item_bt_cancel);
                            Intrinsics.checkNotNullExpressionValue((Object)cancelButton, "item_bt_cancel");
                            ViewExtensionsKt.beVisible((View)cancelButton);
                        }
                    }
                }
            });
            return;
        }
        // Reached only when the bound item is not a TextInputFormItem.
        StringBuilder message = new StringBuilder();
        message.append("FormItem must be ");
        message.append("TextInputFormItem");
        throw new IllegalArgumentException(message.toString());
    }

    @Override
    public View getContainerView() {
        return this.containerView;
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }

}
