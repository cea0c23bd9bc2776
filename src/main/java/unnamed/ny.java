package unnamed;

/** Two values kept together: f is the first, g the second. */
public final class ny<A, B> {
    public final A f;
    public final B g;

    public ny(A first, B second) {
        this.f = first;
        this.g = second;
    }
}
