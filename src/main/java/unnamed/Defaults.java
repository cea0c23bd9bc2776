package unnamed;

/** Flags read before an activity is started for a result; none are set. */
public final class Defaults {
    public static final int FLAGS = 0;

    private Defaults() {
    }
}
