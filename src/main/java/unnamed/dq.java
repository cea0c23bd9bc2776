package unnamed;

import java.util.NoSuchElementException;

/** The ints from first up to and including g, in ascending order; empty when first > g. */
public final class dq implements Iterable<Integer> {
    private final int first;
    public final int g;

    public dq(int first, int last) {
        this.first = first;
        this.g = last;
    }

    @Override
    public aq iterator() {
        return new aq() {
            private long next = first;

            @Override
            public boolean hasNext() {
                return next <= g;
            }

            @Override
            public int b() {
                if (next > g) {
                    throw new NoSuchElementException();
                }
                return (int) next++;
            }
        };
    }
}
