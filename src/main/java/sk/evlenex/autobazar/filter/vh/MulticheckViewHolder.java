/*
 * Shows a multi-select filter row with a title, a summary of the chosen values and a clear button.
 * bindTo stores the item in data and picks an empty state, with placeholder text and no button, or
 * a filled state that shows the summary and arms the clear button. Tapping the row passes the
 * stored item to the listener given at construction; tapping clear removes the item's parameters
 * through its change listener and resets the row to the empty state.
 */
package sk.evlenex.autobazar.filter.vh;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Collection;
import java.util.LinkedHashSet;

import sk.evlenex.autobazar.R;
import sk.evlenex.autobazar.core.TextViewExtensionsKt;
import sk.evlenex.autobazar.filter.BaseFormItem;
import sk.evlenex.autobazar.filter.ParamChangedListener;
import sk.evlenex.autobazar.filter.item.MultiSelectFormItem;
import sk.evlenex.autobazar.model.IdArrayParamHolder;
import sk.evlenex.autobazar.model.ParamDataHolder;

import kotlin.collections.CollectionsKt;

public final class MulticheckViewHolder extends BaseViewHolder {

    private final ImageView buttonImageView;

    /**
     * Set by each bind and read later by the click listeners, so they act on the item most
     * recently bound to this row.
     */
    public MultiSelectFormItem data;
    private final MultiValueSelectorViewHolderListener listener;

    private final TextView titleTextView;

    private final TextView valueTextView;

    /**
     * Receives the row's item when the row itself is tapped.
     */
    public interface MultiValueSelectorViewHolderListener {
        void onMulticheckItemClick(MultiSelectFormItem multiSelectFormItem);
    }

    public MulticheckViewHolder(View view, MultiValueSelectorViewHolderListener multiValueSelectorViewHolderListener) {
        super(view);
        this.listener = multiValueSelectorViewHolderListener;
        this.titleTextView = (TextView) view.findViewById(R.id.filter_item_textview_title);
        this.valueTextView = (TextView) view.findViewById(R.id.filter_item_onevalue_textview);
        this.buttonImageView = (ImageView) view.findViewById(R.id.filter_item_imageview_button);
    }

    @Override
    public void bindTo(BaseFormItem baseFormItem) {
        // The item must be a MultiSelectFormItem; any other type fails this cast.
        MultiSelectFormItem multiSelectFormItem = (MultiSelectFormItem) baseFormItem;
        this.data = multiSelectFormItem;
        // An empty summary means nothing is selected: show the placeholder, use inactive styling
        // and hide the clear button.
        if (multiSelectFormItem.getValuesLabelString().length() == 0) {
            TextView textView = this.valueTextView;
            View view = this.itemView;
            textView.setText(view.getContext().getText(R.string.action_choose));
            TextView textView2 = this.valueTextView;
            TextViewExtensionsKt.markAsActiveItem(textView2, false);
            ImageView imageView = this.buttonImageView;
            imageView.setVisibility(View.GONE);
        } else {
            TextView textView3 = this.valueTextView;
            MultiSelectFormItem multiSelectFormItem2 = this.data;
            textView3.setText(multiSelectFormItem2.getValuesLabelString());
            TextView textView4 = this.valueTextView;
            TextViewExtensionsKt.markAsActiveItem(textView4, true);
            // With a selection, the button shows a close icon and becomes visible.
            this.buttonImageView.setImageResource(R.drawable.ic_close_white_24dp);
            ImageView imageView2 = this.buttonImageView;
            imageView2.setVisibility(View.VISIBLE);
            // Clear button: drop all selected values of this item
            this.buttonImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    // Parameters are removed through the change listener before the local holders
                    // are emptied.
                    ParamChangedListener changeListener = baseFormItem.getChangeListener();
                    Collection collection = ((MultiSelectFormItem) baseFormItem).getIdArrayHolders().values();
                    changeListener.removeParams(CollectionsKt.toList(collection));
                    ImageView buttonImageView1 = MulticheckViewHolder.this.getButtonImageView();
                    buttonImageView1.setVisibility(View.GONE);
                    // Each IdArrayParamHolder gets a new empty set so the item's own state matches
                    // the removal; other holder types are left as they are.
                    Iterable iterable = MulticheckViewHolder.this.getData().getIdArrayHolders().values();
                    for (ParamDataHolder holder : (Iterable<ParamDataHolder>) iterable) {
                        if (holder instanceof IdArrayParamHolder) {
                            ((IdArrayParamHolder) holder).setValue(new LinkedHashSet());
                        }
                    }
                    // Restores the same placeholder and inactive styling as binding an empty item,
                    // without waiting for a rebind.
                    TextView valueTextView2 = MulticheckViewHolder.this.getValueTextView();
                    View itemView1 = MulticheckViewHolder.this.itemView;
                    valueTextView2.setText(itemView1.getContext().getText(R.string.action_choose));
                    TextView valueTextView3 = MulticheckViewHolder.this.getValueTextView();
                    TextViewExtensionsKt.markAsActiveItem(valueTextView3, false);
                }
            });
        }
        // Set on every bind in both branches, so the row stays tappable whether or not values are
        // chosen.
        this.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                MulticheckViewHolder.this.getListener().onMulticheckItemClick(MulticheckViewHolder.this.getData());
            }
        });
        TextView textView5 = this.titleTextView;
        MultiSelectFormItem multiSelectFormItem3 = this.data;
        textView5.setText(multiSelectFormItem3.getTitle());
    }

    public final ImageView getButtonImageView() {
        return this.buttonImageView;
    }

    public final MultiSelectFormItem getData() {
        return this.data;
    }

    public final MultiValueSelectorViewHolderListener getListener() {
        return this.listener;
    }

    public final TextView getTitleTextView() {
        return this.titleTextView;
    }

    public final TextView getValueTextView() {
        return this.valueTextView;
    }

    public final void setData(MultiSelectFormItem multiSelectFormItem) {
        this.data = multiSelectFormItem;
    }
}
