/*
 * Contract for one form row: id, title, visibility, display value, view type and change listener.
 */
package sk.evlenex.autobazar.filter;

import sk.evlenex.autobazar.viewmodel.FormViewType;

public interface BaseFormItem {
  int getId();
  String getTitle();
  boolean getVisible();
  int getDisplay();
  FormViewType getViewType();
  ParamChangedListener getChangeListener();
}
