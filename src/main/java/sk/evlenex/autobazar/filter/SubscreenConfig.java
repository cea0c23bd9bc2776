/*
 * Holds a form view type, a param id and a list of param API keys, all fixed at construction. The
 * list is returned by reference, so every caller shares the same ArrayList and sees any change
 * made to it. paramId is a primitive long and therefore always has a value.
 */
package sk.evlenex.autobazar.filter;

import java.util.ArrayList;

import sk.evlenex.autobazar.viewmodel.FormViewType;

import kotlin.jvm.internal.Intrinsics;

public final class SubscreenConfig {
  private final FormViewType formViewType;
  private final long paramId;
  private final ArrayList<String> paramApiKeys;

  public SubscreenConfig(FormViewType formViewType, long paramId, ArrayList<String> paramApiKeys) {
    Intrinsics.checkNotNullParameter(formViewType, "formViewType");
    Intrinsics.checkNotNullParameter(paramApiKeys, "paramApiKeys");
    this.formViewType = formViewType;
    this.paramId = paramId;
    this.paramApiKeys = paramApiKeys;
  }

  public final FormViewType getFormViewType() { return this.formViewType; }

  public final ArrayList<String> getParamApiKeys() { return this.paramApiKeys; }

  public final long getParamId() {
    long paramId = this.paramId;
    return paramId;
  }
}
