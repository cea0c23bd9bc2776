package unnamed;

import android.view.View;

/**
 * A holder of an inflated layout. Its views are looked up under the container view.
 */
public interface LayoutContainer {
    View getContainerView();
}
