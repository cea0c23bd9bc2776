package unnamed;

/** A mutable int an anonymous class can share with the method that made it. */
public final class a10 {
    public int f;
}
