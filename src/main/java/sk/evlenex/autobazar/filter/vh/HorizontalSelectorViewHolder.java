/*
 * Shows a titled, horizontally scrolling strip of parameter values with one value highlighted.
 * bindTo finds the position of the first selected id and builds a fresh inner Adapter with that
 * position and a listener. Tapping a value moves the highlight inside the adapter, then calls the
 * listener, which writes the chosen id into the item's value holder and notifies the item's change
 * listener. The adapter keeps the highlighted view and its position as state shared by binding and
 * clicks.
 */
package sk.evlenex.autobazar.filter.vh;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import kotlin.collections.SetsKt;

import sk.evlenex.autobazar.R;
import sk.evlenex.autobazar.db.realm.model.lookuptables.ParameterValueModel;
import sk.evlenex.autobazar.filter.BaseFormItem;
import sk.evlenex.autobazar.filter.item.ValueIdArrayFormItem;

import kotlin.collections.CollectionsKt;

public final class HorizontalSelectorViewHolder extends BaseViewHolder {

    private final LinearLayoutManager layoutManager;
    private final RecyclerView recycler;
    private final TextView title;

    /**
     * Holder for one strip entry; its text view shows the value name and carries the highlight
     * background.
     */
    public static final class ViewHolder extends RecyclerView.ViewHolder {

        private final TextView titleTextView;

        public ViewHolder(View view) {
            super(view);
            this.titleTextView = (TextView) view.findViewById(R.id.horizontal_selector_textview_item);
        }

        public final TextView getTitle() {
            return this.titleTextView;
        }
    }

    public interface ValueSelectedListener {
        void onValueSelected(int i, ParameterValueModel parameterValueModel);
    }

    /**
     * activeItem is the text view painted with the highlight and activeItemPos its position, so a
     * recycled view can be re-highlighted or cleared on bind.
     */
    public static final class Adapter extends RecyclerView.Adapter<ViewHolder> {
        private View activeItem;
        private int activeItemPos;
        private ArrayList<ParameterValueModel> items;
        private final ValueSelectedListener listener;

        public Adapter(ArrayList<ParameterValueModel> arrayList, int i, ValueSelectedListener valueSelectedListener) {
            this.items = arrayList;
            this.activeItemPos = i;
            this.listener = valueSelectedListener;
        }

        /**
         * Clears the previous highlight before painting the new one, so this method leaves at most
         * one highlighted view.
         */
        private final void setActiveItem(ViewHolder viewHolder, int i) {
            View view = this.activeItem;
            if (view != null) {
                view.setBackground(null);
            }
            this.activeItem = viewHolder.getTitle();
            this.activeItemPos = i;
            View view2 = this.activeItem;
            if (view2 != null) {
                view2.setBackgroundResource(R.drawable.bg_blue_button);
            }
        }

        public final View getActiveItem() {
            return this.activeItem;
        }

        public final int getActiveItemPos() {
            return this.activeItemPos;
        }

        @Override
        public int getItemCount() {
            return this.items.size();
        }

        public final ArrayList<ParameterValueModel> getItems() {
            return this.items;
        }

        public final ValueSelectedListener getListener() {
            return this.listener;
        }

        @Override
        public void onBindViewHolder(ViewHolder viewHolder, int i) {
            ParameterValueModel parameterValueModel = this.items.get(i);
            ParameterValueModel parameterValueModel2 = parameterValueModel;
            TextView title = viewHolder.getTitle();
            if (title != null) {
                title.setText(parameterValueModel2.getName());
            }
            TextView title2 = viewHolder.getTitle();
            if (title2 != null) {
                // The listener captures this holder and position; a tap highlights the entry
                // first, then reports it.
                title2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View view) {
                        Adapter.this.setActiveItem(viewHolder, i);
                        Adapter.this.getListener().onValueSelected(i, parameterValueModel2);
                    }
                });
            }
            // Binding the selected position re-applies the highlight, which also records this view
            // as activeItem.
            if (i == this.activeItemPos) {
                setActiveItem(viewHolder, i);
                return;
            }
            // Any other position drops its background, because a recycled view may still carry the
            // highlight from the position it showed before.
            TextView title3 = viewHolder.getTitle();
            title3.setBackground(null);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View inflate = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.filter_item_horizontal_selector_item, viewGroup, false);
            return new ViewHolder(inflate);
        }

        public final void setActiveItem(View view) {
            this.activeItem = view;
        }

        public final void setActiveItemPos(int i) {
            this.activeItemPos = i;
        }

        public final void setItems(ArrayList<ParameterValueModel> arrayList) {
            this.items = arrayList;
        }
    }

    public HorizontalSelectorViewHolder(View view) {
        super(view);
        this.recycler = (RecyclerView) view.findViewById(R.id.filter_item_horiz_selector_recycler);
        this.title = (TextView) view.findViewById(R.id.filter_item_textview_title);
        // Orientation 0 is horizontal in LinearLayoutManager, and reverseLayout is false, so
        // entries run in list order.
        this.layoutManager = new LinearLayoutManager(view.getContext(), 0, false);
        RecyclerView recyclerView = this.recycler;
        recyclerView.setLayoutManager(this.layoutManager);
    }

    // Position of the item whose id matches the selected value, or 0 when none does
    private final int findActiveItem(ArrayList<ParameterValueModel> arrayList, Long l) {
        // Ids are compared only when a value is given; with a null id nothing matches and position
        // 0 is returned, so the first entry gets the highlight.
        for (ParameterValueModel parameterValueModel : arrayList) {
            long idVal = parameterValueModel.getIdVal();
            if (l != null && idVal == l.longValue()) {
                return arrayList.indexOf(parameterValueModel);
            }
        }
        return 0;
    }

    @Override
    public void bindTo(BaseFormItem baseFormItem) {
        TextView textView = this.title;
        textView.setText(baseFormItem.getTitle());
        if (baseFormItem instanceof ValueIdArrayFormItem) {
            ValueIdArrayFormItem valueIdArrayFormItem = (ValueIdArrayFormItem) baseFormItem;
            // Only the first id of the value set is used; an empty set gives null, which puts the
            // highlight on position 0.
            int i = findActiveItem(valueIdArrayFormItem.getItems(), CollectionsKt.firstOrNull(valueIdArrayFormItem.getValue().getValue()));
            Adapter adapter = new Adapter(valueIdArrayFormItem.getItems(), i, new ValueSelectedListener() {
                @Override
                public void onValueSelected(int position, ParameterValueModel model) {
                    long idVal = model.getIdVal();
                    // A positive id becomes the single selected value, replacing any earlier set,
                    // and is reported as changed; an id of zero or below removes the parameter
                    // instead.
                    if (idVal > 0L) {
                        valueIdArrayFormItem.getValue().setValue(SetsKt.mutableSetOf(new Long[]{Long.valueOf(idVal)}));
                        baseFormItem.getChangeListener().onParamChanged(valueIdArrayFormItem.getValue());
                    } else {
                        baseFormItem.getChangeListener().removeParam(valueIdArrayFormItem.getValue());
                    }
                }
            });
            RecyclerView recyclerView = this.recycler;
            // A new adapter is built on every bind, so highlight state never carries over from an
            // earlier item.
            recyclerView.setAdapter(adapter);
            // Scrolls one entry before the selection when it is neither first nor last: with 10
            // items, i=5 scrolls to 4, while i=0 stays 0 and i=9 stays 9.
            this.recycler.scrollToPosition((i <= 0 || i >= valueIdArrayFormItem.getItems().size() - 1) ? i : i - 1);
        }
    }

    public final LinearLayoutManager getLayoutManager() {
        return this.layoutManager;
    }

    public final RecyclerView getRecycler() {
        return this.recycler;
    }

    public final TextView getTitle() {
        return this.title;
    }
}
