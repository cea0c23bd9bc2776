package unnamed;

/** Three parts joined in order, with nothing added between them. */
public final class TextJoiner {
    private TextJoiner() {
    }

    public static String join(String first, String second, String third) {
        return first + second + third;
    }
}
