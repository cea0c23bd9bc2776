package unnamed;

import java.util.Collection;

/** Presizing for lists built from an Iterable. */
public final class CollectionUtils {
    private CollectionUtils() {
    }

    /** The size of a Collection, or the given default for any other Iterable. */
    public static int sizeOrDefault(Iterable<?> iterable, int defaultSize) {
        return iterable instanceof Collection ? ((Collection<?>) iterable).size() : defaultSize;
    }
}
