package unnamed;

/** String building shorthands. */
public final class Strings {
    private Strings() {
    }

    /** first + second; a null part reads "null". */
    public static String concat(String first, String second) {
        return first + second;
    }

    /** A builder that starts with the given text. */
    public static StringBuilder builder(String start) {
        return new StringBuilder(start);
    }
}
