package unnamed;

/** Read before an activity is started for a result; it holds no flags. */
public final class y {
    public static int b;

    private y() {
    }
}
