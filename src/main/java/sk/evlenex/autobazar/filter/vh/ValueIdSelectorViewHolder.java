/*
 * Binds a single-choice filter row whose item value is a number, with -1 meaning nothing is
 * chosen. A chosen value shows the item's selected-value label in active style with the cancel
 * icon visible. The cancel icon calls removeParam on the item's change listener, sets the value
 * back to -1 and redraws the row as empty without a rebind. A tap on the row passes the bound item
 * to the constructor's listener, which performs the selection.
 */
package sk.evlenex.autobazar.filter.vh;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import sk.evlenex.autobazar.R;
import sk.evlenex.autobazar.core.TextViewExtensionsKt;
import sk.evlenex.autobazar.filter.BaseFormItem;
import sk.evlenex.autobazar.filter.item.ValueIdFormItem;

import kotlin.jvm.internal.Intrinsics;

public final class ValueIdSelectorViewHolder
extends BaseViewHolder {
    private final ImageView cancelImageView;
    /**
     * Set by bindTo. getData throws an uninitialized-property exception if it is read before the
     * first bind.
     */
    public ValueIdFormItem data;
    private final TextView titleTextView;
    private final ValueIdSelectorViewHolderListener valueIdSelectorViewHolderListener;
    private final TextView valueTextView;

    /**
     * The views are looked up once here and kept in fields for every later bind.
     */
    public ValueIdSelectorViewHolder(View view, ValueIdSelectorViewHolderListener valueIdSelectorViewHolderListener) {
        super(view);
        Intrinsics.checkNotNullParameter(view, "view");
        Intrinsics.checkNotNullParameter(valueIdSelectorViewHolderListener, "valueIdSelectorViewHolderListener");
        this.valueIdSelectorViewHolderListener = valueIdSelectorViewHolderListener;
        this.titleTextView = (TextView)view.findViewById(R.id.filter_item_textview_title);
        this.valueTextView = (TextView)view.findViewById(R.id.filter_item_onevalue_textview);
        this.cancelImageView = (ImageView)view.findViewById(R.id.filter_item_imageview_button);
    }

    public final ImageView getCancelImageView() {
        return this.cancelImageView;
    }

    public final ValueIdFormItem getData() {
        ValueIdFormItem valueIdFormItem = this.data;
        if (valueIdFormItem == null) {
            Intrinsics.throwUninitializedPropertyAccessException("data");
        }
        return valueIdFormItem;
    }

    public final TextView getTitleTextView() {
        return this.titleTextView;
    }

    public final ValueIdSelectorViewHolderListener getValueIdSelectorViewHolderListener() {
        return this.valueIdSelectorViewHolderListener;
    }

    public final TextView getValueTextView() {
        return this.valueTextView;
    }

    public final void setData(ValueIdFormItem data) {
        Intrinsics.checkNotNullParameter(data, "<set-?>");
        this.data = data;
    }

    @Override
    public void bindTo(final BaseFormItem filterItem) {
        Intrinsics.checkNotNullParameter(filterItem, "filterItem");
        // The cast throws ClassCastException if the item is not a ValueIdFormItem.
        ValueIdFormItem valueIdFormItem = (ValueIdFormItem)filterItem;
        this.data = valueIdFormItem;
        // -1 marks no selection. For example, a stored 42 takes this branch and shows its label,
        // while -1 takes the else branch.
        if (valueIdFormItem.getValue().getValue() != -1) {
            ImageView imageView = this.cancelImageView;
            Intrinsics.checkNotNullExpressionValue((Object)imageView, "cancelImageView");
            imageView.setVisibility(View.VISIBLE);
            TextView textView = this.valueTextView;
            Intrinsics.checkNotNullExpressionValue((Object)textView, "valueTextView");
            ValueIdFormItem currentData = this.data;
            if (currentData == null) {
                Intrinsics.throwUninitializedPropertyAccessException("data");
            }
            textView.setText((CharSequence)currentData.getSelectedValueLabel());
            textView = this.valueTextView;
            Intrinsics.checkNotNullExpressionValue((Object)textView, "valueTextView");
            TextViewExtensionsKt.markAsActiveItem(textView, true);
            // The cancel handler is attached only when a value is chosen. In the empty state the
            // icon is GONE and cannot be tapped.
            this.cancelImageView.setOnClickListener(new View.OnClickListener(){

                public final void onClick(View view) {
                    // The change listener is told before the value is reset, and it receives the
                    // same value holder.
                    filterItem.getChangeListener().removeParam(((ValueIdFormItem)filterItem).getValue());
                    // Writing -1L restores the no-selection marker tested at bind time, so the
                    // next bind shows the empty state.
                    ValueIdSelectorViewHolder.this.getData().getValue().setValue(-1L);
                    ImageView cancelButton = ValueIdSelectorViewHolder.this.getCancelImageView();
                    Intrinsics.checkNotNullExpressionValue((Object)cancelButton, "cancelImageView");
                    cancelButton.setVisibility(View.GONE);
                    TextView valueView = ValueIdSelectorViewHolder.this.getValueTextView();
                    Intrinsics.checkNotNullExpressionValue((Object)valueView, "valueTextView");
                    valueView.setText(ValueIdSelectorViewHolder.this.itemView.getContext().getText(R.string.action_choose));
                    valueView = ValueIdSelectorViewHolder.this.getValueTextView();
                    Intrinsics.checkNotNullExpressionValue((Object)valueView, "valueTextView");
                    TextViewExtensionsKt.markAsActiveItem(valueView, false);
                }
            });
        } else {
            // Empty state shows the "choose" prompt in inactive style and hides the cancel button.
            ImageView imageView = this.cancelImageView;
            Intrinsics.checkNotNullExpressionValue((Object)imageView, "cancelImageView");
            imageView.setVisibility(View.GONE);
            TextView textView = this.valueTextView;
            Intrinsics.checkNotNullExpressionValue((Object)textView, "valueTextView");
            textView.setText(this.itemView.getContext().getText(R.string.action_choose));
            textView = this.valueTextView;
            Intrinsics.checkNotNullExpressionValue((Object)textView, "valueTextView");
            TextViewExtensionsKt.markAsActiveItem(textView, false);
        }
        // A row tap passes the bound item to the listener, which performs the selection. The row
        // is redrawn only when it is bound again.
        this.itemView.setOnClickListener(new View.OnClickListener(){

            public final void onClick(View view) {
                ValueIdSelectorViewHolder.this.getValueIdSelectorViewHolderListener().onValueIdSelectorItemClick(ValueIdSelectorViewHolder.this.getData());
            }
        });
        TextView titleView = this.titleTextView;
        Intrinsics.checkNotNullExpressionValue((Object)titleView, "titleTextView");
        // The title is set on every bind, whatever the selection state.
        titleView.setText((CharSequence)this.data.getTitle());
    }

    public static interface ValueIdSelectorViewHolderListener {
        public void onValueIdSelectorItemClick(ValueIdFormItem formItem);
    }

}
