package unnamed;

import android.os.Bundle;

/** Bundles for tracked events. */
public final class BundleUtils {
    private BundleUtils() {
    }

    /** A new Bundle holding the one string; callers add further keys to it. */
    public static Bundle bundleOf(String key, String value) {
        Bundle bundle = new Bundle();
        bundle.putString(key, value);
        return bundle;
    }
}
