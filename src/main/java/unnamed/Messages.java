package unnamed;

/** Log messages: text followed by a number. */
public final class Messages {
    private Messages() {
    }

    public static String concat(String text, int number) {
        return text + number;
    }
}
