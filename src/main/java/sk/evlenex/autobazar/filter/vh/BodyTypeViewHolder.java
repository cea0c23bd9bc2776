/*
 * Row holder that finds a title and a value text view in the row; binding writes only the item's
 * title into the title view and leaves the value view as laid out.
 */
package sk.evlenex.autobazar.filter.vh;

import android.view.View;
import android.widget.TextView;

import sk.evlenex.autobazar.R;
import sk.evlenex.autobazar.filter.BaseFormItem;

public final class BodyTypeViewHolder extends BaseViewHolder {
    private final TextView title;
    private final TextView value;

    public BodyTypeViewHolder(View view) {
        super(view);
        this.title = (TextView) view.findViewById(R.id.filter_item_textview_title);
        this.value = (TextView) view.findViewById(R.id.filter_item_onevalue_textview);
    }

    @Override
    public void bindTo(BaseFormItem filterItem) {
        TextView textView = this.title;
        textView.setText(filterItem.getTitle());
    }

    public final TextView getTitle() {
        return this.title;
    }

    /**
     * Exposed so callers can set the value text, since bindTo never touches it.
     */
    public final TextView getValue() {
        return this.value;
    }
}
