/*
 * RecyclerView adapter that shows a list of strings, one per inflated ad_detail_param_value_item
 * row. setItems swaps in a new list and applies only the row changes that DiffUtil finds, so
 * callers replace the whole list and never notify the adapter themselves.
 */
package sk.evlenex.autobazar.model.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.AdapterListUpdateCallback;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import sk.evlenex.autobazar.R;

import kotlin.jvm.internal.Intrinsics;
import kotlin.collections.CollectionsKt;

/**
 * Simple adapters that displays various Ad parameter values
 */
public final class AdDetailParamValueAdapter extends RecyclerView.Adapter<AdDetailParamValueAdapter.AdDetailParamValueViewHolder> {

    /**
     * Current rows. The list starts empty and is replaced by setItems, never edited in place.
     */
    private List<String> items;

    @Override
    public int getItemCount() {
        return this.items.size();
    }


    /**
     * Strings are compared by equals for both item identity and content, so a row counts as
     * unchanged only when the same text stays, and equal duplicate strings are interchangeable.
     * The diff is calculated while items still holds the old list, because the callback reads it.
     * items is then reassigned before dispatch so the notifications see the new size. For example,
     * old [A, B] and new [B, C] give one removal of A and one insertion of C.
     */
    public final void setItems(List<String> data) {
        Intrinsics.checkNotNullParameter(data, "data");
        // The true argument asks DiffUtil to detect moved rows as well.
        DiffUtil.DiffResult diff = DiffUtil.calculateDiff(new DiffUtil.Callback() {
            @Override
            public int getOldListSize() {
                return AdDetailParamValueAdapter.this.items.size();
            }

            @Override
            public int getNewListSize() {
                return data.size();
            }


            public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
                return Intrinsics.areEqual(AdDetailParamValueAdapter.this.items.get(oldItemPosition), data.get(newItemPosition));
            }

            public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
                return Intrinsics.areEqual(AdDetailParamValueAdapter.this.items.get(oldItemPosition), data.get(newItemPosition));
            }
        }, true);
        this.items = data;
        diff.dispatchUpdatesTo(new AdapterListUpdateCallback(this));
    }

    public void onBindViewHolder(AdDetailParamValueViewHolder holder, int position) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        holder.bind(this.items.get(position));
    }

    public AdDetailParamValueViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        return new AdDetailParamValueViewHolder(parent);
    }

    public AdDetailParamValueAdapter() {
        super();
        this.setHasStableIds(false);
        // Starts from CollectionsKt.emptyList() so that items is set before the first setItems call.
        this.items = CollectionsKt.emptyList();
    }

    public static final class AdDetailParamValueViewHolder extends RecyclerView.ViewHolder {

        private final TextView valueTextView;

        public final void bind(String value) {
            Intrinsics.checkNotNullParameter(value, "s");
            TextView valueTextView = this.valueTextView;
            Intrinsics.checkNotNullExpressionValue(valueTextView, "valueTextView");
            valueTextView.setText(value);
        }

        /**
         * Finds the TextView once here, so bind only has to set the text.
         */
        public AdDetailParamValueViewHolder(ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.ad_detail_param_value_item, parent, false));
            Intrinsics.checkNotNullParameter(parent, "parent");
            View itemView = this.itemView;
            Intrinsics.checkNotNullExpressionValue(itemView, "itemView");
            this.valueTextView = (TextView) itemView.findViewById(R.id.ad_detail_param_value_textview);
        }
    }
}
