/*
 * Fragment adding nothing to CoreFragment; all of its behaviour is inherited.
 */
package sk.evlenex.autobazar.fragment;

import sk.evlenex.autobazar.CoreFragment;

public class EmptyFragment extends CoreFragment {}
