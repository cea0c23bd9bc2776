/*
 * Row holder for a full-text search entry; binding only copies the form item's title into the
 * row's title text view.
 */
package sk.evlenex.autobazar.filter.vh;

import android.view.View;
import android.widget.TextView;

import sk.evlenex.autobazar.R;
import sk.evlenex.autobazar.filter.BaseFormItem;

public final class FulltextSearchViewHolder extends BaseViewHolder {
    private final TextView title;

    public FulltextSearchViewHolder(View view) {
        super(view);
        this.title = (TextView) view.findViewById(R.id.filter_item_textview_title);
    }

    @Override
    public void bindTo(BaseFormItem filterItem) {
        TextView textView = this.title;
        // The title comes from the base item, so any BaseFormItem can be bound here.
        textView.setText(filterItem.getTitle());
    }

    public final TextView getTitle() {
        return this.title;
    }
}
