/*
 * Callbacks for copying a search draft, confirming selected values and deciding submit-button
 * control.
 */
package sk.evlenex.autobazar.filter;

import sk.evlenex.autobazar.model.drafts.BaseSearchDraft;

public interface SelectorFragmentInteractionListener {
  void copySearchDraft(BaseSearchDraft draft);
  void onValuesSelected();
  boolean shouldControlSubmitButton();
}
