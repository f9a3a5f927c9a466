/*
 * Keeps one shared instance in b; loading the class also passes eight powers of two to g2.a_2.c.
 */
package androidx.window.layout;

public final class t_2 implements s_2 {

    public static final t_2 b = new t_2();

    static {
        g2.a_2.c(new Integer[]{1, 2, 4, 8, 16, 32, 64, 128});
    }
}
