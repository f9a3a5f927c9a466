/*
 * Stores the passed delegate in b; reading t_2.b in the constructor first loads and initializes
 * t_2.
 */
package androidx.window.layout;

public final class n implements k_2 {
    public final f1.a_2 b;

    public n(f1.a_2 delegate) {
        super();
        t_2 instance = t_2.b;
        this.b = delegate;
    }
}
