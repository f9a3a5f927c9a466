package androidx.window.core;

public abstract class c_2 {
    static {
        // Touching STRICT makes VerificationMode initialize together with this class.
        VerificationMode verificationMode = VerificationMode.STRICT;
    }
    /**
     * Compile-time constant, so reading it never runs the static block above.
     */
    public static final int a = 0;
}
