package sk.evlenex.autobazar.fragment;

import sk.evlenex.autobazar.CoreFragment;

/**
 * Fragment holding fragment_web_view. No screen opens it, so it has no content logic yet;
 * WebViewFragment_ calls init() once the view exists.
 */
public class WebViewFragment extends CoreFragment {

    public void init() {
    }
}
