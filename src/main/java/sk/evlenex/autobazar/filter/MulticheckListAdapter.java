/*
 * Shows a list of checkable rows in a RecyclerView and reports each checkbox change to one shared
 * listener. The adapter holds the current item list, inflates a row per view holder and hands each
 * holder that listener; bindTo writes the title and checked state into the row's views. On a
 * change, the item's own checked flag is written first and the listener is told second, so the
 * list given to takeData is mutated in place. A tap on the row toggles the checkbox and follows
 * the same path.
 */
package sk.evlenex.autobazar.filter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import sk.evlenex.autobazar.R;

import kotlin.jvm.internal.Intrinsics;

public final class MulticheckListAdapter extends RecyclerView.Adapter<MulticheckListAdapter.MulticheckViewHolder> {
  private final MulticheckInteractionListener listener;
  /**
   * The adapter keeps the caller's list reference rather than a copy, so flags changed by bound
   * rows are visible in the caller's list.
   */
  private ArrayList<MulticheckListAdapter.MulticheckItem> items;

  public MulticheckListAdapter(MulticheckInteractionListener listener) {
    Intrinsics.checkNotNullParameter(listener, "listener");
    this.listener = listener;
    this.items = new ArrayList();
  }

  @Override
  public int getItemCount() {
    return this.items.size();
  }

  public final ArrayList<MulticheckItem> getItems() { return this.items; }

  public final MulticheckInteractionListener getListener() { return this.listener; }

  /**
   * Swaps the list without notifying RecyclerView, so the rows on screen keep their old content
   * until a notify call or takeData.
   */
  public final void setItems(ArrayList<MulticheckItem> items) {
    Intrinsics.checkNotNullParameter(items, "<set-?>");
    this.items = items;
  }

  /**
   * Replaces the list and asks RecyclerView to rebind every row, because no per-item diff is
   * computed here.
   */
  public final void takeData(ArrayList<MulticheckItem> items) {
    Intrinsics.checkNotNullParameter(items, "items");
    this.items = items;
    this.notifyDataSetChanged();
  }

  @Override
  public void onBindViewHolder(MulticheckViewHolder holder, int position) {
    Intrinsics.checkNotNullParameter(holder, "holder");
    Object item = this.items.get(position);
    Intrinsics.checkNotNullExpressionValue(item, "items[position]");
    holder.bindTo((MulticheckItem) item);
  }

  @Override
  public MulticheckViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    Intrinsics.checkNotNullParameter(parent, "parent");
    // attachToRoot is false because RecyclerView attaches the row itself.
    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.filter_multicheck_item_layout, parent, false);
    Intrinsics.checkNotNullExpressionValue(view, "LayoutInflater.from(pare\u2026em_layout, parent, false)");
    MulticheckListAdapter.MulticheckInteractionListener listener = this.listener;
    return new MulticheckViewHolder(view, listener);
  }

  public static final class MulticheckViewHolder extends RecyclerView.ViewHolder {
    private final MulticheckInteractionListener listener;
    private TextView labelTextView;
    private AppCompatCheckBox checkbox;
    private final ConstraintLayout container;

    /**
     * The label, checkbox and container are looked up once when the holder is created, not on
     * every bind.
     */
    public MulticheckViewHolder(View view, MulticheckInteractionListener listener) {
      super(view);
      Intrinsics.checkNotNullParameter(view, "view");
      Intrinsics.checkNotNullParameter(listener, "listener");
      this.listener = listener;
      View itemView = this.itemView;
      Intrinsics.checkNotNullExpressionValue(itemView, "itemView");
      this.labelTextView = itemView.findViewById(R.id.multicheck_item_textview_label);
      itemView = this.itemView;
      Intrinsics.checkNotNullExpressionValue(itemView, "itemView");
      this.checkbox = itemView.findViewById(R.id.multicheck_item_checkbox);
      itemView = this.itemView;
      Intrinsics.checkNotNullExpressionValue(itemView, "itemView");
      this.container = itemView.findViewById(R.id.multicheck_item_container);
    }

    /**
     * Called for every bind, including when a recycled holder is reused for a different item, so
     * all state and listeners are set again here.
     */
    public final void bindTo(MulticheckListAdapter.MulticheckItem item) {
      Intrinsics.checkNotNullParameter(item, "item");
      TextView labelTextView = this.labelTextView;
      Intrinsics.checkNotNullExpressionValue(labelTextView, "labelTextView");
      labelTextView.setText(item.getTitle());
      // A tap anywhere on the row toggles the checkbox
      this.container.setOnClickListener(new View.OnClickListener() {
        // setChecked fires the checkbox's change listener, so a row tap updates the item and
        // notifies the adapter listener just as a direct checkbox tap does.
        public final void onClick(View it) {
          AppCompatCheckBox checkbox = MulticheckListAdapter.MulticheckViewHolder.this.getCheckbox();
          Intrinsics.checkNotNullExpressionValue(checkbox, "checkbox");
          CheckBox current = MulticheckListAdapter.MulticheckViewHolder.this.getCheckbox();
          Intrinsics.checkNotNullExpressionValue(current, "checkbox");
          checkbox.setChecked(!((CompoundButton)current).isChecked());
        }
      });
      // The old change listener is cleared before the checked state is restored. Without this, a
      // recycled holder would report the previous row's item to the listener when setChecked runs
      // for the new item.
      this.checkbox.setOnCheckedChangeListener((CompoundButton.OnCheckedChangeListener)null);
      CheckBox checkbox = this.checkbox;
      Intrinsics.checkNotNullExpressionValue(checkbox, "checkbox");
      checkbox.setChecked(item.isChecked());
      // Installed only after the initial state is set, so only taps reach the listener, not the
      // binding itself.
      this.checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
        public final void onCheckedChanged(CompoundButton button, boolean checked) {
          // The item is updated before notifying, so the listener receives an item whose isChecked
          // already matches checked.
          item.setChecked(checked);
          MulticheckListAdapter.MulticheckViewHolder.this.getListener().onChangedItem(item, checked);
        }
      });
    }

    public final AppCompatCheckBox getCheckbox() { return this.checkbox; }

    public final ConstraintLayout getContainer() { return this.container; }

    public final TextView getLabelTextView() { return this.labelTextView; }

    public final MulticheckInteractionListener getListener() { return this.listener; }

    public final void setCheckbox(AppCompatCheckBox checkbox) {
      this.checkbox = checkbox;
    }

    public final void setLabelTextView(TextView labelTextView) {
      this.labelTextView = labelTextView;
    }
  }

  /**
   * Single callback that receives every checkbox change, with the item and its new state.
   */
  public interface MulticheckInteractionListener {
    void onChangedItem( MulticheckListAdapter.MulticheckItem item, boolean checked);
  }

  /**
   * One checkable entry: display title, a mutable checked flag, the API key and id of the
   * parameter it belongs to, and an optional Long value that may be null.
   */
  public static class MulticheckItem {
    private final String title;
    private boolean isChecked;
    private String paramApiKey;
    private long paramId;
    private final Long value;

    public MulticheckItem(String title, boolean isChecked, String paramApiKey, long paramId, Long value) {
      Intrinsics.checkNotNullParameter(title, "title");
      Intrinsics.checkNotNullParameter(paramApiKey, "paramApiKey");
      this.title = title;
      this.isChecked = isChecked;
      this.paramApiKey = paramApiKey;
      this.paramId = paramId;
      this.value = value;
    }

    public final String getParamApiKey() { return this.paramApiKey; }

    public final long getParamId() {
      long paramId = this.paramId;
      return paramId;
    }

    public final String getTitle() { return this.title; }

    public final Long getValue() { return this.value; }

    public final boolean isChecked() {
      boolean checked = this.isChecked;
      return checked;
    }

    public final void setChecked(boolean isChecked) {
      this.isChecked = isChecked;
    }

    public final void setParamApiKey(String paramApiKey) {
      Intrinsics.checkNotNullParameter(paramApiKey, "<set-?>");
      this.paramApiKey = paramApiKey;
    }

    public final void setParamId(long paramId) {
      this.paramId = paramId;
    }
  }
}
