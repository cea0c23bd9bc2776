package unnamed;

import java.util.Iterator;

/** An iterator over ints: b gives the next one unboxed. */
public abstract class aq implements Iterator<Integer> {
    public abstract int b();

    @Override
    public final Integer next() {
        return b();
    }
}
