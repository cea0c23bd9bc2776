/*
 * Provides an int text id for submit and handles submit clicks.
 */
package sk.evlenex.autobazar.filter;

public interface SubmitFragmentInteractionListener {
  int getSubmitTextId();
  void onSubmitClick();
}
