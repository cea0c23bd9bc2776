package unnamed;

import java.util.List;

/** The shared empty, read-only list, under its short name. */
public final class jh {
    public static final List f = EmptyList.INSTANCE;

    private jh() {
    }
}
