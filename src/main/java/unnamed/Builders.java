package unnamed;

/** A builder that starts with the given text. */
public final class Builders {
    private Builders() {
    }

    public static StringBuilder create(String start) {
        return new StringBuilder(start);
    }
}
