/*
 * Binds a multi-select filter row whose item value is a set. An empty set shows the "choose"
 * prompt in inactive style with the action button hidden. A non-empty set shows the item's
 * selected-value label in active style with a close icon. The close icon calls removeParam on the
 * item's change listener, replaces the value with a new empty LinkedHashSet and restores the
 * prompt without a rebind. A tap on the row hands the bound item to the constructor's listener,
 * which does the choosing; this holder only shows the result on the next bind.
 */
package sk.evlenex.autobazar.filter.vh;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.LinkedHashSet;

import sk.evlenex.autobazar.R;
import sk.evlenex.autobazar.core.TextViewExtensionsKt;
import sk.evlenex.autobazar.filter.BaseFormItem;
import sk.evlenex.autobazar.filter.item.ValueIdArrayFormItem;

import kotlin.jvm.internal.Intrinsics;

public final class ValueIdArraySelectorViewHolder
extends BaseViewHolder {
    private final ImageView buttonImageView;
    /**
     * Set by bindTo. getData throws an uninitialized-property exception if it is read before the
     * first bind, so the click handlers depend on bindTo having run.
     */
    public ValueIdArrayFormItem data;
    private final TextView titleTextView;
    private final ValueIdArraySelectorViewHolderListener valueIdArrayViewHolderListener;
    private final TextView valueTextView;

    /**
     * The three views are found once here and kept in fields, so each bind reuses them instead of
     * searching the layout again.
     */
    public ValueIdArraySelectorViewHolder(View view, ValueIdArraySelectorViewHolderListener valueIdArraySelectorViewHolderListener) {
        super(view);
        Intrinsics.checkNotNullParameter(view, "view");
        Intrinsics.checkNotNullParameter(valueIdArraySelectorViewHolderListener, "valueIdArrayViewHolderListener");
        this.valueIdArrayViewHolderListener = valueIdArraySelectorViewHolderListener;
        this.titleTextView = (TextView)view.findViewById(R.id.filter_item_textview_title);
        this.valueTextView = (TextView)view.findViewById(R.id.filter_item_onevalue_textview);
        this.buttonImageView = (ImageView)view.findViewById(R.id.filter_item_imageview_button);
    }

    public final ImageView getButtonImageView() {
        return this.buttonImageView;
    }

    public final ValueIdArrayFormItem getData() {
        ValueIdArrayFormItem valueIdArrayFormItem = this.data;
        if (valueIdArrayFormItem == null) {
            Intrinsics.throwUninitializedPropertyAccessException("data");
        }
        return valueIdArrayFormItem;
    }

    public final TextView getTitleTextView() {
        return this.titleTextView;
    }

    public final ValueIdArraySelectorViewHolderListener getValueIdArrayViewHolderListener() {
        return this.valueIdArrayViewHolderListener;
    }

    public final TextView getValueTextView() {
        return this.valueTextView;
    }

    public final void setData(ValueIdArrayFormItem data) {
        Intrinsics.checkNotNullParameter(data, "<set-?>");
        this.data = data;
    }

    @Override
    public void bindTo(final BaseFormItem filterItem) {
        Intrinsics.checkNotNullParameter(filterItem, "filterItem");
        // The cast throws ClassCastException for any other item type.
        ValueIdArrayFormItem valueIdArrayFormItem = (ValueIdArrayFormItem)filterItem;
        this.data = valueIdArrayFormItem;
        // The selection state comes only from whether the set is empty. Its contents are shown
        // through getSelectedValueLabel in the other branch.
        if (valueIdArrayFormItem.getValue().getValue().isEmpty()) {
            TextView textView = this.valueTextView;
            Intrinsics.checkNotNullExpressionValue((Object)textView, "valueTextView");
            textView.setText(this.itemView.getContext().getText(R.string.action_choose));
            textView = this.valueTextView;
            Intrinsics.checkNotNullExpressionValue((Object)textView, "valueTextView");
            TextViewExtensionsKt.markAsActiveItem(textView, false);
            ImageView imageView = this.buttonImageView;
            Intrinsics.checkNotNullExpressionValue((Object)imageView, "buttonImageView");
            // 8 is View.GONE, so the hidden button takes no space in the row.
            imageView.setVisibility(8);
        } else {
            TextView textView = this.valueTextView;
            Intrinsics.checkNotNullExpressionValue((Object)textView, "valueTextView");
            ValueIdArrayFormItem currentData = this.data;
            if (currentData == null) {
                Intrinsics.throwUninitializedPropertyAccessException("data");
            }
            textView.setText((CharSequence)currentData.getSelectedValueLabel());
            textView = this.valueTextView;
            Intrinsics.checkNotNullExpressionValue((Object)textView, "valueTextView");
            TextViewExtensionsKt.markAsActiveItem(textView, true);
            // The close icon is set on each non-empty bind, because this one view serves as the
            // row's action button.
            this.buttonImageView.setImageResource(R.drawable.ic_close_white_24dp);
            ImageView imageView = this.buttonImageView;
            Intrinsics.checkNotNullExpressionValue((Object)imageView, "buttonImageView");
            // 0 is View.VISIBLE.
            imageView.setVisibility(0);
            this.buttonImageView.setOnClickListener(new View.OnClickListener(){

                public final void onClick(View view) {
                    // The listener is told first and receives the same value holder that is
                    // emptied a few lines later.
                    filterItem.getChangeListener().removeParam(((ValueIdArrayFormItem)filterItem).getValue());
                    ImageView button = ValueIdArraySelectorViewHolder.this.getButtonImageView();
                    Intrinsics.checkNotNullExpressionValue((Object)button, "buttonImageView");
                    button.setVisibility(8);
                    // Stores a fresh empty set, so the next bind takes the empty branch and shows
                    // the prompt.
                    ValueIdArraySelectorViewHolder.this.getData().getValue().setValue(new LinkedHashSet());
                    TextView valueView = ValueIdArraySelectorViewHolder.this.getValueTextView();
                    Intrinsics.checkNotNullExpressionValue((Object)valueView, "valueTextView");
                    valueView.setText(ValueIdArraySelectorViewHolder.this.itemView.getContext().getText(R.string.action_choose));
                    valueView = ValueIdArraySelectorViewHolder.this.getValueTextView();
                    Intrinsics.checkNotNullExpressionValue((Object)valueView, "valueTextView");
                    TextViewExtensionsKt.markAsActiveItem(valueView, false);
                }
            });
        }
        // The row click does not change the value itself. It passes the item bound last to the
        // listener.
        this.itemView.setOnClickListener(new View.OnClickListener(){

            public final void onClick(View view) {
                ValueIdArraySelectorViewHolder.this.getValueIdArrayViewHolderListener().onValueIdArraySelectorItemClick(ValueIdArraySelectorViewHolder.this.getData());
            }
        });
        TextView titleView = this.titleTextView;
        Intrinsics.checkNotNullExpressionValue((Object)titleView, "titleTextView");
        // The title is set on every bind, whatever the selection state.
        titleView.setText((CharSequence)this.data.getTitle());
    }

    public static interface ValueIdArraySelectorViewHolderListener {
        public void onValueIdArraySelectorItemClick(ValueIdArrayFormItem formItem);
    }

}
