/*
 * Row holder for a range filter that hands all binding to a RangeOperator built over the row view
 * once in the constructor.
 */
package sk.evlenex.autobazar.filter.vh;

import android.view.View;

import sk.evlenex.autobazar.filter.BaseFormItem;
import sk.evlenex.autobazar.filter.RangeOperator;

public final class RangeViewHolder extends BaseViewHolder {
    private final RangeOperator operator;

    public RangeViewHolder(View view) {
        super(view);
        this.operator = new RangeOperator(view);
    }

    @Override
    public void bindTo(BaseFormItem filterItem) {
        // Every rebind reuses that same operator instance.
        this.operator.bindTo(filterItem);
    }

    public final RangeOperator getOperator() {
        return this.operator;
    }
}
