package unnamed;

/** Text followed by a number. */
public final class Texts {
    private Texts() {
    }

    public static String concat(String text, int number) {
        return text + number;
    }
}
