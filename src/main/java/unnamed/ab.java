package unnamed;

/** Presizing under its short name: K is CollectionUtils.sizeOrDefault. */
public final class ab {
    private ab() {
    }

    public static int K(Iterable<?> iterable, int defaultSize) {
        return CollectionUtils.sizeOrDefault(iterable, defaultSize);
    }
}
