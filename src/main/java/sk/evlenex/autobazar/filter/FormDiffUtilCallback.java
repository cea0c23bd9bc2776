/*
 * Compares an old and a new list of form items for RecyclerView's DiffUtil. Rows are matched by
 * getId, and a matched row counts as unchanged only when the two items are equal.
 */
package sk.evlenex.autobazar.filter;

import androidx.recyclerview.widget.DiffUtil;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class FormDiffUtilCallback extends DiffUtil.Callback {
  private final List<BaseFormItem> oldList;
  private final List<BaseFormItem> newList;

  public FormDiffUtilCallback(List<? extends BaseFormItem> oldList, List<? extends BaseFormItem> newList) {
    Intrinsics.checkNotNullParameter(oldList, "oldList");
    Intrinsics.checkNotNullParameter(newList, "newList");
    this.oldList = (List) oldList;
    this.newList = (List) newList;
  }

  @Override
  public boolean areContentsTheSame(int oldPosition, int newPosition) {
    // Equality comes from each item's own equals, so content-change detection is only as precise
    // as that method. Intrinsics.areEqual is null-safe, so two null entries also compare equal.
    return Intrinsics.areEqual((BaseFormItem) this.oldList.get(oldPosition), (BaseFormItem) this.newList.get(newPosition));
  }

  @Override
  public boolean areItemsTheSame(int oldPosition, int newPosition) {
    // Same id means same row even if the contents differ; DiffUtil then asks areContentsTheSame to
    // decide whether to rebind it.
    return ((BaseFormItem) this.oldList.get(oldPosition)).getId() == ((BaseFormItem) this.newList.get(newPosition)).getId();
  }

  public final List<BaseFormItem> getNewList() { return this.newList; }

  public int getNewListSize() {
    return this.newList.size();
  }

  public final List<BaseFormItem> getOldList() { return this.oldList; }

  public int getOldListSize() {
    return this.oldList.size();
  }
}
