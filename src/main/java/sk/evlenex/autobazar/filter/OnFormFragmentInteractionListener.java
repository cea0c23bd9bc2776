/*
 * Extends the submit callbacks with a disclaimer click and with requests to open a multicheck or
 * value selector for given parameters.
 */
package sk.evlenex.autobazar.filter;

import java.util.ArrayList;

import sk.evlenex.autobazar.viewmodel.FormViewType;

public interface OnFormFragmentInteractionListener extends SubmitFragmentInteractionListener {
  void onDisclaimerClick();
  void onMulticheckItemClick(ArrayList<String> paramApiKeys, long parentItemId, FormViewType formViewType, String title, String tag);
  void onValueSelectorItemClick(String paramApiKey, long parentItemId, FormViewType formViewType, String title);
}
