/*
 * Holds three values set once in the constructor: a form view type, a parent item id and a list of
 * param API keys. None of the fields is reassigned after construction. The getter returns the same
 * list reference, though, so every holder of this config sees changes made to that list.
 */
package sk.evlenex.autobazar.filter;

import java.util.ArrayList;

import sk.evlenex.autobazar.viewmodel.FormViewType;

import kotlin.jvm.internal.Intrinsics;

public final class MultiselectConfig {
  private final FormViewType formViewType;
  private final long parentItemId;
  private final ArrayList<String> paramApiKeys;

  public MultiselectConfig(FormViewType formViewType, long parentItemId, ArrayList<String> paramApiKeys) {
    Intrinsics.checkNotNullParameter(formViewType, "formViewType");
    Intrinsics.checkNotNullParameter(paramApiKeys, "paramApiKeys");
    this.formViewType = formViewType;
    this.parentItemId = parentItemId;
    this.paramApiKeys = paramApiKeys;
  }

  public final FormViewType getFormViewType() { return this.formViewType; }

  public final ArrayList<String> getParamApiKeys() { return this.paramApiKeys; }

  public final long getParentItemId() {
    long parentItemId = this.parentItemId;
    return parentItemId;
  }
}
