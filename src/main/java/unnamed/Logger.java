package unnamed;

import timber.log.Timber;

/**
 * Tagged logging through Timber. tag and forTag are the same entry point. error, debug and info
 * are the long names of e, d and i. In the two-string forms the first names the reporting class
 * and the second is the message.
 */
public final class Logger {
    private Logger() {
    }

    public static Tree tag(String tag) {
        return new Tree(tag);
    }

    public static Tree forTag(String tag) {
        return new Tree(tag);
    }

    /** Logs each message once under its tag. */
    public static final class Tree {
        private final String tag;

        Tree(String tag) {
            this.tag = tag;
        }

        public void d(String message) {
            Timber.tag(tag).d(message);
        }

        public void debug(String message) {
            d(message);
        }

        public void i(String message) {
            Timber.tag(tag).i(message);
        }

        public void info(String message) {
            i(message);
        }

        public void w(String message) {
            Timber.tag(tag).w(message);
        }

        public void e(String message) {
            Timber.tag(tag).e(message);
        }

        public void e(Throwable error) {
            Timber.tag(tag).e(error);
        }

        public void e(String source, String message) {
            Timber.tag(tag).e("%s: %s", source, message);
        }

        public void error(String message) {
            e(message);
        }

        public void error(Throwable error) {
            e(error);
        }

        public void error(String source, String message) {
            e(source, message);
        }
    }
}
