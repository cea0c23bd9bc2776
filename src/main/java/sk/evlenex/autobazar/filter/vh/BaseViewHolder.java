/*
 * Common base for filter form rows: holds the inflated row view and makes each subclass fill that
 * row from a form item in bindTo.
 */
package sk.evlenex.autobazar.filter.vh;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import sk.evlenex.autobazar.filter.BaseFormItem;

public abstract class BaseViewHolder extends RecyclerView.ViewHolder {
    private final View view;

    public BaseViewHolder(View view) {
        super(view);
        this.view = view;
    }

    public abstract void bindTo(BaseFormItem filterItem);

    public final View getView() {
        return view;
    }
}
